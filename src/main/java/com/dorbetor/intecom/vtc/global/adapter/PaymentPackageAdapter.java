/*
 * Lists PaymentPackage rows by each PaymentInfo's name and description, and reports a tap anywhere
 * on a row to an OnPackageSelectedListener with that row's PaymentInfo. A recycled row view is
 * reused, so each bind sets both texts and a fresh click listener for the package now at that
 * position.
 */
package com.dorbetor.intecom.vtc.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.payment.PaymentInfo;

import java.util.List;

/**
 * The shop's packages; a tap on a row selects its package.
 */
public class PaymentPackageAdapter extends ArrayAdapter<PaymentInfo> {
	private final int rowLayout;
	/**
	 * Null until setOnPackageSelectedListener is called; taps on rows are ignored until then.
	 */
	private OnPackageSelectedListener listener;

	public PaymentPackageAdapter(Context context, int rowLayout, List<PaymentInfo> packages) {
		super(context, rowLayout, packages);
		this.rowLayout = rowLayout;
	}

	public void setOnPackageSelectedListener(OnPackageSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		final PaymentInfo info = getItem(position);
		((TextView) row.findViewById(R.id.tv_package_name)).setText(info.getName());
		((TextView) row.findViewById(R.id.tv_package_description)).setText(info.getDescription());
		// The final info captured here ties the click to this position's package even after the
		// view is recycled for another.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPackageSelected(info);
				}
			}
		});
		return row;
	}

	public interface OnPackageSelectedListener {
		void onPackageSelected(PaymentInfo paymentInfo);
	}
}
