/*
 * Renders one stick of the ticket definition form: a colour bar, a relation and carrier list and,
 * when it can be sold, the place rows, a places and price summary, add-place controls and product
 * tabs. Views are inflated once in the constructor, and each fill() rebuilds the content from a
 * DefineTicketDataModel. Stick-level actions reach IStickItemListener together with the position
 * stored by fill. The place listener is handed to the PlacesAdapter that builds the rows. When the
 * stick can't be sold, the sellable options are hidden and an info text is shown instead.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.RoundedRectangleDrawable;
import com.sylelix.epodroznik.android.common.SearchingResultUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.SimpleStickInfo;
import com.sylelix.epodroznik.android.ui.components.SimpleStickInfoList;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.PlacesAdapter;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.util.List;

/**
 * Single stick item
 */
public class StickItem extends FrameLayout {
    /**
     * Forwards carrier taps from the relations list, adding this stick's position.
     */
    private SimpleStickInfo.ISimpleStickInfoClickListener carrierClickListener;
    private RoundedRectangleDrawable stickColorDrawable;
    private LinearLayout listView;
    private RadioGroup productTabsView;
    private View simpleAddHumanPlaceButton, placeCombo;
    private IStickItemListener stickListener;
    private IPlaceItemListener placeListener;
    /**
     * The stick index and active product tab, refreshed by every fill(). The click listeners read
     * them at click time.
     */
    private int position, productTabNumber;
    /**
     * Created once and reused; each sellable fill clears and refills it.
     */
    private PlacesAdapter ticketsAdapter;
    private TextView placesSummary, notSellableInfo;
    private SimpleStickInfoList relationsList;

    public StickItem(Context context, StickGraphicsProvider provider, IStickItemListener stickListener,
            IPlaceItemListener placeListener) {
        super(context);
        this.stickListener = stickListener;
        this.placeListener = placeListener;
        retriveViews();
    }

