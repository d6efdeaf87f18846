/*
 * Receiver of the navigation engine's output: callbacks when navigation starts, stops or reaches
 * its target, prompts and notifications about sticks, route points and last stops, and view
 * refresh or hiding. isEnabled tells whether this output is switched on; a speech output built on
 * a fresh settings store answers false.
 */
package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/** Where the navigation engine sends its prompts and notifications. */
public interface INavigationOutput {
	boolean isEnabled();

	void showNextStickPrompt(PStickRoute nextStickRoute, String prompt);

	void showLateForStickNotification(String prompt);

	void showGotLostNotification(String prompt);

	void showNavigationPrompt(PStickRoute currentRoute, String promptTitle, String promptText, float distanceToRoutePoint, boolean isMustSay, boolean isMustShow);

	void centerOnStop(PStickRoute followingRoute, PRoutePoint routePoint);

	void showStickLastStopNotification(String title, String text);

	void showBeforeStickLastStopNotification(String title, String text);

	void onNavigationStarting();

	void onNavigationStopped();

	void refreshContentView();

	void onTargetReached();

	void hideNavigationNotification();
}
