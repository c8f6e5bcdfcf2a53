/*
 * Holds one user's identity and cookie strings, and Gson reads and writes it under the field names
 * given. Only the UDB cookie can change after construction.
 */
package com.duowan.login;

import com.google.gson.annotations.SerializedName;

public class Account {

	@SerializedName("userId")
	private int userId;

	@SerializedName("userName")
	private String userName;

	@SerializedName("userCookie")
	private String userCookie;

	@SerializedName("yyuid")
	private long yyuid;

	@SerializedName("udbCookie")
	private String udbCookie;

	public Account() {

	}

	public Account(int userId, String userName, String userCookie, long yyuid, String udbCookie) {
		this.userId = userId;
		this.userName = userName;
		this.userCookie = userCookie;
		this.yyuid = yyuid;
		this.udbCookie = udbCookie;
	}

	public void setUdbCookie(String udbCookie) {
		this.udbCookie = udbCookie;
	}

	/**
	 * Login state rests only on yyuid, so an Account from the no-argument constructor has yyuid 0
	 * and counts as logged out.
	 */
	public boolean isLoggedIn() {
		return yyuid > 0;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserCookie() {
		return userCookie == null ? "" : userCookie;
	}

	public long getYyuid() {
		return yyuid;
	}

	public String getUdbCookie() {
		return udbCookie == null ? "" : udbCookie;
	}

	/**
	 * The two cookies are joined with no separator, and a null cookie adds nothing: a null user
	 * cookie and a UDB cookie "a=1" give "a=1".
	 */
	public String getAllCookies() {
		return getUserCookie() + getUdbCookie();
	}

}
