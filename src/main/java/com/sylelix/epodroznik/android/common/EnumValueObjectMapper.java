package com.sylelix.epodroznik.android.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps enum constants, by name, to objects given in a parallel array.
 */
public class EnumValueObjectMapper<T> {
	private final Map<String, T> objects = new HashMap<String, T>();

	public EnumValueObjectMapper(String[] enumValues, T[] objects) {
		for (int i = 0; i < enumValues.length; i++) {
			this.objects.put(enumValues[i], objects[i]);
		}
	}

	public T getObject(Enum<?> value) {
		return objects.get(value.name());
	}
}
