package com.norteza.tetumarket.util;

import java.math.BigDecimal;

/**
 * Number formatting for config lines and screens.
 */
public final class NumberFormatUtil {
    /** Plain decimal without a trailing ".0" on whole numbers: 1.0 gives "1", 0.05 gives "0.05". */
    public static String formatDouble(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1". NaN or an infinite
        // value throws NumberFormatException.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private NumberFormatUtil() {}
}
