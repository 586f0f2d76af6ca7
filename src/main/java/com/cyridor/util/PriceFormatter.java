package com.cyridor.util;

import java.util.Locale;

public class PriceFormatter {

	/**
	 * A whole amount shows without decimals ("10"), any other with two ("25.50").
	 */
	public static String formatAmountOptionalDeciamal(double amount) {
		if (amount == Math.rint(amount)) {
			return String.format(Locale.US, "%d", (long) amount);
		}
		return String.format(Locale.US, "%.2f", amount);
	}
}
