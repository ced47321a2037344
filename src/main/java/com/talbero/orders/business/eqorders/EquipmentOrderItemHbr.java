package com.talbero.orders.business.eqorders;

/**
 * Persistent fields of an equipment order item. Every setter is protected, so changes from
 * outside the package or subclasses go through EquipmentOrderItem's own methods.
 */
@SuppressWarnings({"all", "unchecked"})
public abstract class EquipmentOrderItemHbr extends com.talbero.inventory.business.units.EqBaseOrderItem
	implements java.io.Serializable
{
    /** Member variable for field "eqoiEqSize" */
    private com.talbero.argo.business.atoms.EquipNominalLengthEnum eqoiEqSize;
    /** Member variable for field "eqoiEqIsoGroup" */
    private com.talbero.argo.business.atoms.EquipIsoGroupEnum eqoiEqIsoGroup;
    /** Member variable for field "eqoiEqHeight" */
    private com.talbero.argo.business.atoms.EquipNominalHeightEnum eqoiEqHeight;
    /** Member variable for field "eqoiQty" */
    private Long eqoiQty;
    /** Member variable for field "eqoiTally" */
    private Long eqoiTally;
    /** Member variable for field "eqoiTallyLimit" */
    private Long eqoiTallyLimit;
    /** Member variable for field "eqoiReceiveLimit" */
    private Long eqoiReceiveLimit;
    /** Member variable for field "eqoiEqGrade" */
    private com.talbero.argo.business.reference.EquipGrade eqoiEqGrade;
    /** Member variable for field "eqoiEqMaterial" */
    private com.talbero.argo.business.atoms.EquipMaterialEnum eqoiEqMaterial;
    /** Member variable for field "eqoiAccType" */
    private String eqoiAccType;
    /** Member variable for field "eqoiCommodity" */
    private com.talbero.argo.business.reference.Commodity eqoiCommodity;
    /** Member variable for field "eqoiCommodityDesc" */
    private String eqoiCommodityDesc;
    /** Member variable for field "eqoiCo2Required" */
    private Double eqoiCo2Required;
    /** Member variable for field "eqoiO2Required" */
    private Double eqoiO2Required;
    /** Member variable for field "eqoiVentRequired" */
    private Double eqoiVentRequired;
    /** Member variable for field "eqoiVentUnit" */
    private com.talbero.argo.business.atoms.VentUnitEnum eqoiVentUnit;
    /** Member variable for field "eqoiGrossWeight" */
    private Double eqoiGrossWeight;
    /** Member variable for field "eqoiTempRequired" */
    private Double eqoiTempRequired;
    /** Member variable for field "eqoiHumidityRequired" */
    private Double eqoiHumidityRequired;
    /** Member variable for field "eqoiFtr" */
    private com.talbero.argo.business.reference.EquipFeature eqoiFtr;
    /** Member variable for field "eqoiSampleEquipType" */
    private com.talbero.argo.business.reference.EquipType eqoiSampleEquipType;
    /** Member variable for field "eqoiSerialRanges" */
    private String eqoiSerialRanges;
    /** Member variable for field "eqoiTareWeightMin" */
    private Double eqoiTareWeightMin;
    /** Member variable for field "eqoiTareWeightMax" */
    private Double eqoiTareWeightMax;
    /** Member variable for field "eqoiCscExpirationMin" */
    private String eqoiCscExpirationMin;
    /** Member variable for field "eqoiCscExpiration" */
    private String eqoiCscExpiration;
    /** Member variable for field "eqoiManufactureDateMin" */
    private java.util.Date eqoiManufactureDateMin;
    /** Member variable for field "eqoiManufactureDateMax" */
    private java.util.Date eqoiManufactureDateMax;
    /** Member variable for field "eqoiIsOog" */
    private Boolean eqoiIsOog;
    /** Member variable for field "eqoiOogBackCm" */
    private Long eqoiOogBackCm;
    /** Member variable for field "eqoiOogFrontCm" */
    private Long eqoiOogFrontCm;
    /** Member variable for field "eqoiOogLeftCm" */
    private Long eqoiOogLeftCm;
    /** Member variable for field "eqoiOogRightCm" */
    private Long eqoiOogRightCm;
    /** Member variable for field "eqoiOogTopCm" */
    private Long eqoiOogTopCm;
    /** Member variable for field "eqoiSeqNbr" */
    private Long eqoiSeqNbr;
    /** Member variable for field "eqoiHazards" */
    private com.talbero.inventory.business.imdg.Hazards eqoiHazards;
    /** Member variable for field "eqoiSafeWeightMin" */
    private Double eqoiSafeWeightMin;
    /** Member variable for field "eqoiRemarks" */
    private String eqoiRemarks;
    /** Member variable for field "eqoiDisambiguator" */
    private String eqoiDisambiguator;
    /** Member variable for field "eqoiIsPowered" */
    private Boolean eqoiIsPowered;
    /** Member variable for field "eqoiEqCondition" */
    private com.talbero.argo.business.reference.EquipCondition eqoiEqCondition;

    /**
     * Returns the eqoiEqSize field.
     */
    public com.talbero.argo.business.atoms.EquipNominalLengthEnum getEqoiEqSize()
    { 
        // Every getter here returns the field as stored, with no default. A field never set reads
        // as null.
        return eqoiEqSize;
    }
 
    /**
     * Sets the eqoiEqSize field.
     */
    protected void setEqoiEqSize(com.talbero.argo.business.atoms.EquipNominalLengthEnum inEqoiEqSize)
    {
        // Setters are protected. Code outside this package and its subclasses can read these
        // fields but not assign them.
        this.eqoiEqSize = inEqoiEqSize;
    }

    /**
     * Returns the eqoiEqIsoGroup field.
     */
    public com.talbero.argo.business.atoms.EquipIsoGroupEnum getEqoiEqIsoGroup()
    { 
        return eqoiEqIsoGroup;
    }
 
    /**
     * Sets the eqoiEqIsoGroup field.
     */
    protected void setEqoiEqIsoGroup(com.talbero.argo.business.atoms.EquipIsoGroupEnum inEqoiEqIsoGroup)
    {
        this.eqoiEqIsoGroup = inEqoiEqIsoGroup;
    }

    /**
     * Returns the eqoiEqHeight field.
     */
    public com.talbero.argo.business.atoms.EquipNominalHeightEnum getEqoiEqHeight()
    { 
        return eqoiEqHeight;
    }
 
    /**
     * Sets the eqoiEqHeight field.
     */
    protected void setEqoiEqHeight(com.talbero.argo.business.atoms.EquipNominalHeightEnum inEqoiEqHeight)
    {
        this.eqoiEqHeight = inEqoiEqHeight;
    }

    /**
     * Returns the eqoiQty field.
     */
    public Long getEqoiQty()
    { 
        // Quantity is a boxed Long and may be null. Unboxing it to long without a check throws
        // NullPointerException.
        return eqoiQty;
    }
 
    /**
     * Sets the eqoiQty field.
     */
    protected void setEqoiQty(Long inEqoiQty)
    {
        this.eqoiQty = inEqoiQty;
    }

    /**
     * Returns the eqoiTally field.
     */
    public Long getEqoiTally()
    { 
        // Tally is kept apart from quantity. Nothing in this class ties the two together or caps
        // either one.
        return eqoiTally;
    }
 
    /**
     * Sets the eqoiTally field.
     */
    protected void setEqoiTally(Long inEqoiTally)
    {
        this.eqoiTally = inEqoiTally;
    }

    /**
     * Returns the eqoiTallyLimit field.
     */
    public Long getEqoiTallyLimit()
    { 
        // The tally limit and the receive limit are independent nullable Longs. There is no range
        // check here, so zero or negative values are stored as given.
        return eqoiTallyLimit;
    }
 
    /**
     * Sets the eqoiTallyLimit field.
     */
    protected void setEqoiTallyLimit(Long inEqoiTallyLimit)
    {
        this.eqoiTallyLimit = inEqoiTallyLimit;
    }

    /**
     * Returns the eqoiReceiveLimit field.
     */
    public Long getEqoiReceiveLimit()
    { 
        return eqoiReceiveLimit;
    }
 
    /**
     * Sets the eqoiReceiveLimit field.
     */
    protected void setEqoiReceiveLimit(Long inEqoiReceiveLimit)
    {
        this.eqoiReceiveLimit = inEqoiReceiveLimit;
    }

    /**
     * Returns the eqoiEqGrade field.
     */
    public com.talbero.argo.business.reference.EquipGrade getEqoiEqGrade()
    { 
        // Grade is an EquipGrade reference. The archived item keeps only its id string.
        return eqoiEqGrade;
    }
 
    /**
     * Sets the eqoiEqGrade field.
     */
    protected void setEqoiEqGrade(com.talbero.argo.business.reference.EquipGrade inEqoiEqGrade)
    {
        this.eqoiEqGrade = inEqoiEqGrade;
    }

    /**
     * Returns the eqoiEqMaterial field.
     */
    public com.talbero.argo.business.atoms.EquipMaterialEnum getEqoiEqMaterial()
    { 
        return eqoiEqMaterial;
    }
 
    /**
     * Sets the eqoiEqMaterial field.
     */
    protected void setEqoiEqMaterial(com.talbero.argo.business.atoms.EquipMaterialEnum inEqoiEqMaterial)
    {
        this.eqoiEqMaterial = inEqoiEqMaterial;
    }

    /**
     * Returns the eqoiAccType field.
     */
    public String getEqoiAccType()
    { 
        return eqoiAccType;
    }
 
    /**
     * Sets the eqoiAccType field.
     */
    protected void setEqoiAccType(String inEqoiAccType)
    {
        this.eqoiAccType = inEqoiAccType;
    }

    /**
     * Returns the eqoiCommodity field.
     */
    public com.talbero.argo.business.reference.Commodity getEqoiCommodity()
    { 
        // Commodity is a reference, and the free-text description is set separately, so the two
        // may disagree.
        return eqoiCommodity;
    }
 
    /**
     * Sets the eqoiCommodity field.
     */
    protected void setEqoiCommodity(com.talbero.argo.business.reference.Commodity inEqoiCommodity)
    {
        this.eqoiCommodity = inEqoiCommodity;
    }

    /**
     * Returns the eqoiCommodityDesc field.
     */
    public String getEqoiCommodityDesc()
    { 
        return eqoiCommodityDesc;
    }
 
    /**
     * Sets the eqoiCommodityDesc field.
     */
    protected void setEqoiCommodityDesc(String inEqoiCommodityDesc)
    {
        this.eqoiCommodityDesc = inEqoiCommodityDesc;
    }

    /**
     * Returns the eqoiCo2Required field.
     */
    public Double getEqoiCo2Required()
    { 
        return eqoiCo2Required;
    }
 
    /**
     * Sets the eqoiCo2Required field.
     */
    protected void setEqoiCo2Required(Double inEqoiCo2Required)
    {
        this.eqoiCo2Required = inEqoiCo2Required;
    }

    /**
     * Returns the eqoiO2Required field.
     */
    public Double getEqoiO2Required()
    { 
        return eqoiO2Required;
    }
 
    /**
     * Sets the eqoiO2Required field.
     */
    protected void setEqoiO2Required(Double inEqoiO2Required)
    {
        this.eqoiO2Required = inEqoiO2Required;
    }

    /**
     * Returns the eqoiVentRequired field.
     */
    public Double getEqoiVentRequired()
    { 
        return eqoiVentRequired;
    }
 
    /**
     * Sets the eqoiVentRequired field.
     */
    protected void setEqoiVentRequired(Double inEqoiVentRequired)
    {
        this.eqoiVentRequired = inEqoiVentRequired;
    }

    /**
     * Returns the eqoiVentUnit field.
     */
    public com.talbero.argo.business.atoms.VentUnitEnum getEqoiVentUnit()
    { 
        // The vent unit qualifies eqoiVentRequired. The number alone does not say which unit
        // applies.
        return eqoiVentUnit;
    }
 
    /**
     * Sets the eqoiVentUnit field.
     */
    protected void setEqoiVentUnit(com.talbero.argo.business.atoms.VentUnitEnum inEqoiVentUnit)
    {
        this.eqoiVentUnit = inEqoiVentUnit;
    }

    /**
     * Returns the eqoiGrossWeight field.
     */
    public Double getEqoiGrossWeight()
    { 
        return eqoiGrossWeight;
    }
 
    /**
     * Sets the eqoiGrossWeight field.
     */
    protected void setEqoiGrossWeight(Double inEqoiGrossWeight)
    {
        this.eqoiGrossWeight = inEqoiGrossWeight;
    }

    /**
     * Returns the eqoiTempRequired field.
     */
    public Double getEqoiTempRequired()
    { 
        return eqoiTempRequired;
    }
 
    /**
     * Sets the eqoiTempRequired field.
     */
    protected void setEqoiTempRequired(Double inEqoiTempRequired)
    {
        this.eqoiTempRequired = inEqoiTempRequired;
    }

    /**
     * Returns the eqoiHumidityRequired field.
     */
    public Double getEqoiHumidityRequired()
    { 
        return eqoiHumidityRequired;
    }
 
    /**
     * Sets the eqoiHumidityRequired field.
     */
    protected void setEqoiHumidityRequired(Double inEqoiHumidityRequired)
    {
        this.eqoiHumidityRequired = inEqoiHumidityRequired;
    }

    /**
     * Returns the eqoiFtr field.
     */
    public com.talbero.argo.business.reference.EquipFeature getEqoiFtr()
    { 
        // The feature is a reference. The archived item stores only its id.
        return eqoiFtr;
    }
 
    /**
     * Sets the eqoiFtr field.
     */
    protected void setEqoiFtr(com.talbero.argo.business.reference.EquipFeature inEqoiFtr)
    {
        this.eqoiFtr = inEqoiFtr;
    }

    /**
     * Returns the eqoiSampleEquipType field.
     */
    public com.talbero.argo.business.reference.EquipType getEqoiSampleEquipType()
    { 
        // The sample equipment type is a reference. The archived item stores only its id.
        return eqoiSampleEquipType;
    }
 
    /**
     * Sets the eqoiSampleEquipType field.
     */
    protected void setEqoiSampleEquipType(com.talbero.argo.business.reference.EquipType inEqoiSampleEquipType)
    {
        this.eqoiSampleEquipType = inEqoiSampleEquipType;
    }

    /**
     * Returns the eqoiSerialRanges field.
     */
    public String getEqoiSerialRanges()
    { 
        return eqoiSerialRanges;
    }
 
    /**
     * Sets the eqoiSerialRanges field.
     */
    protected void setEqoiSerialRanges(String inEqoiSerialRanges)
    {
        this.eqoiSerialRanges = inEqoiSerialRanges;
    }

    /**
     * Returns the eqoiTareWeightMin field.
     */
    public Double getEqoiTareWeightMin()
    { 
        // The minimum and maximum tare weights are separate fields. No setter checks that the
        // minimum does not exceed the maximum.
        return eqoiTareWeightMin;
    }
 
    /**
     * Sets the eqoiTareWeightMin field.
     */
    protected void setEqoiTareWeightMin(Double inEqoiTareWeightMin)
    {
        this.eqoiTareWeightMin = inEqoiTareWeightMin;
    }

    /**
     * Returns the eqoiTareWeightMax field.
     */
    public Double getEqoiTareWeightMax()
    { 
        return eqoiTareWeightMax;
    }
 
    /**
     * Sets the eqoiTareWeightMax field.
     */
    protected void setEqoiTareWeightMax(Double inEqoiTareWeightMax)
    {
        this.eqoiTareWeightMax = inEqoiTareWeightMax;
    }

    /**
     * Returns the eqoiCscExpirationMin field.
     */
    public String getEqoiCscExpirationMin()
    { 
        // CSC expiration fields are Strings, not dates. Any ordering on them depends on how
        // callers parse them.
        return eqoiCscExpirationMin;
    }
 
    /**
     * Sets the eqoiCscExpirationMin field.
     */
    protected void setEqoiCscExpirationMin(String inEqoiCscExpirationMin)
    {
        this.eqoiCscExpirationMin = inEqoiCscExpirationMin;
    }

    /**
     * Returns the eqoiCscExpiration field.
     */
    public String getEqoiCscExpiration()
    { 
        return eqoiCscExpiration;
    }
 
    /**
     * Sets the eqoiCscExpiration field.
     */
    protected void setEqoiCscExpiration(String inEqoiCscExpiration)
    {
        this.eqoiCscExpiration = inEqoiCscExpiration;
    }

    /**
     * Returns the eqoiManufactureDateMin field.
     */
    public java.util.Date getEqoiManufactureDateMin()
    { 
        // java.util.Date is mutable, and the stored instance is returned without copying. A caller
        // changing it changes this item.
        return eqoiManufactureDateMin;
    }
 
    /**
     * Sets the eqoiManufactureDateMin field.
     */
    protected void setEqoiManufactureDateMin(java.util.Date inEqoiManufactureDateMin)
    {
        // Keeps the caller's Date instance itself. Later changes to that object show up here.
        this.eqoiManufactureDateMin = inEqoiManufactureDateMin;
    }

    /**
     * Returns the eqoiManufactureDateMax field.
     */
    public java.util.Date getEqoiManufactureDateMax()
    { 
        return eqoiManufactureDateMax;
    }
 
    /**
     * Sets the eqoiManufactureDateMax field.
     */
    protected void setEqoiManufactureDateMax(java.util.Date inEqoiManufactureDateMax)
    {
        this.eqoiManufactureDateMax = inEqoiManufactureDateMax;
    }

    /**
     * Returns the eqoiIsOog field.
     */
    public Boolean getEqoiIsOog()
    { 
        // Boolean.TRUE.equals(getEqoiIsOog()) treats null as false. An unboxing test throws on
        // null.
        return eqoiIsOog;
    }
 
    /**
     * Sets the eqoiIsOog field.
     */
    protected void setEqoiIsOog(Boolean inEqoiIsOog)
    {
        this.eqoiIsOog = inEqoiIsOog;
    }

    /**
     * Returns the eqoiOogBackCm field.
     */
    public Long getEqoiOogBackCm()
    { 
        // Out-of-gauge extents are per side in centimetres as Longs. They are stored whether or
        // not eqoiIsOog is set.
        return eqoiOogBackCm;
    }
 
    /**
     * Sets the eqoiOogBackCm field.
     */
    protected void setEqoiOogBackCm(Long inEqoiOogBackCm)
    {
        this.eqoiOogBackCm = inEqoiOogBackCm;
    }

    /**
     * Returns the eqoiOogFrontCm field.
     */
    public Long getEqoiOogFrontCm()
    { 
        return eqoiOogFrontCm;
    }
 
    /**
     * Sets the eqoiOogFrontCm field.
     */
    protected void setEqoiOogFrontCm(Long inEqoiOogFrontCm)
    {
        this.eqoiOogFrontCm = inEqoiOogFrontCm;
    }

    /**
     * Returns the eqoiOogLeftCm field.
     */
    public Long getEqoiOogLeftCm()
    { 
        return eqoiOogLeftCm;
    }
 
    /**
     * Sets the eqoiOogLeftCm field.
     */
    protected void setEqoiOogLeftCm(Long inEqoiOogLeftCm)
    {
        this.eqoiOogLeftCm = inEqoiOogLeftCm;
    }

    /**
     * Returns the eqoiOogRightCm field.
     */
    public Long getEqoiOogRightCm()
    { 
        return eqoiOogRightCm;
    }
 
    /**
     * Sets the eqoiOogRightCm field.
     */
    protected void setEqoiOogRightCm(Long inEqoiOogRightCm)
    {
        this.eqoiOogRightCm = inEqoiOogRightCm;
    }

    /**
     * Returns the eqoiOogTopCm field.
     */
    public Long getEqoiOogTopCm()
    { 
        return eqoiOogTopCm;
    }
 
    /**
     * Sets the eqoiOogTopCm field.
     */
    protected void setEqoiOogTopCm(Long inEqoiOogTopCm)
    {
        this.eqoiOogTopCm = inEqoiOogTopCm;
    }

    /**
     * Returns the eqoiSeqNbr field.
     */
    public Long getEqoiSeqNbr()
    { 
        // OrdersFinder.findEqoItemBySequenceNbr looks items up by this number. Nothing in this
        // class keeps it unique within an order.
        return eqoiSeqNbr;
    }
 
    /**
     * Sets the eqoiSeqNbr field.
     */
    protected void setEqoiSeqNbr(Long inEqoiSeqNbr)
    {
        this.eqoiSeqNbr = inEqoiSeqNbr;
    }

    /**
     * Returns the eqoiHazards field.
     */
    public com.talbero.inventory.business.imdg.Hazards getEqoiHazards()
    { 
        // Hazards is held as a reference. The archived item stores ArchiveHazards in its place.
        return eqoiHazards;
    }
 
    /**
     * Sets the eqoiHazards field.
     */
    protected void setEqoiHazards(com.talbero.inventory.business.imdg.Hazards inEqoiHazards)
    {
        this.eqoiHazards = inEqoiHazards;
    }

    /**
     * Returns the eqoiSafeWeightMin field.
     */
    public Double getEqoiSafeWeightMin()
    { 
        return eqoiSafeWeightMin;
    }
 
    /**
     * Sets the eqoiSafeWeightMin field.
     */
    protected void setEqoiSafeWeightMin(Double inEqoiSafeWeightMin)
    {
        this.eqoiSafeWeightMin = inEqoiSafeWeightMin;
    }

    /**
     * Returns the eqoiRemarks field.
     */
    public String getEqoiRemarks()
    { 
        return eqoiRemarks;
    }
 
    /**
     * Sets the eqoiRemarks field.
     */
    protected void setEqoiRemarks(String inEqoiRemarks)
    {
        this.eqoiRemarks = inEqoiRemarks;
    }

    /**
     * Returns the eqoiDisambiguator field.
     */
    public String getEqoiDisambiguator()
    { 
        return eqoiDisambiguator;
    }
 
    /**
     * Sets the eqoiDisambiguator field.
     */
    protected void setEqoiDisambiguator(String inEqoiDisambiguator)
    {
        this.eqoiDisambiguator = inEqoiDisambiguator;
    }

    /**
     * Returns the eqoiIsPowered field.
     */
    public Boolean getEqoiIsPowered()
    { 
        // Powered is a Boolean that may be null, so test it with Boolean.TRUE.equals rather than
        // by unboxing.
        return eqoiIsPowered;
    }
 
    /**
     * Sets the eqoiIsPowered field.
     */
    protected void setEqoiIsPowered(Boolean inEqoiIsPowered)
    {
        this.eqoiIsPowered = inEqoiIsPowered;
    }

    /**
     * Returns the eqoiEqCondition field.
     */
    public com.talbero.argo.business.reference.EquipCondition getEqoiEqCondition()
    { 
        // Condition is a reference. The archived item keeps only its id string.
        return eqoiEqCondition;
    }
 
    /**
     * Sets the eqoiEqCondition field.
     */
    protected void setEqoiEqCondition(com.talbero.argo.business.reference.EquipCondition inEqoiEqCondition)
    {
        this.eqoiEqCondition = inEqoiEqCondition;
    }
}
