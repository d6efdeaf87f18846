package com.sylelix.epodroznik.android.ui.components.selectors;

import android.view.View;

/** Creates the two views of a SwitchableSelector. */
public interface ISelectorFactory {
    View getMapSelectorView();

    LocationSelector getSuggestionSelectorView();
}
