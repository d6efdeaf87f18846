/*
 * Shows one place of a ticket order as a form row. The constructor inflates and binds the views
 * once, and the edit-mode flag decides whether the edit and remove controls get the shared click
 * listener. fill() stores the stick, tab and place indices and the order, then sets the count, the
 * discount or entity-type label, the price, the tariff name and an optional struck-out price. Edit
 * and remove clicks pass the stored indices to IPlaceItemListener, so fill must run before those
 * clicks report real positions. The tariff info icon opens a dialog built from the order kept by
 * fill.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.TariffView;
import com.sylelix.epodroznik.android.ui.components.items.ClickableItem;
import com.sylelix.epodroznik.android.ui.components.items.DescriptionUtils;

/**
 * Manages single place view
 * @see {@link PlacesAdapter}
 */
public class PlaceItem extends LinearLayout {
    private TextView priceView, discountView, counterView, tariffView;
    private ImageView removeView, tariffInfoView;
    private ClickableItem editView;
    /**
     * Indices that fill() sets and that go unchanged to the listener on edit or remove clicks;
     * they are zero until fill runs.
     */
    private int position, productTabNumber, stickPosition;
    private IPlaceItemListener listener;
    /**
     * The order last passed to fill(); the tariff info dialog reads its tariff.
     */
    private MultipliedTicketOrder ticketOrder;
    private TextView strikedPriceView;
    private TextView strikedPriceLabel;

    public PlaceItem(Context context, boolean editMode) {
        super(context);
        retrieveComponenets(editMode);
    }

