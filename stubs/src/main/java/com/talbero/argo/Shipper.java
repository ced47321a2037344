/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * Each getter always returns null here, unlike parsed data.
 */
public class Shipper {

    private String _shipperName;
    public String getShipperName() {
        return _shipperName;
    }


    private com.talbero.argo.OrganizationCodes _organizationCodes;
    public com.talbero.argo.OrganizationCodes getOrganizationCodes() {
        return _organizationCodes;
    }


    private String _shipperCode;
    public String getShipperCode() {
        return _shipperCode;
    }


    private String _shipperCodeAgency;
    public String getShipperCodeAgency() {
        return _shipperCodeAgency;
    }

}
