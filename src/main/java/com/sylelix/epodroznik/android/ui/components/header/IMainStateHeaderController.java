/*
 * Each method stands for one menu action: going to a screen, logging the user out, or showing
 * help.
 */
package com.sylelix.epodroznik.android.ui.components.header;

/** Receives the actions of the MainActivityHeader menu. */
public interface IMainStateHeaderController {
	void onGoToAbout();
	void onGoToMyAccount();
	void onGoToPreferences();
	void onGoToMoneyBox();
	void logOutUser();
	void onGoToSearchConnection();
	void onGoToSearchTimeTable();
	void onGoToTickets();
	void showHelp();
}
