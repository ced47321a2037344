/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EqoOrderPurpose {

    private String _orderPurposeId;
    public String getOrderPurposeId() {
        return _orderPurposeId;
    }


    private String _orderPurposeDescription;
    public String getOrderPurposeDescription() {
        return _orderPurposeDescription;
    }

}
