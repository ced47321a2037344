/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * Ranges of equipment serial numbers, written as text: ranges separated by commas, each a single id or two ids
 * "FROM-TO" of the same prefix (e.g. "ABCU0000000-ABCU0009999,XYZU1234567").
 */
public class SerialRangeSet extends com.talbero.framework.persistence.HibernatingEntity {

    private final java.util.List<String[]> _ranges = new java.util.ArrayList<String[]>();

    public SerialRangeSet() {
    }

    public SerialRangeSet(String inRanges) {
        for (String range : inRanges.split(",")) {
            String r = range.trim();
            if (r.length() == 0) {
                continue;
            }
            int dash = r.indexOf('-');
            _ranges.add(dash < 0 ? new String[]{r, r} : new String[]{r.substring(0, dash).trim(), r.substring(dash + 1).trim()});
        }
    }

    /** Whether the id lies within one of the ranges (same length, between the bounds in text order). */
    public boolean isEqIdWithinRangeSet(String inEqId) {
        if (inEqId == null) {
            return false;
        }
        for (String[] r : _ranges) {
            if (inEqId.length() == r[0].length() && inEqId.compareTo(r[0]) >= 0 && inEqId.compareTo(r[1]) <= 0) {
                return true;
            }
        }
        return false;
    }
}