    private void retriveViews() {
        inflate(getContext(), R.layout.item_define_stick, this);
        listView = (LinearLayout) findViewById(R.id.item_define_stick_places_list);
        productTabsView = (RadioGroup) findViewById(R.id.item_define_stick_product_tabs);
        simpleAddHumanPlaceButton = findViewById(R.id.item_define_stick_place_add_human_place_simple);
        placeCombo = findViewById(R.id.item_define_stick_add_place_combo);
        View comboAll = findViewById(R.id.item_define_stick_add_place_combo_all);
        View comboHuman = findViewById(R.id.item_define_stick_add_place_combo_human);
        placesSummary = (TextView) findViewById(R.id.item_define_stick_places_summary);
        // The cast means the layout must declare the simple add-human control as a TextView.
        TextViewUtils.underline((TextView) simpleAddHumanPlaceButton);
        relationsList = (SimpleStickInfoList) findViewById(R.id.stickInfoList);
        notSellableInfo = (TextView) findViewById(R.id.item_define_stick_not_sellable_info);

        stickColorDrawable = new RoundedRectangleDrawable();

        ImageView stickColorView = (ImageView) findViewById(R.id.item_define_stick_color_view);
        stickColorView.setImageDrawable(stickColorDrawable);

        stickColorDrawable.setRadius(getContext().getResources().getDimension(R.dimen.stick_color_bar_drawable_radius));

        // placeListener is given to the adapter rather than used by this class directly.
        ticketsAdapter = new PlacesAdapter(getContext(), placeListener, true);

        // The simple link and the combo's human option both ask for a human place, and the combo's
        // all option asks for any place. position and productTabNumber are read when the click
        // happens, so they match the latest fill().
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.item_define_stick_place_add_human_place_simple:
                case R.id.item_define_stick_add_place_combo_human:
                    stickListener.onAddHumanPlaceButtonClicked(position, productTabNumber);
                    break;
                case R.id.item_define_stick_add_place_combo_all:
                    stickListener.onAddPlaceButtonClicked(position, productTabNumber);
                    break;
                }
            }
        };
        
        carrierClickListener = new SimpleStickInfo.ISimpleStickInfoClickListener(){

            @Override
            public void onCarrierClickListener(int carrierIndex) {
                stickListener.onCarrierButtonClicked(position, carrierIndex);
            }
            
        };

        simpleAddHumanPlaceButton.setOnClickListener(onClickListener);
        comboHuman.setOnClickListener(onClickListener);
        comboAll.setOnClickListener(onClickListener);

        
    }

    public void fill(int position, int colorResource, DefineTicketDataModel defineTicketDataModel, boolean sellable) {
        this.position = position;
        this.productTabNumber = defineTicketDataModel.getActiveProductTab();

        List<SubStickSellingData> subStickSellingDataList = defineTicketDataModel.getSubStickSellingDataList();
        // Sub-sticks are reshaped for display before the relation list is filled; when the model
        // asks, simple sticks are merged into one.
        subStickSellingDataList = SearchingResultUtils.getSubSticksSellingDataForUI(subStickSellingDataList,
                defineTicketDataModel.getDisplaySimpleSticksAsOne());
        relationsList.fill(subStickSellingDataList, carrierClickListener);
        
        stickColorDrawable.setColor(colorResource);

        setItemBuyable(sellable);
        
        if (sellable) {

            // The adapter and the row container are emptied first, so repeated fills don't
            // duplicate rows.
            ticketsAdapter.clear();
            ticketsAdapter.setStickPosition(position);
            ticketsAdapter.setProductTabNumber(defineTicketDataModel.getActiveProductTab());
            listView.removeAllViews();
            List<MultipliedTicketOrder> tabTickets = defineTicketDataModel.getActiveTabTickets();
            // inPosition counts rows added to the adapter, so it always equals i and addresses the
            // order just added.
            int inPosition = 0;

            // With exactly one ticket, the first row's remove button becomes INVISIBLE: it keeps
            // its space, but the only place offers no remove control.
            boolean onlyOneTicket = defineTicketDataModel.getActiveTabTickets().size() == 1;
            int totalPlacesCount = 0;
            int totalPriceCount = 0;

            for (int i = 0; i < tabTickets.size(); i++) {
                MultipliedTicketOrder ticket = tabTickets.get(i);
                ticketsAdapter.add(ticket);
                // No view to recycle is passed, and the result is added straight to the
                // LinearLayout.
                PlaceItem placeView = ticketsAdapter.getView(inPosition, null, listView);
                if (inPosition == 0) {
                    if (onlyOneTicket) {
                        placeView.getRemoveButtonView().setVisibility(View.INVISIBLE);
                    }
                }

                inPosition++;
                listView.addView(placeView);
                // Totals add up per row: rows of 2 at 1000 and 1 at 500 give 3 places and a price
                // of 2500.
                totalPlacesCount += ticket.getMultipliedPlace().getMultipler();
                totalPriceCount += ticket.getMultipliedPlace().getMultipler()
                        * ticket.getMultipliedPlace().getPlace().getPrice();
                // Setting error
                placeView.setError(defineTicketDataModel.getPlacesError(defineTicketDataModel.getActiveProductTab(), i));
            }

            placesSummary.setVisibility(View.VISIBLE);
            // The summary joins a plural place count with the formatted total price.
            placesSummary.setText(getResources().getString(
                    R.string.ep_str_places_define_summary,
                    getResources().getQuantityString(R.plurals.placesCount, totalPlacesCount, totalPlacesCount),
                    PriceUtils.formatPrize(totalPriceCount)));

            // With one available entity type, a plain add-human link replaces the combo that
            // offers human and all-place options.
            int availablePlacesTypes = defineTicketDataModel.getAvailableTravelingEntitiyTypes(
                    defineTicketDataModel.getActiveProductTab()).size();
            if (availablePlacesTypes == 1) {
                simpleAddHumanPlaceButton.setVisibility(View.VISIBLE);
                placeCombo.setVisibility(View.GONE);
            } else {
                simpleAddHumanPlaceButton.setVisibility(View.GONE);
                placeCombo.setVisibility(View.VISIBLE);
            }

            // The whole add-place area is hidden when the active tab allows only one seat per
            // ticket.
            findViewById(R.id.item_define_stick_add_place_view).setVisibility(
                    defineTicketDataModel.isOnlyOneSeatPerTicket(defineTicketDataModel.getActiveProductTab())
                            ? View.GONE : View.VISIBLE);
            // The tabs are rebuilt on every fill and are shown only when there is more than one
            // product tab.
            productTabsView.removeAllViews();
            if (defineTicketDataModel.getProductTabsCount() > 1) {
                productTabsView.setVisibility(View.VISIBLE);
                for (int i = 0; i < defineTicketDataModel.getProductTabsCount(); i++) {
                    EProductType productType = defineTicketDataModel.getProductTabType(i);
                    RadioButton radioButton = new RadioButton(getContext());

                    // A tab with no place tariff available gets the disabled text style only;
                    // whether touching it does anything is left to onProductTabTouch.
                    if (TicketUtils.anyPlaceTariffAvailable(defineTicketDataModel.getTariffList(i))) {
                        ViewUtils.setTextExtendedAppearance(getContext(), radioButton, R.style.TextView);
                    } else {
                        ViewUtils.setTextExtendedAppearance(getContext(), radioButton, R.style.TextViewDisabled);
                    }
                    radioButton.setText(getProductTabTitleByProductType(productType));
                    // The tab index is used as both tag and view id, so v.getId() and checkedId in
                    // the listeners equal the tab index.
                    radioButton.setTag(Integer.valueOf(i));
                    radioButton.setId(i);
                    radioButton.setChecked(defineTicketDataModel.getActiveProductTab() == i);
                    productTabsView.addView(radioButton);
                    radioButton.setBackgroundResource(R.drawable.radiobutton_tab_bar);
                    radioButton.setButtonDrawable(android.R.color.transparent);
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    // Only ACTION_DOWN is forwarded. If the listener returns true, the press is
                    // consumed and the button's own handling of it is skipped.
                    radioButton.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                return stickListener.onProductTabTouch(position, v.getId());
                            }
                            return false;
                        }
                    });
                }

                // checkedId is the tab index, because each button's id was set to its index above.
                productTabsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        stickListener.onProductTabChanged(position, checkedId);
                    }
                });
            } else {
                productTabsView.setVisibility(View.GONE);
            }
        } else {
            // A stick that can't be sold only needs its summary hidden here, since setItemBuyable
            // has already hidden the options.
            placesSummary.setVisibility(View.GONE);
        }

    }

    /**
     * Shows either the sellable options container or the not-sellable info. The default message is
     * set only when the stick can't be sold.
     */
    public void setItemBuyable(boolean sellable) {
        findViewById(R.id.sellableOptions).setVisibility(sellable ? View.VISIBLE : View.GONE);
        notSellableInfo.setVisibility(sellable ? View.GONE : View.VISIBLE);
        if (!sellable) {
            notSellableInfo.setText(R.string.notSellableStickInfoText);
        }
    }

    /**
     * Maps each known product type to its tab label resource; any other type falls to id 0.
     */
    private String getProductTabTitleByProductType(EProductType productType) {
        int id;
        switch (productType) {
        case DEFAULT_PRODUCT:
            id = R.string.ep_str_item_define_stick_product_type_default;
            break;
        case LONG_TIME_TICKET:
            id = R.string.ep_str_item_define_stick_product_type_longtime;
            break;
        case PARCEL_PRODUCT:
            id = R.string.ep_str_item_define_stick_product_type_parcel;
            break;
        default:
            id = 0;
            break;
        }
        return getContext().getString(id);
    }

    /**
     * Like setItemBuyable(false), but with a message from the caller; a later fill() with sellable
     * true shows the options again.
     */
    public void setSellingUnavaibleCauseMessage(String errorMessage) {

        findViewById(R.id.sellableOptions).setVisibility(View.GONE);
        notSellableInfo.setVisibility(View.VISIBLE);
        notSellableInfo.setText(errorMessage);
    }
    
    

}
