/*
 * Wraps the UserInfo that EPDataStore rebuilds from the stored login and token.
 */
package com.sylelix.epodroznik.android.datamodel;

public class User {
	private final UserInfo userInfo;

	public User(UserInfo userInfo) { this.userInfo = userInfo; }
	public UserInfo getUserInfo() { return userInfo; }
}
