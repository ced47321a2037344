/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

/**
 * How a measured field is kept and shown: the unit its data is kept in and the unit the user reads it in
 * (unit symbols, e.g. "C" and "F" for temperatures).
 */
public class Measured {

    private final String _dataUnit;
    private final String _userUnit;

    public Measured(String inDataUnit, String inUserUnit) {
        _dataUnit = inDataUnit;
        _userUnit = inUserUnit;
    }

    public String getDataUnit() {
        return _dataUnit;
    }

    public String getUserUnit() {
        return _userUnit;
    }
}
