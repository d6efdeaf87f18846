package com.sylelix.epodroznik.android.common;

import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.List;

public class SearchingResultUtils {

	/**
	 * With displaySimpleSticksAsOne the first sub-stick stands for the whole stick.
	 */
	public static List<SubStickSellingData> getSubSticksSellingDataForUI(List<SubStickSellingData> list,
			boolean displaySimpleSticksAsOne) {
		return displaySimpleSticksAsOne && list.size() > 1 ? list.subList(0, 1) : list;
	}
}
