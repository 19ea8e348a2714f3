/*
 * Shows purchase-history rows and binds each row's date, time, detail and status text from its
 * TransactionItem. A tap on a row's status calls ItemActionListener with the item's own index, not
 * its list position. removeItem and addItems change the backing list through ArrayAdapter, which
 * by default refreshes the list after each change.
 */
package com.dorbetor.intecom.vtc.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.model.TransactionItem;

import java.util.List;

/**
 * Rows of the purchase history; a tap on a row's status asks for its action (retry of a failed one).
 */
public class HistoryListAdapter extends ArrayAdapter<TransactionItem> {
	private final int rowLayout;
	/**
	 * Null until setOnItemActionListener is called; while it is null, taps on a status do nothing.
	 */
	private ItemActionListener listener;

	public HistoryListAdapter(Context context, int rowLayout, List<TransactionItem> items) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
	}

	public void setOnItemActionListener(ItemActionListener listener) {
		this.listener = listener;
	}

	/** Removes the row whose item has this index. */
	public void removeItem(int index) {
		// Rows are matched on the item's index field, not on their position. With rows indexed 7,
		// 3 and 9, removeItem(3) removes the second row. Only the first match is removed, and an
		// index that no row has changes nothing.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getIndex() == index) {
				remove(getItem(i));
				return;
			}
		}
	}

	public void addItems(List<TransactionItem> items) {
		addAll(items);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			// A recycled row is reused as it is, so each text below is set again and no text from
			// the previous item stays.
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		final TransactionItem item = getItem(position);
		((TextView) row.findViewById(R.id.tv_item_date)).setText(item.getDate());
		((TextView) row.findViewById(R.id.tv_item_time)).setText(item.getTime());
		((TextView) row.findViewById(R.id.tv_item_detail)).setText(item.getDetail());
		TextView status = (TextView) row.findViewById(R.id.tv_item_status);
		status.setText(item.getStatus());
		// A new listener is set on every bind, so a tap on a recycled row reports the item now
		// shown there.
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemAction(item.getIndex());
				}
			}
		});
		return row;
	}

	public interface ItemActionListener {
		void onItemAction(int index);
	}
}
