/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/** The flex field values a message carries: by field id (e.g. unitFlexString01, ufvFlexString01). */
public class EdiFlexFields {

    private final java.util.Map<String, String> _values = new java.util.LinkedHashMap<String, String>();

    public java.util.Map<String, String> getFlexFieldValues() {
        return _values;
    }

    public void setFlexField(String inFieldId, String inValue) {
        _values.put(inFieldId, inValue);
    }
}
