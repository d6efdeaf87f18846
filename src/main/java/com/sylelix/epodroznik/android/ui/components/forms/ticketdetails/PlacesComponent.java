/*
 * Shows a reservation's places as a vertical stack of PlaceItem rows. fill copies and sorts the
 * given places with PLACES_COMPARATOR and stores the tariff. It then removes the old rows and adds
 * one row per place, in sorted order, each filled with that tariff.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.items.PlaceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlacesComponent extends LinearLayout {

	private Tariff tariff;
	
	/**
	 * Used when the view is created in code. It sets list-style layout params, filling the width
	 * and wrapping the height, so the view can sit inside a list; the XML constructor keeps
	 * whatever params the layout gives it.
	 */
	public PlacesComponent(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public PlacesComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

	public void fill(List<MultipledPlace> places, Tariff tariff) {
		// Sorting a copy leaves the caller's list in its original order.
		List<MultipledPlace> ticketPlaces = new ArrayList<MultipledPlace>(places);
		Collections.sort(ticketPlaces, PLACES_COMPARATOR);
		
		this.tariff = tariff;
		// Clearing first makes each call replace the rows instead of appending to the ones already
		// shown.
		removeAllViews();
		for (MultipledPlace multiplePlace : ticketPlaces) {
			PlaceItem placeItem = new PlaceItem(getContext());
			placeItem.fill(multiplePlace, this.tariff, false);
			addView(placeItem);
		}
	}
	
	/**
	 * Orders places: active before cancelled, then those without a discount,
	 * then by discount name, then by price.
	 */
	private static final Comparator<MultipledPlace> PLACES_COMPARATOR = new Comparator<MultipledPlace>() {

		@Override
		public int compare(MultipledPlace object1, MultipledPlace object2) {
			boolean isCancelled1 = object1.getPlace().getCancelDate() != null;
			boolean isCancelled2 = object2.getPlace().getCancelDate() != null;
			// XOR is true only when exactly one side is cancelled; that side sorts after the
			// other.
			if (isCancelled1 ^ isCancelled2) {
				if (isCancelled1) {
					return 1;
				}
				return -1;
			}
			
			boolean noDiscount1 = object1.getPlace().getDiscount() == null;
			boolean noDiscount2 = object2.getPlace().getDiscount() == null;
			
			if (noDiscount1 ^ noDiscount2) {
				if (noDiscount1) {
					return -1;
				}
				return 1;
			}
			// When both places have a discount, the result comes from the discount names alone, so
			// price is compared only when neither has a discount. For example, two undiscounted
			// places priced 500 and 300 give a positive result, which puts the 300 one first.
			if (!noDiscount1 && !noDiscount2) {
				return object1.getPlace().getDiscount().getName().compareToIgnoreCase(object2.getPlace().getDiscount().getName());
			} 
			return Integer.compare(object1.getPlace().getPrice(), object2.getPlace().getPrice());
		}
		
	};
}
