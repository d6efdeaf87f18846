/*
 * Builds a Callable that asks the app's web-service client for places matching a text and turns
 * the JSON answer into a SuggestionList. The constructor only keeps the query; the request is sent
 * in call(), again on each run, so the task can be handed to WebServiceExecutor.executeCallable.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.SuggestionsRequestType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import java.util.Locale;
import java.util.concurrent.Callable;

/** Asks the web service for places matching a typed text. */
public class GetSuggestionsTask implements Callable<SuggestionList> {
	private final User user;
	private final String pattern;
	private final SearchLocationController.ESRequestKind kind;
	/**
	 * May be null; it is passed to getSuggestions unchanged.
	 */
	private final Long countryScopeId;
	private final boolean forcingScopeCountryId;
	private final boolean requestingExtendedList;

	/** The request type and the locale do not change the request: the service has one variant and answers in Polish. */
	public GetSuggestionsTask(User user, String pattern, SearchLocationController.ESRequestKind kind, SuggestionsRequestType requestType,
							  Long countryScopeId, boolean forcingScopeCountryId, boolean requestingExtendedList, Locale locale) {
		this.user = user;
		this.pattern = pattern;
		this.kind = kind;
		this.countryScopeId = countryScopeId;
		this.forcingScopeCountryId = forcingScopeCountryId;
		this.requestingExtendedList = requestingExtendedList;
	}

	@Override
	public SuggestionList call() throws Exception {
		// The kind travels as its enum constant name, so renaming an ESRequestKind constant
		// changes the request, and a null kind throws NullPointerException here. A null user sends
		// no user info. The client is looked up on each run, so one replaced by WebServiceHelper
		// for a new application instance is picked up.
		return DataModelConverter.convertSuggestions(WebServiceHelper.getWebService().getSuggestions(pattern, kind.name(), countryScopeId,
				forcingScopeCountryId, requestingExtendedList, user == null ? null : DataModelConverter.convertUserInfo(user.getUserInfo())));
	}
}
