/*
 * Adapter that shows the orders of one stick and product tab as PlaceItem rows. The stick position
 * and tab number are set on the adapter, and every row receives them, along with its position and
 * order, in getView. Rows are reused when the recycled view is a PlaceItem.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IPlaceItemListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.PlaceItem;

/**
 * Places of one stick and product tab as PlaceItem rows.
 */
public class PlacesAdapter extends ArrayAdapter<MultipliedTicketOrder> {
	private final IPlaceItemListener listener;
	private final boolean editMode;
	/**
	 * These are shared by all rows. They reach visible rows only on their next getView, for
	 * example after notifyDataSetChanged.
	 */
	private int stickPosition, productTabNumber;

	public PlacesAdapter(Context context, IPlaceItemListener listener, boolean editMode) {
		// Resource 0 is passed because getView builds every row itself and never uses a layout
		// resource.
		super(context, 0);
		this.listener = listener;
		this.editMode = editMode;
	}

	public void setStickPosition(int position) {
		this.stickPosition = position;
	}

	public void setProductTabNumber(int n) {
		this.productTabNumber = n;
	}

	@Override
	public PlaceItem getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a PlaceItem; all rows are created with the same
		// editMode.
		PlaceItem item = convertView instanceof PlaceItem ? (PlaceItem) convertView : new PlaceItem(getContext(), editMode);
		// The listener is set again on every bind, so a reused row always reports to this
		// adapter's listener.
		item.setListener(listener);
		item.fill(stickPosition, productTabNumber, position, getItem(position));
		return item;
	}
}
