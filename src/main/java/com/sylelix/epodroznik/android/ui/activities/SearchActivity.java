package com.sylelix.epodroznik.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.selectors.ISelectorFactory;
import com.sylelix.epodroznik.android.ui.components.selectors.LocationSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.ui.components.selectors.SwitchableSelector;

import java.util.Locale;

/**
 * Place search: suggestions for the typed text, of the kind named by EXTRA_SEARCH_KIND.
 * The map side is a placeholder (no map renderer).
 */
public class SearchActivity extends MainStateActivity implements ISelectorFactory {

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
		String kind = getIntent().getStringExtra(EXTRA_SEARCH_KIND);
		LocationSelector selector = new LocationSelector(this);
		selector.setController(new SearchLocationController(this, kind == null
				? SearchLocationController.ESRequestKind.WITHOUT_CONTEXT : SearchLocationController.ESRequestKind.valueOf(kind),
				Locale.getDefault()));
		return selector;
	}

	@Override
	public View getMapSelectorView() {
		TextView placeholder = new TextView(this);
		placeholder.setText(R.string.screen_search_map);
		return placeholder;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
