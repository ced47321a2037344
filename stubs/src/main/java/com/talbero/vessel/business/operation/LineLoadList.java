/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.operation;

public class LineLoadList extends com.talbero.framework.persistence.HibernatingEntity {

    /** A line's load list row as received: the unit (equipment id) the line means to load on the visit. */
    private com.talbero.argo.business.model.CarrierVisit _lllCarrierVisit;
    private String _lllUnitId;

    public com.talbero.argo.business.model.CarrierVisit getLllCarrierVisit() {
        return _lllCarrierVisit;
    }

    public void setLllCarrierVisit(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _lllCarrierVisit = inCarrierVisit;
    }

    public String getLllUnitId() {
        return _lllUnitId;
    }

    public void setLllUnitId(String inUnitId) {
        _lllUnitId = inUnitId;
    }

    private Long _linellGkey;
    private com.talbero.argo.business.model.Complex _linellComplex;
    private String _linellCtrId;
    private com.talbero.argo.business.atoms.EdiActionCodeEnum _linellActionCode;
    private com.talbero.argo.business.reference.RoutingPoint _linellPOL;
    private com.talbero.argo.business.reference.RoutingPoint _linellPOD;
    private com.talbero.argo.business.atoms.UnitCategoryEnum _linellCtrCategory;
    private com.talbero.argo.business.atoms.FreightKindEnum _linellCtrFreightKind;
    private String _linellOrderNbr;
    private com.talbero.argo.business.model.CarrierVisit _linellVesselVisit;
    private com.talbero.argo.business.reference.ScopedBizUnit _linellCtrOperator;

    public java.io.Serializable getPrimaryKey() {
        return _linellGkey;
    }

    public static LineLoadList hydrate(java.io.Serializable inPrimaryKey) {
        return (LineLoadList) com.talbero.framework.persistence.HibernateApi.getInstance().get(LineLoadList.class, inPrimaryKey);
    }

    public com.talbero.argo.business.model.Complex getLinellComplex() { return _linellComplex; }
    public void setLinellComplex(com.talbero.argo.business.model.Complex inValue) { _linellComplex = inValue; }
    public String getLinellCtrId() { return _linellCtrId; }
    public void setLinellCtrId(String inValue) { _linellCtrId = inValue; }
    public com.talbero.argo.business.atoms.EdiActionCodeEnum getLinellActionCode() { return _linellActionCode; }
    public void setLinellActionCode(com.talbero.argo.business.atoms.EdiActionCodeEnum inValue) { _linellActionCode = inValue; }
    public com.talbero.argo.business.reference.RoutingPoint getLinellPOL() { return _linellPOL; }
    public void setLinellPOL(com.talbero.argo.business.reference.RoutingPoint inValue) { _linellPOL = inValue; }
    public com.talbero.argo.business.reference.RoutingPoint getLinellPOD() { return _linellPOD; }
    public void setLinellPOD(com.talbero.argo.business.reference.RoutingPoint inValue) { _linellPOD = inValue; }
    public com.talbero.argo.business.atoms.UnitCategoryEnum getLinellCtrCategory() { return _linellCtrCategory; }
    public void setLinellCtrCategory(com.talbero.argo.business.atoms.UnitCategoryEnum inValue) { _linellCtrCategory = inValue; }
    public com.talbero.argo.business.atoms.FreightKindEnum getLinellCtrFreightKind() { return _linellCtrFreightKind; }
    public void setLinellCtrFreightKind(com.talbero.argo.business.atoms.FreightKindEnum inValue) { _linellCtrFreightKind = inValue; }
    public String getLinellOrderNbr() { return _linellOrderNbr; }
    public void setLinellOrderNbr(String inValue) { _linellOrderNbr = inValue; }
    public com.talbero.argo.business.model.CarrierVisit getLinellVesselVisit() { return _linellVesselVisit; }
    public void setLinellVesselVisit(com.talbero.argo.business.model.CarrierVisit inValue) { _linellVesselVisit = inValue; }
    public com.talbero.argo.business.reference.ScopedBizUnit getLinellCtrOperator() { return _linellCtrOperator; }
    public void setLinellCtrOperator(com.talbero.argo.business.reference.ScopedBizUnit inValue) { _linellCtrOperator = inValue; }
}
