/*
 * Turns an integer screen id into a new fragment instance for Navigator to show. Two methods cover
 * different id sets: createFragment builds the fragments that take no callback, and
 * createFragmentWithCallback passes a Callback into each constructor. An id with no case returns
 * null.
 */
package com.dorbetor.intecom.vtc.global.common;

import android.support.v4.app.Fragment;

import com.dorbetor.intecom.vtc.global.fragment.AccountUpdateFragment;
import com.dorbetor.intecom.vtc.global.fragment.ChangePasswordFragment;
import com.dorbetor.intecom.vtc.global.fragment.ForgetPasswordFragment;
import com.dorbetor.intecom.vtc.global.fragment.ForgetPasswordFragment2;
import com.dorbetor.intecom.vtc.global.fragment.OtpLoginFragment;
import com.dorbetor.intecom.vtc.global.fragment.PaymentWebViewFragment;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;

/**
 * Class that get fragment
 *
 */
public class FragmentFactory {

	/**
	 * Method for getting a fragment application
	 * @param currentScreen current screen application
	 * @return current fragment
	 */
	public static Fragment createFragment(int currentScreen) {

		// Switch match id of fragment
		Fragment fragment = null;
		// Only ids 1, 3 and 6 have cases here. Ids 2, 4 and 5 exist only in
		// createFragmentWithCallback, so any other id, including those, returns null.
		switch (currentScreen) {
            case 1:
				fragment = new ForgetPasswordFragment();
				break;
			case 3:
				fragment = new AccountUpdateFragment();
				break;
			case 6:
				fragment = new ForgetPasswordFragment2();
				break;
			default:
				break;
		}
		return fragment;
	}


	/**
	 * Creates a fragment that reports back through cb. Ids 1 and 3 build the same classes as in
	 * createFragment, using their callback constructors. Id 6 has no case here and returns null.
	 */
	public static Fragment createFragmentWithCallback(int currentScreen, Callback cb) {

		// Switch match id of fragment
		Fragment fragment = null;
		switch (currentScreen) {
			case 1:
				fragment = new ForgetPasswordFragment(cb);
				
				break;
			case 2:
				fragment = new PaymentWebViewFragment(cb);
				break;
			case 3:
				fragment = new AccountUpdateFragment(cb);
				break;
			case 4:
				fragment = new ChangePasswordFragment(cb);
				
				break;
			case 5:
				fragment = new OtpLoginFragment(cb);
				break;

			default:
				break;
		}
		return fragment;
	}


}
