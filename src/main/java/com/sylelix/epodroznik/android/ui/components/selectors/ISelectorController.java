package com.sylelix.epodroznik.android.ui.components.selectors;

import com.sylelix.epodroznik.android.datamodel.Scope;

/** Controller of a location selector view: runs its searches and fills it. */
public interface ISelectorController {
    void setView(ISelectorView view);

    void onSearch(String string, Scope selectedScope, boolean requestingExtendedList);
}
