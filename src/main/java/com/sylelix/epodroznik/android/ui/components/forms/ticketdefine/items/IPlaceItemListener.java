/*
 * Callbacks that PlaceItem makes when a place row's edit or remove control is tapped, passing the
 * stick, product tab and place indices.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

public interface IPlaceItemListener {
    void onPlaceRemoveButtonClicked(int stickPosition, int ticketTabNumber, int ticketPlacePosition);

    void onPlaceEditButtonCliced(int stickPosition, int ticketTabNumber, int ticketPlacePosition);
}
