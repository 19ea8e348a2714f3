/*
 * Keeps one static FragmentActivity and uses its support FragmentManager to show, stack and pop
 * SDK screens. setActivity must be called before showFragment, showFragmentWithCallback or goBack,
 * because each of them dereferences getActivity(). Each show call records the screen id in
 * AppFlags.currentScreen and builds the fragment through FragmentFactory. It then adds the
 * fragment into R.id.lout_container_view, optionally on the back stack that goBack pops.
 */
package com.dorbetor.intecom.vtc.global.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;

/**
 * Class that dispatching a history of fragment which are used in the program
 *
 */
public class Navigator {

	private static FragmentActivity activity;


	public static FragmentActivity getActivity() {
		return activity;
	}

	public static void setActivity(FragmentActivity activity) {
		Navigator.activity = activity;
	}

	public static void showFragment(int currentScreen, Bundle args, boolean addToBackStack) {

		// The screen id is recorded before the fragment is built, so it changes even when the id
		// maps to no fragment.
		AppFlags.currentScreen = currentScreen;
		System.gc();

		FragmentManager fm = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		// create basic screens
		Fragment fragment = FragmentFactory.createFragment(currentScreen);
		if (fragment != null)
			fragment.setArguments(args);

		// add, not replace, keeps earlier fragments in the container beneath the new one.
		ft.add(R.id.lout_container_view, fragment);

		if (addToBackStack && fragment != null) {
			// The back-stack entry is named after the fragment class, so each pop removes one
			// added screen.
			ft.addToBackStack(fragment.getClass().getName());
		}

		ft.commit();

	}

	public static void showFragmentWithCallback(int currentScreen, Bundle args, boolean addToBackStack, Callback cb) {

		AppFlags.currentScreen = currentScreen;

		FragmentManager fm = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		// create basic screens
		Fragment fragment = FragmentFactory.createFragmentWithCallback(currentScreen, cb);
		if (fragment != null)
			fragment.setArguments(args);

		ft.add(R.id.lout_container_view, fragment);

		if (addToBackStack && fragment != null) {
			ft.addToBackStack(fragment.getClass().getName());
		}

		// Unlike commit in showFragment, this does not throw when called after the activity has
		// saved its state; the transaction can then be lost if the activity is restored.
		ft.commitAllowingStateLoss();

	}

	public static void goBack() {
		// Pops the top back-stack entry asynchronously. If the back stack is empty, nothing
		// happens.
		getActivity().getSupportFragmentManager().popBackStack();
	}

	public static void hideKeyboard(View view,Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs the window token of a view that is attached to the window.
		if (imm!=null)
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}


}
