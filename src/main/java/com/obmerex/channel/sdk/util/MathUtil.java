/*
 * Divides decimal strings exactly and rounds only once, at the end.
 */
package com.obmerex.channel.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * a / b with two decimals, e.g. fen to yuan: div("600", "100") is "6.00".
     */
    public static String div(String a, String b) {
        // HALF_UP at scale 2: div("1", "3") is "0.33" and div("2", "3") is "0.67". A b of "0"
        // throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
