/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * Each getter always returns null here, unlike parsed companies.
 */
public class TruckingCompany {

    private String _truckingCompanyId;
    public String getTruckingCompanyId() {
        return _truckingCompanyId;
    }


    private String _truckingCompanyCodeAgency;
    public String getTruckingCompanyCodeAgency() {
        return _truckingCompanyCodeAgency;
    }

    private String _truckingCompanyCode;
    public String getTruckingCompanyCode() {
        return _truckingCompanyCode;
    }

    private String _truckingCompanyName;
    public String getTruckingCompanyName() {
        return _truckingCompanyName;
    }
}
