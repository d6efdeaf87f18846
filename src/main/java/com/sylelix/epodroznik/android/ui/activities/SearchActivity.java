/*
 * Adds a SwitchableSelector that asks this activity, as its factory, for a suggestion list and a
 * map view, and starts on the suggestion side. The suggestion controller is built for the kind
 * read from the intent, so this one class serves each step of picking a route. A picked source
 * starts a new instance that searches for the destination, and a picked destination passes both
 * names on to ticket definition.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.selectors.ISelectorFactory;
import com.sylelix.epodroznik.android.ui.components.selectors.LocationSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;
import com.sylelix.epodroznik.android.ui.components.selectors.SwitchableSelector;

import java.util.Locale;

/**
 * Place search: suggestions for the typed text, of the kind named by EXTRA_SEARCH_KIND.
 * The map side is a placeholder (no map renderer). A tapped source opens the search for the
 * destination (EXTRA_SOURCE carries the source); a tapped destination opens DefineTicketActivity.
 */
public class SearchActivity extends MainStateActivity implements ISelectorFactory, AdapterView.OnItemClickListener {

	/**
	 * Name of the source picked in the previous search; it is read only when this instance
	 * searches for a destination.
	 */
	public static final String EXTRA_SOURCE = "EXTRA_SOURCE";

	private PermissionHelper permissionHelper;

	public SearchActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_search);
		// Kept in a field because permission results reach the activity and must be forwarded to
		// the same helper the selector was given.
		permissionHelper = new PermissionHelper(this);
		SwitchableSelector selector = new SwitchableSelector(this, permissionHelper);
		selector.setFactory(this);
		((ViewGroup) findViewById(R.id.screen_search_selector)).addView(selector);
		selector.switchToSuggestion();
	}

	@Override
	public boolean userAccountRequired() {
		return false;
	}

	@Override
	public LocationSelector getSuggestionSelectorView() {
		LocationSelector selector = new LocationSelector(this);
		selector.setController(new SearchLocationController(this, getKind(), Locale.getDefault()));
		selector.setOnItemClickListener(this);
		return selector;
	}

	private ESRequestKind getKind() {
		String kind = getIntent().getStringExtra(EXTRA_SEARCH_KIND);
		// No extra means WITHOUT_CONTEXT. Any other value must be an exact ESRequestKind name, or
		// valueOf throws IllegalArgumentException.
		return kind == null ? ESRequestKind.WITHOUT_CONTEXT : ESRequestKind.valueOf(kind);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not suggestions are ignored.
		if (!(item instanceof ISugesstion)) {
			return;
		}
		String place = ((ISugesstion) item).getName();
		// A SOURCE tap opens a DESTINATION search that carries the tapped name. A DESTINATION tap
		// opens DefineTicketActivity, with the carried source as from and the tapped name as to. A
		// WITHOUT_CONTEXT tap starts nothing.
		if (getKind() == ESRequestKind.SOURCE) {
			startActivity(new Intent(this, SearchActivity.class).putExtra(EXTRA_SEARCH_KIND, ESRequestKind.DESTINATION.name())
					.putExtra(EXTRA_SOURCE, place));
		} else if (getKind() == ESRequestKind.DESTINATION) {
			startActivity(new Intent(this, DefineTicketActivity.class)
					.putExtra(DefineTicketActivity.EXTRA_FROM, getIntent().getStringExtra(EXTRA_SOURCE)).putExtra(DefineTicketActivity.EXTRA_TO, place));
		}
	}

	@Override
	public View getMapSelectorView() {
		TextView placeholder = new TextView(this);
		placeholder.setText(R.string.screen_search_map);
		return placeholder;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarded to the helper the selector uses, so its pending permission request can
		// complete.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
