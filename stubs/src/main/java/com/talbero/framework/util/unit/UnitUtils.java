/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.unit;

public class UnitUtils {

    /**
     * The value (kept in the data unit) as the user reads it: converted to the user unit (temperatures between
     * "C" and "F"), formatted for the locale, followed by the user unit's symbol when there is one.
     */
    public static String formatMeasuredField(Object inLocale, String inDataUnit, String inUserUnit, Double inValue) {
        if (inValue == null) {
            return null;
        }
        double value = inValue;
        if ("C".equals(inDataUnit) && "F".equals(inUserUnit)) {
            value = value * 9 / 5 + 32;
        } else if ("F".equals(inDataUnit) && "C".equals(inUserUnit)) {
            value = (value - 32) * 5 / 9;
        }
        java.text.NumberFormat nf = inLocale instanceof java.util.Locale
                ? java.text.NumberFormat.getNumberInstance((java.util.Locale) inLocale) : java.text.NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        String unit = inUserUnit != null ? inUserUnit : inDataUnit;
        return nf.format(value) + (unit == null ? "" : " " + unit);
    }
    public static class UnknownUnitException extends Exception {
    }
}
