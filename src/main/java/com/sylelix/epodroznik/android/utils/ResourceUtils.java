/*
 * Looks up a document type's display name by passing two parallel resource string arrays to
 * EnumValueObjectMapper; a new mapper is built on every call.
 */
package com.sylelix.epodroznik.android.utils;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.EnumValueObjectMapper;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;

public class ResourceUtils {

	public static String getDocTypeName(Context c, EPTiDocType type) {
		return new EnumValueObjectMapper<String>(c.getResources().getStringArray(R.array.id_card_array_values),
				c.getResources().getStringArray(R.array.id_card_array)).getObject(type);
	}
}
