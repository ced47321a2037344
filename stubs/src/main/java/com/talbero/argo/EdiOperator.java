/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiOperator {

    private String _operator;
    public String getOperator() {
        return _operator;
    }


    private String _operatorCodeAgency;
    public String getOperatorCodeAgency() {
        return _operatorCodeAgency;
    }

    public void setOperator(String inValue) {
        _operator = inValue;
    }
}
