/*
 * Callbacks that StickItem makes for one stick: product tab touch and change, the two add-place
 * actions and carrier taps, each given the stick position first.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

public interface IStickItemListener {
    void onProductTabChanged(int stickPosition, int productTabNumber);

    boolean onProductTabTouch(int stickPosition, int productTabNumber);

    void onAddPlaceButtonClicked(int stickPosition, int productTabNumber);

    void onAddHumanPlaceButtonClicked(int stickPosition, int productTabNumber);
    
    void onCarrierButtonClicked(int stickPosition, int carrierIndex);
}
