/*
 * Shows a ticket holder as a single text: name and phone on one line, plus a second line with the
 * identity document when the document type is not NAME.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.EnumValueObjectMapper;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Holder;

public class SimpleHolderItem extends TextView {

    EnumValueObjectMapper<String> nameMapper;

    public SimpleHolderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SimpleHolderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleHolderItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * The mapper is built from the id_card_array_values and id_card_array resources. fill uses it
     * to turn the holder's document type into the text shown before the document value.
     */
    private void init(Context context) {
        nameMapper = new EnumValueObjectMapper<String>(
                context.getResources().getStringArray(R.array.id_card_array_values),
                context.getResources().getStringArray(R.array.id_card_array)
        );
    }


    public void fill(Holder holder) {

        StringBuilder data = new StringBuilder();
        data.append(holder.getForename())
                .append(" ")
                .append(holder.getSurname())
                .append(", ")
                .append(getContext().getString(R.string.ep_phone_abbrev))
                .append(":")
                .append(" ")
                .append(holder.getContactPhone());

        // For a non-NAME type, the text after the phone gets a comma and a line break, then the
        // mapped type text, a colon with no space, and the document value.
        if (!EPTiDocType.NAME.equals(holder.getDocType())) {
            data.append(String.format(",\n%s:%s",nameMapper.getObject(holder.getDocType()), holder.getIdentifyingDocValue()));
        }

        setText(data.toString());

    }
}
