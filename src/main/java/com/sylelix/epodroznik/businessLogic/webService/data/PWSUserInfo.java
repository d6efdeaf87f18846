package com.sylelix.epodroznik.businessLogic.webService.data;

/** Identifies the logged user in a web-service call. */
public class PWSUserInfo {
	private final String login;
	private final String token;

	public PWSUserInfo(String login, String token) {
		this.login = login;
		this.token = token;
	}

	public String getLogin() { return login; }
	public String getToken() { return token; }
}
