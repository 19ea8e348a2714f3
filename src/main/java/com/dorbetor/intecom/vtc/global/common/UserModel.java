/*
 * Holds the signed-in account's tokens, expiration, ids, contact details, status, avatar, game
 * version, server code and coin balance as plain fields. Only the account id, account name, email
 * and server code can be read back through this class. The other fields can be written but not
 * read here.
 */
package com.dorbetor.intecom.vtc.global.common;

/**
 * The signed-in account, filled from the login answer.
 */
public class UserModel {
	/**
	 * The tokens and the expiration are kept as the text they are given; nothing here checks or
	 * parses them.
	 */
	private String accessToken;
	private String billingAccessToken;
	private String expiration;
	private String accountId;
	private String accountName;
	private String email;
	private String mobile;
	/**
	 * userStatus and vcoinBalance are ints and stay 0 until they are set.
	 */
	private int userStatus;
	private String avatarUrl;
	private String gameVersion;
	private String serverCode;
	private int vcoinBalance;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBillingAccessToken(String billingAccessToken) {
		this.billingAccessToken = billingAccessToken;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public void setVcoinBalance(int vcoinBalance) {
		this.vcoinBalance = vcoinBalance;
	}
}
