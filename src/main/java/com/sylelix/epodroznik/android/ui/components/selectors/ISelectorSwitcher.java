package com.sylelix.epodroznik.android.ui.components.selectors;

import com.sylelix.epodroznik.android.datamodel.Scope;

/** Switches a location selector between the suggestion list and the map. */
public interface ISelectorSwitcher {
    void switchToSuggestion();

    void switchToMap();

    void setScope(Scope scope);
}
