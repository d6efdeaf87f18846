package com.sylelix.epodroznik.android;

public class UserProfileManager
{
	/** A registered user is one who is logged in. */
	public boolean isRegisteredUser()
	{
		return EPApplication.isUserLoggedIn();
	}
}
