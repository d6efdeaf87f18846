/*
 * Renders one train ticket's details into a vertical layout inflated from a fixed XML resource,
 * for an inspector to read. fill is the single entry point: it writes the commit date, carrier,
 * passenger or transported-item summary, validity window, route rows, via stations, conditions,
 * tariff, distance, price, manual verification block, owner and numbered notes, mostly by setting
 * text and showing or hiding header and value views by id. The view remembers the last ticket it
 * filled, and only for a different ticket does it call clearView, redraw the main 2D code and post
 * the drawing of carrier 2D codes. Dynamic containers are emptied before they are refilled, so
 * repeated fills do not stack rows.
 */
package com.sylelix.epodroznik.android.ui.components.ticketInspectorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.EnumValueObjectMapper;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.CarrierCustomTicketData;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.NormalTicketStick;
import com.sylelix.epodroznik.android.datamodel.Passengers;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;
import com.sylelix.epodroznik.android.datamodel.TicketTrainData;
import com.sylelix.epodroznik.android.datamodel.TrainTicketStick;
import com.sylelix.epodroznik.android.ui.API21SpannableStringBuilder;
import com.sylelix.epodroznik.android.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View component for displaying {@link NormalTicketData} having
 * train ticket type
 */
public class TrainTicketView extends AbstractTicketView {
    /**
     * Built in init from two parallel string arrays, the id card values and their display names,
     * paired by EnumValueObjectMapper.
     */
    EnumValueObjectMapper<String> nameMapper;
    /**
     * Last ticket whose 2D codes were drawn; null until the first fill, and compared with equals
     * in fill to decide whether the codes must be redrawn.
     */
    private NormalTicketData ticketData;
    /**
     * Main ticket 2D code image; clearView recycles any Bitmap found in its tag.
     */
    private ImageView ticketQrCodeView;
    /**
     * Holds one horizontal row per train stick; emptied at the start of every fill.
     */
    private LinearLayout stickList;
    /**
     * Holds one TextView per carrier text info; emptied in renderCourseContitions before it is
     * refilled.
     */
    private LinearLayout customDataListView;
    /**
     * Holds one inflated row per carrier 2D code, each row carrying its Bitmap as tag so clearView
     * can recycle it.
     */
    private LinearLayout ticket2DCodesListView;

    /**
     * Scratch list of string resource ids for the important-info block, cleared on each render; at
     * most two ids are ever added, matching the initial capacity.
     */
    private List<Integer> importantInfoTexts = new ArrayList<>(2);

    /**
     * Fills the parent's width and wraps its height; init runs here because fill relies on the
     * container fields it looks up.
     */
    public TrainTicketView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        // The first array holds the values and the second the display labels.
        nameMapper = new EnumValueObjectMapper<>(getContext().getResources().getStringArray(R.array.id_card_array_values),
        getContext().getResources().getStringArray(R.array.id_card_array));

        // Attaches the layout to this view, so the findViewById lookups below only work after this
        // call.
        inflate(getContext(), R.layout.component_train_ticket_driver_details_view, this);

        // Null makes the first fill always see a new ticket and draw its codes.
        ticketData = null;

