/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class Consignee {

    private String _consigneeName;
    public String getConsigneeName() {
        return _consigneeName;
    }


    private com.talbero.argo.OrganizationCodes _organizationCodes;
    public com.talbero.argo.OrganizationCodes getOrganizationCodes() {
        return _organizationCodes;
    }


    private String _consigneeCode;
    public String getConsigneeCode() {
        return _consigneeCode;
    }


    private String _consigneeCodeAgency;
    public String getConsigneeCodeAgency() {
        return _consigneeCodeAgency;
    }

}
