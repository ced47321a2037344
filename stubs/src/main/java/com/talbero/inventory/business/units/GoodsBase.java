/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class GoodsBase extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.units.ReeferRqmnts _gdsReeferRqmnts;
    public com.talbero.inventory.business.units.ReeferRqmnts getGdsReeferRqmnts() {
        return _gdsReeferRqmnts;
    }


    public void setGdsReeferRqmnts(com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts) {
        _gdsReeferRqmnts = inReeferRqmnts;
    }


    private com.talbero.inventory.business.imdg.Hazards _gdsHazards;
    public com.talbero.inventory.business.imdg.Hazards getGdsHazards() {
        return _gdsHazards;
    }


    /** Gives the goods the hazards (a copy of them, owned by the goods); none removes its hazards. Returns the goods' hazards. */
    public com.talbero.inventory.business.imdg.Hazards attachHazards(com.talbero.inventory.business.imdg.Hazards inHazards) {
        _gdsHazards = inHazards == null ? null : inHazards.cloneHazards();
        if (_gdsHazards != null) {
            com.talbero.framework.persistence.HibernateApi.getInstance().save(_gdsHazards);
        }
        return _gdsHazards;
    }

    /** As above, noting the change among the field changes given. */
    public com.talbero.inventory.business.imdg.Hazards attachHazards(com.talbero.inventory.business.imdg.Hazards inHazards, com.talbero.framework.portal.FieldChanges inChanges) {
        com.talbero.inventory.business.imdg.Hazards prior = _gdsHazards;
        attachHazards(inHazards);
        if (inChanges != null) {
            inChanges.setFieldChange(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("gdsHazards"), prior, _gdsHazards);
        }
        return _gdsHazards;
    }

    /** Replaces the existing hazards (as the goods had them) by the new ones. */
    public com.talbero.inventory.business.imdg.Hazards attachHazards(com.talbero.inventory.business.imdg.Hazards inExistingHazards, com.talbero.inventory.business.imdg.Hazards inNewHazards) {
        return attachHazards(inNewHazards);
    }


    private String _gdsOrigin;
    public String getGdsOrigin() {
        return _gdsOrigin;
    }
    public void setGdsOrigin(String inGdsOrigin) {
        _gdsOrigin = inGdsOrigin;
    }


    private String _consigneeAsString;
    public String getConsigneeAsString() {
        return _consigneeAsString;
    }


    private String _shipperAsString;
    public String getShipperAsString() {
        return _shipperAsString;
    }


    private com.talbero.argo.business.reference.Commodity _gdsCommodity;
    public com.talbero.argo.business.reference.Commodity getGdsCommodity() {
        return _gdsCommodity;
    }
    public void setGdsCommodity(com.talbero.argo.business.reference.Commodity inGdsCommodity) {
        _gdsCommodity = inGdsCommodity;
    }


    private String _gdsDestination;
    public String getGdsDestination() {
        return _gdsDestination;
    }
    public void setGdsDestination(String inGdsDestination) {
        _gdsDestination = inGdsDestination;
    }


    public void setDestination(String inString) {
        _gdsDestination = inString;
    }


    public void setCommodity(com.talbero.argo.business.reference.Commodity inCommodity) {
        _gdsCommodity = inCommodity;
    }


    public void updateShipper(String inShipper) {
        _shipperAsString = inShipper;
    }


    public void updateConsignee(String inConsignee) {
        _consigneeAsString = inConsignee;
    }


    public void setOrigin(String inString) {
        _gdsOrigin = inString;
    }


    private String _gdsBlNbr;
    public String getGdsBlNbr() {
        return _gdsBlNbr;
    }

    public void setGdsBlNbr(String inBlNbr) {
        _gdsBlNbr = inBlNbr;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _gdsShipperBzu;
    public com.talbero.argo.business.reference.ScopedBizUnit getGdsShipperBzu() {
        return _gdsShipperBzu;
    }

    public void setGdsShipperBzu(com.talbero.argo.business.reference.ScopedBizUnit inShipper) {
        _gdsShipperBzu = inShipper;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _gdsConsigneeBzu;
    public com.talbero.argo.business.reference.ScopedBizUnit getGdsConsigneeBzu() {
        return _gdsConsigneeBzu;
    }

    public void setGdsConsigneeBzu(com.talbero.argo.business.reference.ScopedBizUnit inConsignee) {
        _gdsConsigneeBzu = inConsignee;
    }


    private boolean _gdsIsHazardous;
    public boolean getGdsIsHazardous() {
        return _gdsIsHazardous;
    }
    public void setGdsIsHazardous(boolean inGdsIsHazardous) {
        _gdsIsHazardous = inGdsIsHazardous;
    }

    private Long _gdsGkey;

    public Long getGdsGkey() {
        return _gdsGkey;
    }

    public void setGdsGkey(Long inGdsGkey) {
        _gdsGkey = inGdsGkey;
    }

    private com.talbero.inventory.business.units.Unit _gdsUnit;

    public com.talbero.inventory.business.units.Unit getGdsUnit() {
        return _gdsUnit;
    }

    public void setGdsUnit(com.talbero.inventory.business.units.Unit inGdsUnit) {
        _gdsUnit = inGdsUnit;
    }


    public java.io.Serializable getPrimaryKey() {
        return _gdsGkey;
    }

    private final java.util.Set _gdsDeclaration = new java.util.HashSet();

    /** The customs declarations (GoodsDeclaration) of the goods. */
    public java.util.Set getGdsDeclaration() {
        return _gdsDeclaration;
    }
}
