package com.sylelix.epodroznik.android.ui.components.selectors;

/** Marks a selector that switches between the suggestion list and the map. */
public interface ISelectorSwitcher {
}
