/*
 * Both methods divide grosze by 100 as a float and print two decimals in the Polish locale, for
 * example 5 gives "0,05"; only formatPrize adds the currency sign.
 */
package com.sylelix.epodroznik.android.common;

import java.util.Locale;

/**
 * Prices are in grosze (1/100 zł): 1250 gives "12,50 zł".
 */
public class PriceUtils {
	private static final Locale PL = new Locale("pl", "PL");

	public static String formatPrize(float price) {
		return String.format(PL, "%.2f z\u0142", price / 100);
	}

	public static String formatPrizeWithoutCurrency(int balance) {
		return String.format(PL, "%.2f", balance / 100f);
	}
}