        ticket2DCodesListView = (LinearLayout) findViewById(R.id.component_train_ticket_driver_2dcodes);
        customDataListView = (LinearLayout) findViewById(R.id.component_train_ticket_driver_details_view_carrier_custom_data_list);
        ticketQrCodeView = (ImageView) findViewById(R.id.component_train_ticket_driver_details_view_2Dcode);
        stickList = (LinearLayout) findViewById(R.id.component_train_ticket_driver_details_view_sticks_list);
    }

    /**
     * Precondition: ticketData must be non-null with at least one ticket stick, non-null train
     * data and a travelling entity type, since these are dereferenced before any check. Text
     * sections are rewritten on every call, while the 2D codes are redrawn only when the ticket
     * differs from the previous one.
     */
    @Override
    public void fill(final NormalTicketData ticketData, boolean disableQrCode) {
        // Without this, a second fill would append a second set of stick rows under the first.
        stickList.removeAllViews();
        // get(0) throws on an empty stick list, and the cast fails if the first element is not a
        // NormalTicketStick.
        NormalTicketStick stick = (NormalTicketStick) ticketData.getTicketSticks().get(0);

        setText(R.id.component_train_ticket_driver_details_view_commit_date, DateUtils.formatFullDate(ticketData.getCommitTimestamp()));
        setText(R.id.component_train_ticket_driver_carrier, ticketData.getCarrierName());

        TicketTrainData trainData = ticketData.getTrainData();

        // Human travellers get the full-fare and discounted breakdown; other entities get a bold
        // label, a newline and a counted description of the carried items.
        if (ticketData.getTravellingEntityType().isHuman()) {
            setText(R.id.component_train_ticket_driver_details_view_relation_ticket_passengers, getTrainPlacesDesc(ticketData.getPassengers()));
        } else {
            API21SpannableStringBuilder builder = new API21SpannableStringBuilder();
            builder.append(getResources().getString(R.string.ep_str_driver_ticket_view_places_non_human), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append('\n');
            builder.append(getTransportedThingsDesc(ticketData.getTravellingEntityType(), ticketData.getPassengers()));
            setText(R.id.component_train_ticket_driver_details_view_relation_ticket_passengers, builder);
        }
        renderTicketValidity(ticketData);

        // With no sticks the list stays empty, because it was already cleared above.
        if (trainData.getSticks() != null) {
            renderTrainSticks(trainData.getSticks(), ticketData.isZonalTicket());
        }

        // The header and the value are shown or hidden together, so a header never appears without
        // content.
        if (trainData.getTroughStations() != null) {
            setText(R.id.component_train_ticket_driver_view_trough_stations, trainData.getTroughStations());
            setVisibility(R.id.component_train_ticket_driver_view_trough_stations_header, VISIBLE);
            setVisibility(R.id.component_train_ticket_driver_view_trough_stations, VISIBLE);
        } else {
            setVisibility(R.id.component_train_ticket_driver_view_trough_stations_header, GONE);
            setVisibility(R.id.component_train_ticket_driver_view_trough_stations, GONE);
        }

        renderCourseContitions(ticketData);

        /* tariff */
        setText(R.id.component_train_ticket_driver_ticket_offer, getOfferDescription(ticketData));
        setText(R.id.component_train_ticket_driver_details_view_relation_ticket_number, ticketData.getTicketLoginCode());
        // Distance is optional; its header and value are hidden as a pair when absent.
        if (ticketData.getDistanceInKm() != null) {
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km_header, VISIBLE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km, VISIBLE);
            setText(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km, ticketData.getDistanceInKm());
        } else {
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km_header, GONE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km, GONE);
        }

        setText(R.id.component_train_ticket_driver_details_view_relation_ticket_price, getPriceDescription(ticketData));

        renderManualVerificationData(ticketData);
        renderTicketOwner(ticketData);
        renderImportantTicketInfos(ticketData);

        // An equal ticket keeps its existing bitmaps, so refilling the same ticket does no
        // drawing. clearView has to run before drawing, because it recycles the old bitmaps and
        // removes the old carrier code rows.
        if (ticketData != null && !ticketData.equals(this.ticketData)) {
            this.ticketData = ticketData;
            clearView();
            draw2DCode(ticketQrCodeView, ticketData.getTicket2DCode(), get2DCodeDesiredSize());
            final CarrierCustomTicketData carrierCustomTicketData = ticketData.getCarrierCustomTicketData();
            if (carrierCustomTicketData != null && carrierCustomTicketData.getTicket2DCodes() != null) {
                // defer rendering carrier defined qr codes
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after fill has returned, reading the codes again from the captured
                        // ticket; an empty but non-null list still posts the task, which then adds
                        // no rows.
                        renderCarrierCustom2DCodes(ticketData.getCarrierCustomTicketData().getTicket2DCodes());
                    }
                });
            }
        }
    }

    /**
     * The shared header appears when either bound exists, and each bound gets its own line
     * formatted by DateUtils into a string resource; a ticket with only an end date shows the
     * header and the "to" line only.
     */
    private void renderTicketValidity(NormalTicketData ticketData) {
        if (ticketData.getBeginOfValidity() != null || ticketData.getEndOfValidity() != null) {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_header, VISIBLE);
        } else {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_header, GONE);
        }
        if (ticketData.getBeginOfValidity() != null) {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_from, VISIBLE);
            String validityFromStr = DateUtils.formatTicketValidityBegin(ticketData.getBeginOfValidity());
            setText(R.id.component_train_ticket_driver_ticket_validity_time_from, getResources()
                .getString(R.string.ep_str_driver_ticket_view_ticket_validity_time_from, validityFromStr));
        } else {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_from, GONE);
        }
        if (ticketData.getEndOfValidity() != null) {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_to, VISIBLE);
            String validityToStr = DateUtils.formatTicketValidityEnd(ticketData.getEndOfValidity());
            setText(R.id.component_train_ticket_driver_ticket_validity_time_to, getResources()
                .getString(R.string.ep_str_driver_ticket_view_ticket_validity_time_to, validityToStr));
        } else {
            setVisibility(R.id.component_train_ticket_driver_ticket_validity_time_to, GONE);
        }
    }

    /**
     * Builds "<gross> <VAT label> <rate>% (<VAT amount>)". The rate is multiplied by 100 and cast
     * to int, which truncates toward zero: a rate of 0.08 gives 8%.
     */
    private String getPriceDescription(NormalTicketData ticketData) {
        return PriceUtils.formatPrize(ticketData.getGrossPrice().floatValue()) + " " + getContext().getString(R.string.ep_str_driver_ticket_include_vat) + " " + (int) (ticketData.getVatRate() * 100.0F) + "% (" + PriceUtils.formatPrize(ticketData.getVatValue().floatValue()) + ")";
    }

    /**
     * Produces a bold offer label, then ": " and the tariff number, then the tariff name on a
     * second line.
     */
    private Spannable getOfferDescription(NormalTicketData ticketData) {
        API21SpannableStringBuilder offerDesc = new API21SpannableStringBuilder();
        offerDesc.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_offer), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offerDesc.append(": ");
        offerDesc.append(ticketData.getTariffNumber());
        offerDesc.append('\n');
        offerDesc.append(ticketData.getTariffName());
        return offerDesc;
    }

    /**
     * Fixed type reported to the shared ticket-view code for this view.
     */
    @Override
    public ETicketType getViewTicketType() {
        return ETicketType.TRAIN_TICKET;
    }

    /**
     * The holder name text is always set, but its visibility follows only the show-owner flag.
     * Because && binds tighter than ||, the document line shows either when manual verification
     * applies or when the document type is not NAME and owner data is to be shown. So the document
     * line can be visible while the holder header and name are hidden.
     */
    private void renderTicketOwner(NormalTicketData ticketData) {
        setText(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name, ticketData.getForename() + " " + ticketData.getSurname());
        if (showManualVerificationData(ticketData) || !EPTiDocType.NAME.equals(ticketData.getDocType()) && ticketData.getShouldShowTicketOwnerData()) {

            String docTypeName = ResourceUtils.getDocTypeName(getContext(), ticketData.getDocType()) + ": ";
            setText(R.id.component_train_ticket_driver_view_ticket_holder_doc_value, docTypeName + ticketData.getIdDocValue());
            setVisibility(R.id.component_train_ticket_driver_view_ticket_holder_doc_value, VISIBLE);

        } else {
            setVisibility(R.id.component_train_ticket_driver_view_ticket_holder_doc_value, GONE);
        }

        if (ticketData.getShouldShowTicketOwnerData()) {
            setVisibility(R.id.component_train_ticket_driver_details_view_ticket_holder_divider, VISIBLE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_header, VISIBLE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name, VISIBLE);
        } else {
            setVisibility(R.id.component_train_ticket_driver_details_view_ticket_holder_divider, GONE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_header, GONE);
            setVisibility(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name, GONE);
        }
    }

    /**
     * Collects one or two note ids: an owner note (document or name variant) only when owner data
     * is shown, then always the date, time and relation note. With two notes the text reads "1)
     * <owner note>\n2) <date note>"; with one it has no numbering.
     */
    private void renderImportantTicketInfos(NormalTicketData ticketData){
        importantInfoTexts.clear();
        StringBuilder sb = new StringBuilder();

        if (ticketData.getShouldShowTicketOwnerData()) {
            if (!EPTiDocType.NAME.equals(ticketData.getDocType())) {
                importantInfoTexts.add(R.string.ep_str_driver_ticket_view_ticket_is_valid_info_holder_document);
            } else {
                importantInfoTexts.add(R.string.ep_str_driver_ticket_view_ticket_is_valid_info_holder_name_as_doc);
            }
        }

        importantInfoTexts.add(R.string.ep_str_driver_ticket_view_train_ticket_is_valid_info_date_time_relation);

        Iterator<Integer> it =  importantInfoTexts.iterator();
        int lp = 1;
        while (it.hasNext()) {
            // Numbers are added only when there is more than one note, so a single note stands
            // unnumbered.
            if (importantInfoTexts.size() > 1) {
                sb.append(lp++);
                sb.append(") ");
            }
            sb.append(getResources().getString(it.next()));
            // Newlines go only between notes, never after the last one.
            if (it.hasNext()) {
                sb.append("\n");
            }
        }

        setText(R.id.component_train_ticket_driver_details_important_info_text, sb.toString());

        // The block is built every time but shown only for long-time tickets or human travellers.
        if (ticketData.getLongTimeTicket() || ticketData.getTravellingEntityType().isHuman()) {
            setVisibility(R.id.component_train_ticket_driver_details_important_info_text, VISIBLE);
            setVisibility(R.id.component_train_ticket_driver_details_important_info_header, VISIBLE);
        } else {
            setVisibility(R.id.component_train_ticket_driver_details_important_info_header, GONE);
            setVisibility(R.id.component_train_ticket_driver_details_important_info_text, GONE);
        }

    }

    /**
     * The conditions header appears when there is a tariff offer description or a non-empty list
     * of carrier text infos; each of the two parts then shows or hides on its own.
     */
    private void renderCourseContitions(NormalTicketData ticketData){
        TicketTrainData trainData = ticketData.getTrainData();
        CarrierCustomTicketData carrierCustomTicketData = ticketData.getCarrierCustomTicketData();
        boolean hasCustomInfos = carrierCustomTicketData != null && carrierCustomTicketData.getTextInfosList() != null && !carrierCustomTicketData.getTextInfosList().isEmpty();
        boolean hasOfferDescription = !StringUtils.isEmpty(trainData.getTariffOfferDescription());


        /* offer description */
        if (hasOfferDescription || hasCustomInfos) {
            setVisibility(R.id.component_train_ticket_driver_view_course_conditions_header, VISIBLE);
        } else {
            setVisibility(R.id.component_train_ticket_driver_view_course_conditions_header, GONE);
        }
        if (hasOfferDescription) {
            setVisibility(R.id.component_train_ticket_driver_view_offer_description, VISIBLE);
            setText(R.id.component_train_ticket_driver_view_offer_description, trainData.getTariffOfferDescription());
        } else {
            setVisibility(R.id.component_train_ticket_driver_view_offer_description, GONE);
        }

        /*  render carrier custom ticket info's */
        customDataListView.removeAllViews();
        // The container is emptied just above, whichever branch runs, so hidden and refilled
        // states never keep old rows.
        if (hasCustomInfos) {
            setVisibility(R.id.component_train_ticket_driver_details_view_carrier_custom_data_list, VISIBLE);
            renderCarrierCustomData(carrierCustomTicketData.getTextInfosList());
        } else {
            setVisibility(R.id.component_train_ticket_driver_details_view_carrier_custom_data_list, GONE);
        }
    }

    /**
     * Each stick becomes one horizontal row: a left cell with bold From and To labels and stop
     * names, a one-pixel black divider, and a right cell with train type and class. Both text
     * cells have zero width and weight 1, so they split the row width equally.
     */
    private void renderTrainSticks(List<TrainTicketStick> trainTicketSticks, boolean isZonalTicket) {
        LinearLayout.LayoutParams textCellLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams delimeterLayoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        // getDimension returns pixels as a float; the cast truncates the fraction.
        int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
        for (TrainTicketStick trainTicketStick : trainTicketSticks) {
            LinearLayout trainTicketStickLayout = new LinearLayout(getContext());

            trainTicketStickLayout.setOrientation(HORIZONTAL);
            TextView stopNames = new TextView(getContext());
            ViewUtils.setTextExtendedAppearance(getContext(), stopNames, R.style.TextView);

            API21SpannableStringBuilder stopNamesText = new API21SpannableStringBuilder();
            stopNamesText.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_stick_from), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stopNamesText.append(' ');
            // Zonal tickets show "*" in place of both stop names.
            stopNamesText.append(isZonalTicket ? "*" : trainTicketStick.getFromStopName());
            stopNamesText.append('\n');
            stopNamesText.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_stick_to), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stopNamesText.append(' ');
            stopNamesText.append(isZonalTicket ? "*" : trainTicketStick.getToStopName());

            // Left cell is padded at top and right, and the right cell at left and top, keeping
            // both texts clear of the divider.
            stopNames.setPadding(0, padding, padding, 0);
            stopNames.setText(stopNamesText);
            trainTicketStickLayout.addView(stopNames, textCellLayoutParams);

            View delimiter = new View(getContext());
            delimiter.setBackgroundColor(getResources().getColor(android.R.color.black));
            trainTicketStickLayout.addView(delimiter, delimeterLayoutParams);

            API21SpannableStringBuilder trainReference = new API21SpannableStringBuilder();
            TextView trainReferenceView = new TextView(getContext());
            ViewUtils.setTextExtendedAppearance(getContext(), trainReferenceView, R.style.TextView);
            trainReference.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_train_type), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            trainReference.append(' ');
            trainReference.append(trainTicketStick.getTrainTypeName());
            trainReference.append(' ');
            trainReference.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_train_class), new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            trainReference.append(' ');
            trainReference.append(trainTicketStick.getTrainClass());
            trainReferenceView.setText(trainReference);
            trainReferenceView.setPadding(padding, padding, 0, 0);
            trainTicketStickLayout.addView(trainReferenceView, textCellLayoutParams);

            stickList.addView(trainTicketStickLayout);
        }
    }


    /**
     * Sums the counts of all passenger entries into one number and puts it in a type-specific
     * string, e.g. entries of 1 and 2 bikes give 3. For any type outside the four cases it returns
     * null.
     */
    private String getTransportedThingsDesc(ETravellingEntityType travellingEntityType, List<Passengers> passengers) {
        int items = 0;
        for(Passengers passenger : passengers) {
            items += passenger.getNumber().intValue();
        }
        switch (travellingEntityType) {
            case BAGGAGE:
                return getContext().getString(R.string.ep_str_driver_ticket_view_ticket_transported_things_baggage, items);
            case BIKE:
                return getContext().getString(R.string.ep_str_driver_ticket_view_ticket_transported_things_bike, items);
            case DOG:
                return getContext().getString(R.string.ep_str_driver_ticket_view_ticket_transported_things_dog, items);
            case PARCEL:
                return getContext().getString(R.string.ep_str_driver_ticket_view_ticket_transported_things_parcel, items);
        }
        return null;
    }


    /**
     * Splits entries by their discount flag, keeping order, then writes a full-fare "N" section
     * and a discounted "U" section. An empty section prints a zero count. Example: one full-fare
     * entry of 1 with no group and one discounted entry of 2 at 50% with group G and code C give
     * "N: 1\nU 50%: 2\nG(C)".
     */
    private Spannable getTrainPlacesDesc(List<Passengers> passengers) {
        List<Passengers> withoutDiscount = new ArrayList<>();
        List<Passengers> withDiscount = new ArrayList<>();
        for(Passengers passenger : passengers) {
            if(passenger.getWithDiscount()) {
                withDiscount.add(passenger);
            } else {
                withoutDiscount.add(passenger);
            }
        }

        API21SpannableStringBuilder placesDesc = new API21SpannableStringBuilder();
        if (withoutDiscount.isEmpty()) {
            placesDesc.append("N:", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            placesDesc.append(" 0\n");
        } else {
            // Each full-fare line ends with a newline, so the "U" section always begins on a new
            // line.
            for (Passengers passenger : withoutDiscount) {
                placesDesc.append("N:", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                placesDesc.append(" ");
                placesDesc.append(Integer.toString(passenger.getNumber().intValue()));
                if (passenger.getGroupName() != null) {
                    placesDesc.append(" ");
                    String groupName = " " + passenger.getGroupName();
                    placesDesc.append(groupName);
                }
                placesDesc.append('\n');
            }
        }

        if (withDiscount.isEmpty()) {
            placesDesc.append("U:", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            placesDesc.append(" 0");
        } else {
            for (Passengers passenger : withDiscount) {
                // Each entry after the first starts on its own line.
                if (passenger != withDiscount.get(0)) {
                    placesDesc.append('\n');
                }
                // Each discounted entry spans two lines, the percentage with its count and then
                // the group name with the optional code in brackets.
                placesDesc.append("U", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                placesDesc.append(" ");
                placesDesc.append(Long.toString(passenger.getDicountValue().intValue()));
                placesDesc.append("%");
                placesDesc.append(": ");
                placesDesc.append(Integer.toString(passenger.getNumber().intValue()));
                placesDesc.append('\n');
                placesDesc.append(passenger.getGroupName());
                if (passenger.getDiscountCode() != null) {
                    placesDesc.append("(");
                    placesDesc.append(passenger.getDiscountCode());
                    placesDesc.append(")");
                }
            }
        }
        return placesDesc;
    }

    /**
     * Draws each carrier code at the shared desired size and inflates one labelled row per code; a
     * code whose bitmap comes back null gets no row, and a null label hides the label view.
     */
    private void renderCarrierCustom2DCodes(List<Ticket2DCode> ticket2DCodes) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(Ticket2DCode ticket2DCode : ticket2DCodes) {
            Bitmap drawn2DCode = get2DCodeBitmap(ticket2DCode, get2DCodeDesiredSize());
            if(drawn2DCode != null) {
                // attachToRoot is false so the row gets layout params from the container but is
                // added explicitly once filled.
                View item = inflater.inflate(R.layout.qrcode_view, ticket2DCodesListView, false);
                TextView labelView = (TextView)item.findViewById(R.id.qrCode_view_label);
                String label = ticket2DCode.getLabel();
                if(label != null) {
                    labelView.setText(label);
                    labelView.setVisibility(VISIBLE);
                } else {
                    labelView.setVisibility(GONE);
                }
                ImageView itemTicket2DCodeView = (ImageView) item.findViewById(R.id.qrCode_view_code);
                itemTicket2DCodeView.setImageBitmap(drawn2DCode);

                // The tag keeps the bitmap reachable so clearView can recycle it before the row is
                // removed.
                item.setTag(drawn2DCode);
                ticket2DCodesListView.addView(item);
            }
        }
    }

    /**
     * Adds one styled TextView per string, in list order; a null list adds nothing.
     */
    private void renderCarrierCustomData(List<String> carrierCustomDatas) {
        if (carrierCustomDatas != null) {
            for (String customData : carrierCustomDatas) {
                TextView textView = new TextView(getContext());
                ViewUtils.setTextExtendedAppearance(getContext(), textView, R.style.TextView);
                textView.setText(customData);
                customDataListView.addView(textView);
            }
        }
    }

    /**
     * Recycles any Bitmap stored as tag on the main code view and on each carrier code row, then
     * removes all carrier code rows. A recycled bitmap must not be drawn again, so fill draws
     * fresh codes straight after calling this.
     */
    @Override
    public void clearView() {
        if (ticketQrCodeView.getTag() != null && ticketQrCodeView.getTag() instanceof Bitmap) {
            ((Bitmap) ticketQrCodeView.getTag()).recycle();
        }
        for(int i = 0; i < ticket2DCodesListView.getChildCount(); i++) {
            View next = ticket2DCodesListView.getChildAt(i);
            if (next.getTag() != null && next.getTag() instanceof Bitmap) {
                ((Bitmap) next.getTag()).recycle();
            }
        }
        ticket2DCodesListView.removeAllViews();
    }

    /**
     * Size in pixels from a dimension resource, truncated to an int.
     */
    private int get2DCodeDesiredSize() {
        return (int) getResources().getDimension(R.dimen.ticket_2DCode_desired_size);
    }

    /**
     * Shown only when showManualVerificationData holds, and then requires a non-empty stick list.
     * The relation joins the first stick's origin to the last stick's destination with " » ", so
     * sticks A to B and B to C give "A » C".
     */
    private void renderManualVerificationData(NormalTicketData ticketData){
        boolean showManualVerificationData = showManualVerificationData(ticketData);
        findViewById(R.id.component_train_ticket_driver_details_view_manual_verification).setVisibility(showManualVerificationData ? VISIBLE : GONE);
        if (showManualVerificationData) {
            TicketTrainData trainData = ticketData.getTrainData();
            List<TrainTicketStick> trainTicketSticks = trainData.getSticks();
            setText(R.id.component_train_ticket_driver_details_view_manual_verification_relation,
                    trainTicketSticks.get(0).getFromStopName()
                            +  " \u00BB "
                            + trainTicketSticks.get(trainTicketSticks.size() - 1).getToStopName());
            setText(R.id.component_train_ticket_driver_details_view_manual_verification_train_no, trainData.getTrainNumbers());
            setText(R.id.component_train_ticket_driver_details_view_manual_verification_ticket_code, ticketData.getTicketCodeToVerify());
        }
    }

    /**
     * True only for human travellers on tickets that are not long-time and carry no carrier 2D
     * codes.
     */
    private boolean showManualVerificationData(NormalTicketData ticketData){
        return !hasExternal2DCodes(ticketData) && !ticketData.getLongTimeTicket() && ticketData.getTravellingEntityType().isHuman();
    }

    /**
     * A null or empty carrier code list both count as having no external codes.
     */
    private boolean hasExternal2DCodes(NormalTicketData ticketData){
        return ticketData.getCarrierCustomTicketData() != null &&
                ticketData.getCarrierCustomTicketData().getTicket2DCodes() != null &&
                !ticketData.getCarrierCustomTicketData().getTicket2DCodes().isEmpty();
    }
}
