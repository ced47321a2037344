/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiCommodity {

    private com.talbero.argo.VentSettings _commodityVentSettings;
    public com.talbero.argo.VentSettings getCommodityVentSettings() {
        return _commodityVentSettings;
    }

    private String _commodityDescription;
    public String getCommodityDescription() {
        return _commodityDescription;
    }
}
