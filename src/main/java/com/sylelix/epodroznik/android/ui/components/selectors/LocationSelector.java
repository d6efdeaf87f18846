/*
 * Builds a vertical search panel in code: a text field, a progress bar, a "no results" label and a
 * list that fills the remaining height. Text changes and taps on the "more" row both go to the
 * attached ISelectorController's onSearch, which differ only in the extended-list flag. The
 * controller drives the view back through the ISelectorView methods, setting the adapter and
 * toggling progress. The "no results" label is shown only when there are no results and the search
 * text is non-empty.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Scope;

/**
 * Search box with the list of suggestions for the typed text. Every change of the text (typed or
 * restored) starts a search through the controller; the "more" row asks for the extended list.
 */
public class LocationSelector extends LinearLayout implements ISelectorView {

    private final EditText searchEditText;
    private final ProgressBar progress;
    private final TextView noResults;
    private final ListView listView;
    /**
     * This view and moreView are never added to this layout; they are only handed out through
     * getInProgessView and getMoreView.
     */
    private final ProgressBar inProgressView;
    private final TextView moreView;
    private ListAdapter adapter;
    /**
     * Must be set with setController before the text can change, because the text watcher and the
     * "more" row call it without a null check.
     */
    private ISelectorController controller;
    private Scope scope;

    public LocationSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        searchEditText = new EditText(context);
        searchEditText.setHint(R.string.selector_search_hint);
        searchEditText.setSingleLine();
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This also runs for text set by code, not only for typed text, so restoring the text
            // starts a search.
            public void afterTextChanged(Editable s) {
                // The scope is passed as stored, and it is null until setScope has been called.
                controller.onSearch(s.toString(), scope, false);
            }
        });
        addView(searchEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noResults = new TextView(context);
        noResults.setText(R.string.selector_no_results);
        noResults.setVisibility(GONE);
        addView(noResults, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listView = new ListView(context);
        // A height of zero with weight 1 makes the list take all the vertical space left after the
        // other children.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inProgressView = new ProgressBar(context);
        moreView = new TextView(context);
        moreView.setText(R.string.selector_more);
        // Converts 12 density-independent units to pixels; for example, a density of 2.0 gives 24
        // px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        moreView.setPadding(padding, padding, padding, padding);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches the current text again, this time asking for the extended list.
                controller.onSearch(searchEditText.getText().toString(), scope, true);
            }
        });
    }

    /** Attaches the controller, which sets its adapter on this view. */
    public void setController(ISelectorController controller) {
        this.controller = controller;
        // The field is assigned before setView so that any calls the controller makes back into
        // this view can already reach it.
        controller.setView(this);
    }

    /** Reports taps on the list's rows. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public boolean hasSuggestions() {
        // False both when no adapter has been set and when the adapter reports that it is empty.
        return adapter != null && !adapter.isEmpty();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public void showInProgress() {
        progress.setVisibility(VISIBLE);
        noResults.setVisibility(GONE);
    }

    @Override
    public View getInProgessView() {
        return inProgressView;
    }

    @Override
    public void onResultsListChanged() {
        showNoResults(hasSuggestions());
    }

    @Override
    public void hideInProgress(boolean hasResults) {
        progress.setVisibility(GONE);
        showNoResults(hasResults);
    }

    private void showNoResults(boolean hasResults) {
        // The label is hidden when there are results or the field is empty; for example, "Krak"
        // with no results shows it, while an empty field never does.
        noResults.setVisibility(hasResults || searchEditText.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public View getMoreView() {
        return moreView;
    }

    @Override
    public EditText getSearchEditText() {
        return searchEditText;
    }
}
