/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class FieldValue {

    private String _fieldId;
    public String getFieldId() {
        return _fieldId;
    }


    private String _value;
    public String getValue() {
        return _value;
    }

}
