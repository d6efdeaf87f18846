/*
 * Switches between a suggestion-list selector and a map selector in one ViewSwitcher. Each child
 * is built lazily through the factory the first time its state is needed. The map needs the
 * storage permission granted first. A scope set at any time is kept and passed to the suggestion
 * view whether that view exists yet or is created later. setFactory must be called before the
 * first switch.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewSwitcher;

import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.datamodel.Scope;

public class SwitchableSelector extends ViewSwitcher implements ISelectorSwitcher {

    private ISelectorFactory factory;
    private LocationSelector suggestionView;
    private View mapView;
    private Scope scope;
    private PermissionHelper permissionHelper;

    /**
     * Used as child indexes for setDisplayedChild, so they hold only while the suggestion view is
     * added before the map view.
     */
    private final static int SUGGESTION_STATE = 0;
    private final static int MAP_STATE = 1;

    public SwitchableSelector(Context context, PermissionHelper permissionHelper) {
        super(context);
        this.permissionHelper = permissionHelper;
    }

    public void setFactory(ISelectorFactory factory) {
        this.factory = factory;
    }

    protected void switchState(int state) {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (state) {
            case SUGGESTION_STATE:
                // Ensures the suggestion child exists before it is displayed.
                getSuggestionView();
                // An empty list opens the keyboard so the user can start typing; when results
                // exist, it is hidden so they stay visible.
                if (!suggestionView.hasSuggestions()) {
                    imm.showSoftInput(suggestionView.getSearchEditText(), 0);
                } else {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                setDisplayedChild(SUGGESTION_STATE);
                break;
            case MAP_STATE:
                // Switching happens only inside the success callback. A denial shows the
                // suggestion list, and "never ask again" shows the rationale dialog without
                // switching.
                permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE).onSuccess(new Runnable() {
                    @Override
                    public void run() {
                        getMapView();
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        setDisplayedChild(MAP_STATE);
                    }
                }).onDenied(new Runnable() {
                    @Override
                    public void run() {
                        setDisplayedChild(SUGGESTION_STATE);
                    }
                }).onNeverAskAgain(new Runnable() {
                    @Override
                    public void run() {
                        permissionHelper.getMapRationaleMessageDialog().show();
                    }
                }).run();
                break;
        }

    }

    private View getMapView() {
        if (mapView == null) {
            mapView = factory.getMapSelectorView();
            addView(mapView);
        }
        return mapView;
    }

    public LocationSelector getSuggestionView() {
        if (suggestionView == null) {
            suggestionView = factory.getSuggestionSelectorView();
            // Applies a scope that was set before this view existed.
            if (scope != null) {
                suggestionView.setScope(scope);
            }
            addView(suggestionView);
        }
        return suggestionView;
    }

    public void switchToSuggestion() {
        switchState(SUGGESTION_STATE);
    }

    public void switchToMap() {
        switchState(MAP_STATE);
    }

    public void setScope(Scope scope) {
        if(suggestionView!=null){
            suggestionView.setScope(scope);
        }
        // Stored even when a view exists, so a suggestion view created later also receives it.
        this.scope = scope;
    }

}
