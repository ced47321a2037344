/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiTruckVisit {

    private com.talbero.argo.TruckingCompany _truckingCompany;
    public com.talbero.argo.TruckingCompany getTruckingCompany() {
        return _truckingCompany;
    }

}
