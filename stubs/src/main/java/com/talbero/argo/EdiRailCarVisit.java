/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiRailCarVisit {

    private com.talbero.argo.EdiRailCar _ediRailCar;
    public com.talbero.argo.EdiRailCar getEdiRailCar() {
        return _ediRailCar;
    }

}
