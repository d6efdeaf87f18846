package com.sylelix.epodroznik.android.ui.components.selectors;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

/** View side of a location selector, filled by its ISelectorController. */
public interface ISelectorView {
    void setAdapter(ListAdapter adapter);

    void showInProgress();

    /** The list footer shown while more results load. */
    View getInProgessView();

    void onResultsListChanged();

    void hideInProgress(boolean hasResults);

    /** The list footer that asks for more results. */
    View getMoreView();

    EditText getSearchEditText();
}
