/*
 * A plain holder for one history row. index identifies the item, and HistoryListAdapter removes
 * and reports rows by it. Date, time, detail and status are shown as text.
 */
package com.dorbetor.intecom.vtc.global.model;

/**
 * One row of the purchase history.
 */
public class TransactionItem {
	/**
	 * Starts at 0 when never set, so unset items all share index 0.
	 */
	private int index;
	private String date;
	private String time;
	private String detail;
	private String status;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
