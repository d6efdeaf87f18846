package com.sylelix.epodroznik.android.datamodel;

/** The logged user as the web service knows them: login and session token. */
public class UserInfo {
	private final String login;
	private final String token;

	public UserInfo(String login, String token) {
		this.login = login;
		this.token = token;
	}

	public String getLogin() { return login; }
	public String getToken() { return token; }
}
