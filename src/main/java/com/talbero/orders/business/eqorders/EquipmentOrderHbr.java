package com.talbero.orders.business.eqorders;

/**
 * Persistent fields shared by all equipment orders. Every setter is protected, so changes from
 * outside the package or subclasses go through the subclasses' own methods.
 */
@SuppressWarnings({"all", "unchecked"})
public abstract class EquipmentOrderHbr extends com.talbero.inventory.business.units.EqBaseOrder
	implements java.io.Serializable
{
    /** Member variable for field "eqoObsoleteConsignee" */
    private String eqoObsoleteConsignee;
    /** Member variable for field "eqoObsoleteShipper" */
    private String eqoObsoleteShipper;
    /** Member variable for field "eqoClientRefNo" */
    private String eqoClientRefNo;
    /** Member variable for field "eqoOrigin" */
    private String eqoOrigin;
    /** Member variable for field "eqoDestination" */
    private String eqoDestination;
    /** Member variable for field "eqoEqStatus" */
    private com.talbero.argo.business.atoms.FreightKindEnum eqoEqStatus;
    /** Member variable for field "eqoPreventTypeSubst" */
    private Boolean eqoPreventTypeSubst;
    /** Member variable for field "eqoNotes" */
    private String eqoNotes;
    /** Member variable for field "eqoHasReefers" */
    private Boolean eqoHasReefers;
    /** Member variable for field "eqoIgnoreDamages" */
    private Boolean eqoIgnoreDamages;
    /** Member variable for field "eqoIgnoreHolds" */
    private Boolean eqoIgnoreHolds;
    /** Member variable for field "eqoDispatchReserved" */
    private com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum eqoDispatchReserved;
    /** Member variable for field "eqoOwnedOrLeased" */
    private com.talbero.orders.business.atoms.OwnedLeasedEnum eqoOwnedOrLeased;
    /** Member variable for field "eqoServiceType" */
    private com.talbero.argo.business.atoms.EventEnum eqoServiceType;
    /** Member variable for field "eqoEstimatedDate" */
    private java.util.Date eqoEstimatedDate;
    /** Member variable for field "eqoEarliestDate" */
    private java.util.Date eqoEarliestDate;
    /** Member variable for field "eqoLatestDate" */
    private java.util.Date eqoLatestDate;
    /** Member variable for field "eqoQuantity" */
    private Long eqoQuantity;
    /** Member variable for field "eqoTally" */
    private Long eqoTally;
    /** Member variable for field "eqoTallyReceive" */
    private Long eqoTallyReceive;
    /** Member variable for field "eqoUECount" */
    private Long eqoUECount;
    /** Member variable for field "eqoComplex" */
    private com.talbero.argo.business.model.Complex eqoComplex;
    /** Member variable for field "eqoLine" */
    private com.talbero.argo.business.reference.ScopedBizUnit eqoLine;
    /** Member variable for field "eqoOrderPurpose" */
    private com.talbero.argo.business.reference.OrderPurpose eqoOrderPurpose;
    /** Member variable for field "eqoNextFacility" */
    private com.talbero.argo.business.model.Facility eqoNextFacility;
    /** Member variable for field "eqoFacility" */
    private com.talbero.argo.business.model.Facility eqoFacility;
    /** Member variable for field "eqoAgent" */
    private com.talbero.argo.business.reference.ScopedBizUnit eqoAgent;
    /** Member variable for field "eqoConsignee" */
    private com.talbero.argo.business.reference.ScopedBizUnit eqoConsignee;
    /** Member variable for field "eqoShipper" */
    private com.talbero.argo.business.reference.ScopedBizUnit eqoShipper;
    /** Member variable for field "eqoTruckCo" */
    private com.talbero.argo.business.reference.ScopedBizUnit eqoTruckCo;
    /** Member variable for field "eqoVesselVisit" */
    private com.talbero.argo.business.model.CarrierVisit eqoVesselVisit;
    /** Member variable for field "eqoPod1" */
    private com.talbero.argo.business.reference.RoutingPoint eqoPod1;
    /** Member variable for field "eqoPod2" */
    private com.talbero.argo.business.reference.RoutingPoint eqoPod2;
    /** Member variable for field "eqoPodOptional" */
    private com.talbero.argo.business.reference.RoutingPoint eqoPodOptional;
    /** Member variable for field "eqoPol" */
    private com.talbero.argo.business.reference.RoutingPoint eqoPol;

    /**
     * Returns the eqoObsoleteConsignee field.
     */
    public String getEqoObsoleteConsignee()
    { 
        return eqoObsoleteConsignee;
    }
 
    /**
     * Sets the eqoObsoleteConsignee field.
     */
    protected void setEqoObsoleteConsignee(String inEqoObsoleteConsignee)
    {
        this.eqoObsoleteConsignee = inEqoObsoleteConsignee;
    }

    /**
     * Returns the eqoObsoleteShipper field.
     */
    public String getEqoObsoleteShipper()
    { 
        return eqoObsoleteShipper;
    }
 
    /**
     * Sets the eqoObsoleteShipper field.
     */
    protected void setEqoObsoleteShipper(String inEqoObsoleteShipper)
    {
        this.eqoObsoleteShipper = inEqoObsoleteShipper;
    }

    /**
     * Returns the eqoClientRefNo field.
     */
    public String getEqoClientRefNo()
    { 
        return eqoClientRefNo;
    }
 
    /**
     * Sets the eqoClientRefNo field.
     */
    protected void setEqoClientRefNo(String inEqoClientRefNo)
    {
        this.eqoClientRefNo = inEqoClientRefNo;
    }

    /**
     * Returns the eqoOrigin field.
     */
    public String getEqoOrigin()
    { 
        return eqoOrigin;
    }
 
    /**
     * Sets the eqoOrigin field.
     */
    protected void setEqoOrigin(String inEqoOrigin)
    {
        this.eqoOrigin = inEqoOrigin;
    }

    /**
     * Returns the eqoDestination field.
     */
    public String getEqoDestination()
    { 
        return eqoDestination;
    }
 
    /**
     * Sets the eqoDestination field.
     */
    protected void setEqoDestination(String inEqoDestination)
    {
        this.eqoDestination = inEqoDestination;
    }

    /**
     * Returns the eqoEqStatus field.
     */
    public com.talbero.argo.business.atoms.FreightKindEnum getEqoEqStatus()
    { 
        return eqoEqStatus;
    }
 
    /**
     * Sets the eqoEqStatus field.
     */
    protected void setEqoEqStatus(com.talbero.argo.business.atoms.FreightKindEnum inEqoEqStatus)
    {
        this.eqoEqStatus = inEqoEqStatus;
    }

    /**
     * Returns the eqoPreventTypeSubst field.
     */
    public Boolean getEqoPreventTypeSubst()
    { 
        return eqoPreventTypeSubst;
    }
 
    /**
     * Sets the eqoPreventTypeSubst field.
     */
    protected void setEqoPreventTypeSubst(Boolean inEqoPreventTypeSubst)
    {
        this.eqoPreventTypeSubst = inEqoPreventTypeSubst;
    }

    /**
     * Returns the eqoNotes field.
     */
    public String getEqoNotes()
    { 
        return eqoNotes;
    }
 
    /**
     * Sets the eqoNotes field.
     */
    protected void setEqoNotes(String inEqoNotes)
    {
        this.eqoNotes = inEqoNotes;
    }

    /**
     * Returns the eqoHasReefers field.
     */
    public Boolean getEqoHasReefers()
    { 
        return eqoHasReefers;
    }
 
    /**
     * Sets the eqoHasReefers field.
     */
    protected void setEqoHasReefers(Boolean inEqoHasReefers)
    {
        this.eqoHasReefers = inEqoHasReefers;
    }

    /**
     * Returns the eqoIgnoreDamages field.
     */
    public Boolean getEqoIgnoreDamages()
    { 
        return eqoIgnoreDamages;
    }
 
    /**
     * Sets the eqoIgnoreDamages field.
     */
    protected void setEqoIgnoreDamages(Boolean inEqoIgnoreDamages)
    {
        this.eqoIgnoreDamages = inEqoIgnoreDamages;
    }

    /**
     * Returns the eqoIgnoreHolds field.
     */
    public Boolean getEqoIgnoreHolds()
    { 
        return eqoIgnoreHolds;
    }
 
    /**
     * Sets the eqoIgnoreHolds field.
     */
    protected void setEqoIgnoreHolds(Boolean inEqoIgnoreHolds)
    {
        this.eqoIgnoreHolds = inEqoIgnoreHolds;
    }

    /**
     * Returns the eqoDispatchReserved field.
     */
    public com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum getEqoDispatchReserved()
    { 
        return eqoDispatchReserved;
    }
 
    /**
     * Sets the eqoDispatchReserved field.
     */
    protected void setEqoDispatchReserved(com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum inEqoDispatchReserved)
    {
        this.eqoDispatchReserved = inEqoDispatchReserved;
    }

    /**
     * Returns the eqoOwnedOrLeased field.
     */
    public com.talbero.orders.business.atoms.OwnedLeasedEnum getEqoOwnedOrLeased()
    { 
        return eqoOwnedOrLeased;
    }
 
    /**
     * Sets the eqoOwnedOrLeased field.
     */
    protected void setEqoOwnedOrLeased(com.talbero.orders.business.atoms.OwnedLeasedEnum inEqoOwnedOrLeased)
    {
        this.eqoOwnedOrLeased = inEqoOwnedOrLeased;
    }

    /**
     * Returns the eqoServiceType field.
     */
    public com.talbero.argo.business.atoms.EventEnum getEqoServiceType()
    { 
        return eqoServiceType;
    }
 
    /**
     * Sets the eqoServiceType field.
     */
    protected void setEqoServiceType(com.talbero.argo.business.atoms.EventEnum inEqoServiceType)
    {
        this.eqoServiceType = inEqoServiceType;
    }

    /**
     * Returns the eqoEstimatedDate field.
     */
    public java.util.Date getEqoEstimatedDate()
    { 
        return eqoEstimatedDate;
    }
 
    /**
     * Sets the eqoEstimatedDate field.
     */
    protected void setEqoEstimatedDate(java.util.Date inEqoEstimatedDate)
    {
        this.eqoEstimatedDate = inEqoEstimatedDate;
    }

    /**
     * Returns the eqoEarliestDate field.
     */
    public java.util.Date getEqoEarliestDate()
    { 
        return eqoEarliestDate;
    }
 
    /**
     * Sets the eqoEarliestDate field.
     */
    protected void setEqoEarliestDate(java.util.Date inEqoEarliestDate)
    {
        this.eqoEarliestDate = inEqoEarliestDate;
    }

    /**
     * Returns the eqoLatestDate field.
     */
    public java.util.Date getEqoLatestDate()
    { 
        return eqoLatestDate;
    }
 
    /**
     * Sets the eqoLatestDate field.
     */
    protected void setEqoLatestDate(java.util.Date inEqoLatestDate)
    {
        this.eqoLatestDate = inEqoLatestDate;
    }

    /**
     * Returns the eqoQuantity field.
     */
    public Long getEqoQuantity()
    { 
        return eqoQuantity;
    }
 
    /**
     * Sets the eqoQuantity field.
     */
    protected void setEqoQuantity(Long inEqoQuantity)
    {
        this.eqoQuantity = inEqoQuantity;
    }

    /**
     * Returns the eqoTally field.
     */
    public Long getEqoTally()
    { 
        return eqoTally;
    }
 
    /**
     * Sets the eqoTally field.
     */
    protected void setEqoTally(Long inEqoTally)
    {
        this.eqoTally = inEqoTally;
    }

    /**
     * Returns the eqoTallyReceive field.
     */
    public Long getEqoTallyReceive()
    { 
        return eqoTallyReceive;
    }
 
    /**
     * Sets the eqoTallyReceive field.
     */
    protected void setEqoTallyReceive(Long inEqoTallyReceive)
    {
        this.eqoTallyReceive = inEqoTallyReceive;
    }

    /**
     * Returns the eqoUECount field.
     */
    public Long getEqoUECount()
    { 
        return eqoUECount;
    }
 
    /**
     * Sets the eqoUECount field.
     */
    protected void setEqoUECount(Long inEqoUECount)
    {
        this.eqoUECount = inEqoUECount;
    }

    /**
     * Returns the eqoComplex field.
     */
    public com.talbero.argo.business.model.Complex getEqoComplex()
    { 
        return eqoComplex;
    }
 
    /**
     * Sets the eqoComplex field.
     */
    protected void setEqoComplex(com.talbero.argo.business.model.Complex inEqoComplex)
    {
        this.eqoComplex = inEqoComplex;
    }

    /**
     * Returns the eqoLine field.
     */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqoLine()
    { 
        return eqoLine;
    }
 
    /**
     * Sets the eqoLine field.
     */
    protected void setEqoLine(com.talbero.argo.business.reference.ScopedBizUnit inEqoLine)
    {
        this.eqoLine = inEqoLine;
    }

    /**
     * Returns the eqoOrderPurpose field.
     */
    public com.talbero.argo.business.reference.OrderPurpose getEqoOrderPurpose()
    { 
        return eqoOrderPurpose;
    }
 
    /**
     * Sets the eqoOrderPurpose field.
     */
    protected void setEqoOrderPurpose(com.talbero.argo.business.reference.OrderPurpose inEqoOrderPurpose)
    {
        this.eqoOrderPurpose = inEqoOrderPurpose;
    }

    /**
     * Returns the eqoNextFacility field.
     */
    public com.talbero.argo.business.model.Facility getEqoNextFacility()
    { 
        return eqoNextFacility;
    }
 
    /**
     * Sets the eqoNextFacility field.
     */
    protected void setEqoNextFacility(com.talbero.argo.business.model.Facility inEqoNextFacility)
    {
        this.eqoNextFacility = inEqoNextFacility;
    }

    /**
     * Returns the eqoFacility field.
     */
    public com.talbero.argo.business.model.Facility getEqoFacility()
    { 
        return eqoFacility;
    }
 
    /**
     * Sets the eqoFacility field.
     */
    protected void setEqoFacility(com.talbero.argo.business.model.Facility inEqoFacility)
    {
        this.eqoFacility = inEqoFacility;
    }

    /**
     * Returns the eqoAgent field.
     */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqoAgent()
    { 
        return eqoAgent;
    }
 
    /**
     * Sets the eqoAgent field.
     */
    protected void setEqoAgent(com.talbero.argo.business.reference.ScopedBizUnit inEqoAgent)
    {
        this.eqoAgent = inEqoAgent;
    }

    /**
     * Returns the eqoConsignee field.
     */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqoConsignee()
    { 
        return eqoConsignee;
    }
 
    /**
     * Sets the eqoConsignee field.
     */
    protected void setEqoConsignee(com.talbero.argo.business.reference.ScopedBizUnit inEqoConsignee)
    {
        this.eqoConsignee = inEqoConsignee;
    }

    /**
     * Returns the eqoShipper field.
     */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqoShipper()
    { 
        return eqoShipper;
    }
 
    /**
     * Sets the eqoShipper field.
     */
    protected void setEqoShipper(com.talbero.argo.business.reference.ScopedBizUnit inEqoShipper)
    {
        this.eqoShipper = inEqoShipper;
    }

    /**
     * Returns the eqoTruckCo field.
     */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqoTruckCo()
    { 
        return eqoTruckCo;
    }
 
    /**
     * Sets the eqoTruckCo field.
     */
    protected void setEqoTruckCo(com.talbero.argo.business.reference.ScopedBizUnit inEqoTruckCo)
    {
        this.eqoTruckCo = inEqoTruckCo;
    }

    /**
     * Returns the eqoVesselVisit field.
     */
    public com.talbero.argo.business.model.CarrierVisit getEqoVesselVisit()
    { 
        return eqoVesselVisit;
    }
 
    /**
     * Sets the eqoVesselVisit field.
     */
    protected void setEqoVesselVisit(com.talbero.argo.business.model.CarrierVisit inEqoVesselVisit)
    {
        this.eqoVesselVisit = inEqoVesselVisit;
    }

    /**
     * Returns the eqoPod1 field.
     */
    public com.talbero.argo.business.reference.RoutingPoint getEqoPod1()
    { 
        return eqoPod1;
    }
 
    /**
     * Sets the eqoPod1 field.
     */
    protected void setEqoPod1(com.talbero.argo.business.reference.RoutingPoint inEqoPod1)
    {
        this.eqoPod1 = inEqoPod1;
    }

    /**
     * Returns the eqoPod2 field.
     */
    public com.talbero.argo.business.reference.RoutingPoint getEqoPod2()
    { 
        return eqoPod2;
    }
 
    /**
     * Sets the eqoPod2 field.
     */
    protected void setEqoPod2(com.talbero.argo.business.reference.RoutingPoint inEqoPod2)
    {
        this.eqoPod2 = inEqoPod2;
    }

    /**
     * Returns the eqoPodOptional field.
     */
    public com.talbero.argo.business.reference.RoutingPoint getEqoPodOptional()
    { 
        return eqoPodOptional;
    }
 
    /**
     * Sets the eqoPodOptional field.
     */
    protected void setEqoPodOptional(com.talbero.argo.business.reference.RoutingPoint inEqoPodOptional)
    {
        this.eqoPodOptional = inEqoPodOptional;
    }

    /**
     * Returns the eqoPol field.
     */
    public com.talbero.argo.business.reference.RoutingPoint getEqoPol()
    { 
        return eqoPol;
    }
 
    /**
     * Sets the eqoPol field.
     */
    protected void setEqoPol(com.talbero.argo.business.reference.RoutingPoint inEqoPol)
    {
        this.eqoPol = inEqoPol;
    }
}
