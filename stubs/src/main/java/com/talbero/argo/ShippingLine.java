/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class ShippingLine {

    private String _shippingLineCode;
    public String getShippingLineCode() {
        return _shippingLineCode;
    }


    private String _shippingLineCodeAgency;
    public String getShippingLineCodeAgency() {
        return _shippingLineCodeAgency;
    }

    public void setShippingLineCode(String inValue) {
        _shippingLineCode = inValue;
    }
}
