/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiRailCar {

    private com.talbero.argo.RailRoad _railCarOwner;
    public com.talbero.argo.RailRoad getRailCarOwner() {
        return _railCarOwner;
    }


    private String _railCarId;
    public String getRailCarId() {
        return _railCarId;
    }


    private String _railCarType;
    public String getRailCarType() {
        return _railCarType;
    }

}
