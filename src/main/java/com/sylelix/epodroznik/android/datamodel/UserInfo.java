package com.sylelix.epodroznik.android.datamodel;

/** The logged user as the web service knows them: login, session token and display name. */
public class UserInfo {
	private final String login;
	private final String token;
	private final String name;

	public UserInfo(String login, String token, String name) {
		this.login = login;
		this.token = token;
		this.name = name;
	}

	public String getLogin() { return login; }
	public String getToken() { return token; }
	public String getName() { return name; }
}