    private void retrieveComponenets(boolean editMode) {
        inflate(getContext(), R.layout.item_define_place, this);
        counterView = (TextView) findViewById(R.id.item_define_place_counter);
        discountView = (TextView) findViewById(R.id.item_define_place_discount);
        priceView = (TextView) findViewById(R.id.item_define_place_price);
        strikedPriceView = (TextView) findViewById(R.id.item_define_place_striked_price);
        strikedPriceLabel = (TextView) findViewById(R.id.item_define_place_striked_price_label);
        // OR-ing the flag keeps the paint flags already set and adds strike-through, so the old
        // price shows crossed out.
        strikedPriceView.setPaintFlags(strikedPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        removeView = (ImageView) findViewById(R.id.item_define_place_remove);
        tariffView = (TextView) findViewById(R.id.item_define_place_tariff);
        tariffInfoView = (ImageView) findViewById(R.id.item_define_place_tariff_info);
        editView = (ClickableItem) findViewById(R.id.item_define_place_edit);
        
        // One listener serves every clickable child and dispatches on view id. Edit and remove are
        // forwarded only when a listener is set; tariff info is handled here.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.item_define_place_edit:
                    if (PlaceItem.this.listener != null) {
                        PlaceItem.this.listener.onPlaceEditButtonCliced(stickPosition, productTabNumber, position);
                    }
                    break;
                case R.id.item_define_place_remove:
                    if (PlaceItem.this.listener != null) {
                        PlaceItem.this.listener.onPlaceRemoveButtonClicked(stickPosition, productTabNumber, position);
                    }
                    break;
                case R.id.item_define_place_tariff_info:
                    onPlaceTariffInfoButtonClicked();
                    break;
                }

            }
        };
        
        // Edit and remove get the click listener only in edit mode, while tariff info gets it in
        // both modes.
        customizeEditMode(editMode,onClickListener);
        
        tariffInfoView.setOnClickListener(onClickListener);

    }

    /**
     * Takes the inflated child's LinearLayout params, or new match-parent by wrap-content ones if
     * there are none. It sets 4 px vertical margins in edit mode and none otherwise, then applies
     * these params to this item itself.
     */
    private void customizeEditMode(boolean editMode,OnClickListener onClickListener) {
        LayoutParams params=(LayoutParams)getChildAt(0).getLayoutParams();
        if(params==null){
            params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }
                
        if(editMode){
            params.setMargins(0, 4, 0, 4);
            removeView.setOnClickListener(onClickListener);
            editView.setOnClickListener(onClickListener);
            removeView.setVisibility(View.VISIBLE);
        }else{
            params.setMargins(0, 0, 0, 0);
            removeView.setVisibility(View.GONE);
            // In read-only mode the edit area gets no click listener and loses its background and
            // content description.
            editView.setBackgroundResource(0);
            editView.setContentDescription(null);
        }
        setLayoutParams(params);
        
    }

    /**
     * Binds this row to one order; position is the place's index in the tab and is what clicks
     * report back.
     */
    public void fill(int stickPosition, int productTabNumber, int position, MultipliedTicketOrder ticketOrder) {
        this.stickPosition = stickPosition;
        this.productTabNumber = productTabNumber;
        this.position = position;
        counterView.setText(Integer.toString(ticketOrder.getMultipliedPlace().getMultipler()));
        Discount discount = ticketOrder.getMultipliedPlace().getPlace().getDiscount();
        // The label is the discount name when the place has a discount. Without one, a non-human
        // entity shows its type title and a human shows the no-discount text.
        if (discount != null) {
            discountView.setText(DescriptionUtils.getDiscountNameWithDiff(discount));
        } else {
            if (!ticketOrder.getTariff().getTravellingEntityType().isHuman()) {
                discountView.setText(TicketUtils.getTravellingEntityTypeTitle(getContext(), ticketOrder.getTariff()
                        .getTravellingEntityType()));
            } else {
                discountView.setText(R.string.ep_str_no_discount);
            }
        }
        // The shown price is multiplier times unit price: for example, multiplier 3 and price 1250
        // pass 3750 to formatPrize.
        priceView.setText(PriceUtils.formatPrize(ticketOrder.getMultipliedPlace().getMultipler()
                * ticketOrder.getMultipliedPlace().getPlace().getPrice()));
        tariffView.setText(ticketOrder.getTariff().getName());
        
      
        this.ticketOrder = ticketOrder;
        
        
        // A struck-out price is optional. Missing purchasing data or a null price hides both the
        // label and the value.
        Integer strikedOutPrice = ticketOrder.getTariff().getPurchasingProcessData() != null ? ticketOrder.getTariff().getPurchasingProcessData().getStrikedOutPrice() : null;
        
        if (strikedOutPrice != null) {
           
           // It is scaled by the same multiplier as the regular price, so both cover the whole
           // row: 1500 with multiplier 2 gives 3000.
           Integer strikedOutPriceMultiplied = strikedOutPrice * ticketOrder.getMultipliedPlace().getMultipler();
           
           strikedPriceLabel.setVisibility(View.VISIBLE);
           strikedPriceView.setVisibility(View.VISIBLE);
           strikedPriceView.setText(PriceUtils.formatPrize(strikedOutPriceMultiplied));
        } else {
           strikedPriceView.setVisibility(View.GONE);
           strikedPriceLabel.setVisibility(View.GONE);
        }
    }

    public IPlaceItemListener getListener() {
        return listener;
    }

    public void setListener(IPlaceItemListener listener) {
        this.listener = listener;
    }

    /**
     * Exposed so the owner can change the remove control's visibility; StickItem makes it
     * invisible when the tab holds a single ticket.
     */
    public View getRemoveButtonView() {
        return removeView;
    }

    private void onPlaceTariffInfoButtonClicked() {
        // The dialog is created with empty title and message. The title then comes from a
        // resource, and only the first button is labelled, as OK.
        TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(getContext(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$
        dialog.setTitle(R.string.ep_str_tariff);
        dialog.setButtonsLabels(getContext().getString(R.string.ep_str_button_ok), null);
        TariffView view = new TariffView(getContext());
        // The content is a TariffView filled from the tariff of the order stored by fill().
        view.fill(ticketOrder.getTariff(), null, false, true, true);
        dialog.setContent(view, 0);
        // Pressing OK only hides the dialog.
        dialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(DialogBase dialog, int buttonId, int externalId) {
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * The error goes to the edit area, which exists in both modes, so it shows whether or not
     * editing is enabled.
     */
    public void setError(String error) {
        editView.setError(error);
       
    }

}
