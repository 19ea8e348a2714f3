package com.dorbetor.intecom.vtc.global.model;

/**
 * An in-app purchase whose confirmation has not reached the server, kept (Gson) until it does.
 * Its package name is the record's detail and its order data the payload to send again.
 */
public class TransactionRecord {
	private String packageName;
	private String orderData;
	private String params;
	private String date;
	private String time;
	private String accountName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDetail() {
		return packageName;
	}

	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}

	public String getPayload() {
		return orderData;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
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

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
