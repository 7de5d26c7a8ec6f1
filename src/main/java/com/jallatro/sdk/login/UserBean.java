/*
 * A user built by LoginJallaTro.toUser from the service's data object; fields missing there arrive
 * as "" rather than null.
 */
package com.jallatro.sdk.login;

/** A signed-in user as the Xo service gives it. */
public class UserBean {
	private final String userId;
	private final String userName;
	private final String token;
	private final String phone;

	public UserBean(String userId, String userName, String token, String phone) {
		this.userId = userId;
		this.userName = userName;
		this.token = token;
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}
}
