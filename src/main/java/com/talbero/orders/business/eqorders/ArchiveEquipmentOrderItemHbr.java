/*
 * Holds the persisted state of an archived equipment order item as private fields, each with a
 * public getter and setter. Every field is a boxed or reference type, so each stays null until it
 * is set, and any getter may return null. Unlike EquipmentOrderItemHbr, whose setters are
 * protected, every setter here is public. The fields for grade, commodity, feature, sample
 * equipment type and condition are Strings, while EquipmentOrderItemHbr holds objects for them.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.inventory.business.imdg.ArchiveHazards;
import com.talbero.inventory.business.units.ArchiveEqBaseOrderItem;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent fields of an archived equipment order item; the live item's references are kept by
 * their ids. It can be extended by its child classes.
 */
public abstract class ArchiveEquipmentOrderItemHbr extends ArchiveEqBaseOrderItem implements Serializable {

    /**
     * These three fields form the same length, ISO group and height triplet that OrdersFinder uses
     * to match order items.
     */
    private EquipNominalLengthEnum arEqoiEqSize;
    private EquipIsoGroupEnum arEqoiEqIsoGroup;
    private EquipNominalHeightEnum arEqoiEqHeight;
    /**
     * Quantity, tally and the two limits are separate boxed Longs. Nothing here ties the tally to
     * the quantity or to either limit.
     */
    private Long arEqoiQty;
    private Long arEqoiTally;
    private Long arEqoiTallyLimit;
    private Long arEqoiReceiveLimit;
    /**
     * This is a String, where EquipmentOrderItemHbr holds an EquipGrade object.
     */
    private String arEqoiEqGradeId;
    private EquipMaterialEnum arEqoiEqMaterial;
    private String arEqoiAccType;
    /**
     * This is a String, whereas eqoiCommodity in EquipmentOrderItemHbr is a Commodity object. The
     * description beside it is a separate free-text field.
     */
    private String arEqoiCommodityId;
    private String arEqoiCommodityDesc;
    /**
     * Each required reading is a boxed Double, so null and 0.0 stay distinct.
     */
    private Double arEqoiCo2Required;
    private Double arEqoiO2Required;
    private Double arEqoiVentRequired;
    /**
     * This value is meaningful together with arEqoiVentRequired, and the two are set
     * independently.
     */
    private VentUnitEnum arEqoiVentUnit;
    private Double arEqoiGrossWeight;
    private Double arEqoiTempRequired;
    private Double arEqoiHumidityRequired;
    /**
     * This is a String, where EquipmentOrderItemHbr holds an EquipFeature object.
     */
    private String arEqoiFtrId;
    /**
     * This is a String, where EquipmentOrderItemHbr holds an EquipType object.
     */
    private String arEqoiSampleEquipTypeId;
    private String arEqoiSerialRanges;
    /**
     * No check keeps the minimum at or below the maximum, because the two setters assign
     * independently.
     */
    private Double arEqoiTareWeightMin;
    private Double arEqoiTareWeightMax;
    /**
     * Both CSC expiration values are Strings, unlike the manufacture-date bounds below, which are
     * Dates.
     */
    private String arEqoiCscExpirationMin;
    private String arEqoiCscExpiration;
    /**
     * These hold Date references, which are mutable.
     */
    private Date arEqoiManufactureDateMin;
    private Date arEqoiManufactureDateMax;
    /**
     * This is a boxed Boolean, so it can be true, false or null. Unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean arEqoiIsOog;
    /**
     * The five out-of-gauge extents are independent boxed Longs with a Cm suffix. Any of them may
     * be null whatever arEqoiIsOog holds.
     */
    private Long arEqoiOogBackCm;
    private Long arEqoiOogFrontCm;
    private Long arEqoiOogLeftCm;
    private Long arEqoiOogRightCm;
    private Long arEqoiOogTopCm;
    private Long arEqoiSeqNbr;
    /**
     * This is an ArchiveHazards, where EquipmentOrderItemHbr holds a Hazards.
     */
    private ArchiveHazards arEqoiArHazards;
    private Double arEqoiSafeWeightMin;
    private String arEqoiRemarks;
    private String arEqoiDisambiguator;
    /**
     * This is a boxed Boolean with the same null risk on unboxing as arEqoiIsOog.
     */
    private Boolean arEqoiIsPowered;
    /**
     * This is a String, where EquipmentOrderItemHbr holds an EquipCondition object.
     */
    private String arEqoiEqConditionId;
    /**
     * This field and the next have no counterpart among the fields of EquipmentOrderItemHbr.
     */
    private Date arEqoiArchiveDate;
    private Long arEqoiOriginalGkey;


    /**
     * The class is abstract, so this constructor runs only through a subclass, and every field
     * starts as null.
     */
    public ArchiveEquipmentOrderItemHbr() {
    }

    public EquipNominalLengthEnum getArEqoiEqSize() {
        return arEqoiEqSize;
    }

    public void setArEqoiEqSize(EquipNominalLengthEnum arEqoiEqSize) {
        this.arEqoiEqSize = arEqoiEqSize;
    }

    public EquipIsoGroupEnum getArEqoiEqIsoGroup() {
        return arEqoiEqIsoGroup;
    }

    public void setArEqoiEqIsoGroup(EquipIsoGroupEnum arEqoiEqIsoGroup) {
        this.arEqoiEqIsoGroup = arEqoiEqIsoGroup;
    }

    public EquipNominalHeightEnum getArEqoiEqHeight() {
        return arEqoiEqHeight;
    }

    public void setArEqoiEqHeight(EquipNominalHeightEnum arEqoiEqHeight) {
        this.arEqoiEqHeight = arEqoiEqHeight;
    }

    /**
     * This returns a boxed Long that may be null, so comparing it with == tests identity, not
     * value.
     */
    public Long getArEqoiQty() {
        return arEqoiQty;
    }

    /**
     * The value is stored as given, with no range or sign check.
     */
    public void setArEqoiQty(Long arEqoiQty) {
        this.arEqoiQty = arEqoiQty;
    }

    public Long getArEqoiTally() {
        return arEqoiTally;
    }

    public void setArEqoiTally(Long arEqoiTally) {
        this.arEqoiTally = arEqoiTally;
    }

    public Long getArEqoiTallyLimit() {
        return arEqoiTallyLimit;
    }

    public void setArEqoiTallyLimit(Long arEqoiTallyLimit) {
        this.arEqoiTallyLimit = arEqoiTallyLimit;
    }

    public Long getArEqoiReceiveLimit() {
        return arEqoiReceiveLimit;
    }

    public void setArEqoiReceiveLimit(Long arEqoiReceiveLimit) {
        this.arEqoiReceiveLimit = arEqoiReceiveLimit;
    }

    public String getArEqoiEqGradeId() {
        return arEqoiEqGradeId;
    }

    public void setArEqoiEqGradeId(String arEqoiEqGradeId) {
        this.arEqoiEqGradeId = arEqoiEqGradeId;
    }

    public EquipMaterialEnum getArEqoiEqMaterial() {
        return arEqoiEqMaterial;
    }

    public void setArEqoiEqMaterial(EquipMaterialEnum arEqoiEqMaterial) {
        this.arEqoiEqMaterial = arEqoiEqMaterial;
    }

    public String getArEqoiAccType() {
        return arEqoiAccType;
    }

    public void setArEqoiAccType(String arEqoiAccType) {
        this.arEqoiAccType = arEqoiAccType;
    }

    public String getArEqoiCommodityId() {
        return arEqoiCommodityId;
    }

    public void setArEqoiCommodityId(String arEqoiCommodityId) {
        this.arEqoiCommodityId = arEqoiCommodityId;
    }

    public String getArEqoiCommodityDesc() {
        return arEqoiCommodityDesc;
    }

    public void setArEqoiCommodityDesc(String arEqoiCommodityDesc) {
        this.arEqoiCommodityDesc = arEqoiCommodityDesc;
    }

    public Double getArEqoiCo2Required() {
        return arEqoiCo2Required;
    }

    public void setArEqoiCo2Required(Double arEqoiCo2Required) {
        this.arEqoiCo2Required = arEqoiCo2Required;
    }

    public Double getArEqoiO2Required() {
        return arEqoiO2Required;
    }

    public void setArEqoiO2Required(Double arEqoiO2Required) {
        this.arEqoiO2Required = arEqoiO2Required;
    }

    public Double getArEqoiVentRequired() {
        return arEqoiVentRequired;
    }

    public void setArEqoiVentRequired(Double arEqoiVentRequired) {
        this.arEqoiVentRequired = arEqoiVentRequired;
    }

    public VentUnitEnum getArEqoiVentUnit() {
        return arEqoiVentUnit;
    }

    public void setArEqoiVentUnit(VentUnitEnum arEqoiVentUnit) {
        this.arEqoiVentUnit = arEqoiVentUnit;
    }

    public Double getArEqoiGrossWeight() {
        return arEqoiGrossWeight;
    }

    public void setArEqoiGrossWeight(Double arEqoiGrossWeight) {
        this.arEqoiGrossWeight = arEqoiGrossWeight;
    }

    public Double getArEqoiTempRequired() {
        return arEqoiTempRequired;
    }

    public void setArEqoiTempRequired(Double arEqoiTempRequired) {
        this.arEqoiTempRequired = arEqoiTempRequired;
    }

    public Double getArEqoiHumidityRequired() {
        return arEqoiHumidityRequired;
    }

    public void setArEqoiHumidityRequired(Double arEqoiHumidityRequired) {
        this.arEqoiHumidityRequired = arEqoiHumidityRequired;
    }

    public String getArEqoiFtrId() {
        return arEqoiFtrId;
    }

    public void setArEqoiFtrId(String arEqoiFtrId) {
        this.arEqoiFtrId = arEqoiFtrId;
    }

    public String getArEqoiSampleEquipTypeId() {
        return arEqoiSampleEquipTypeId;
    }

    public void setArEqoiSampleEquipTypeId(String arEqoiSampleEquipTypeId) {
        this.arEqoiSampleEquipTypeId = arEqoiSampleEquipTypeId;
    }

    public String getArEqoiSerialRanges() {
        return arEqoiSerialRanges;
    }

    public void setArEqoiSerialRanges(String arEqoiSerialRanges) {
        this.arEqoiSerialRanges = arEqoiSerialRanges;
    }

    public Double getArEqoiTareWeightMin() {
        return arEqoiTareWeightMin;
    }

    public void setArEqoiTareWeightMin(Double arEqoiTareWeightMin) {
        this.arEqoiTareWeightMin = arEqoiTareWeightMin;
    }

    public Double getArEqoiTareWeightMax() {
        return arEqoiTareWeightMax;
    }

    public void setArEqoiTareWeightMax(Double arEqoiTareWeightMax) {
        this.arEqoiTareWeightMax = arEqoiTareWeightMax;
    }

    public String getArEqoiCscExpirationMin() {
        return arEqoiCscExpirationMin;
    }

    public void setArEqoiCscExpirationMin(String arEqoiCscExpirationMin) {
        this.arEqoiCscExpirationMin = arEqoiCscExpirationMin;
    }

    public String getArEqoiCscExpiration() {
        return arEqoiCscExpiration;
    }

    public void setArEqoiCscExpiration(String arEqoiCscExpiration) {
        this.arEqoiCscExpiration = arEqoiCscExpiration;
    }

    /**
     * The same mutable Date is returned, so a caller that changes it also changes this field.
     */
    public Date getArEqoiManufactureDateMin() {
        return arEqoiManufactureDateMin;
    }

    /**
     * The reference is stored without a copy, so later changes by the caller to that Date show up
     * here.
     */
    public void setArEqoiManufactureDateMin(Date arEqoiManufactureDateMin) {
        this.arEqoiManufactureDateMin = arEqoiManufactureDateMin;
    }

    public Date getArEqoiManufactureDateMax() {
        return arEqoiManufactureDateMax;
    }

    public void setArEqoiManufactureDateMax(Date arEqoiManufactureDateMax) {
        this.arEqoiManufactureDateMax = arEqoiManufactureDateMax;
    }

    /**
     * This may return null, so callers should compare with Boolean.TRUE.equals rather than
     * unboxing.
     */
    public Boolean getArEqoiIsOog() {
        return arEqoiIsOog;
    }

    public void setArEqoiIsOog(Boolean arEqoiIsOog) {
        this.arEqoiIsOog = arEqoiIsOog;
    }

    public Long getArEqoiOogBackCm() {
        return arEqoiOogBackCm;
    }

    public void setArEqoiOogBackCm(Long arEqoiOogBackCm) {
        this.arEqoiOogBackCm = arEqoiOogBackCm;
    }

    public Long getArEqoiOogFrontCm() {
        return arEqoiOogFrontCm;
    }

    public void setArEqoiOogFrontCm(Long arEqoiOogFrontCm) {
        this.arEqoiOogFrontCm = arEqoiOogFrontCm;
    }

    public Long getArEqoiOogLeftCm() {
        return arEqoiOogLeftCm;
    }

    public void setArEqoiOogLeftCm(Long arEqoiOogLeftCm) {
        this.arEqoiOogLeftCm = arEqoiOogLeftCm;
    }

    public Long getArEqoiOogRightCm() {
        return arEqoiOogRightCm;
    }

    public void setArEqoiOogRightCm(Long arEqoiOogRightCm) {
        this.arEqoiOogRightCm = arEqoiOogRightCm;
    }

    public Long getArEqoiOogTopCm() {
        return arEqoiOogTopCm;
    }

    public void setArEqoiOogTopCm(Long arEqoiOogTopCm) {
        this.arEqoiOogTopCm = arEqoiOogTopCm;
    }

    public Long getArEqoiSeqNbr() {
        return arEqoiSeqNbr;
    }

    public void setArEqoiSeqNbr(Long arEqoiSeqNbr) {
        this.arEqoiSeqNbr = arEqoiSeqNbr;
    }

    /**
     * This returns the same ArchiveHazards object that is held in the field.
     */
    public ArchiveHazards getArEqoiArHazards() {
        return arEqoiArHazards;
    }

    public void setArEqoiArHazards(ArchiveHazards arEqoiArHazards) {
        this.arEqoiArHazards = arEqoiArHazards;
    }

    public Double getArEqoiSafeWeightMin() {
        return arEqoiSafeWeightMin;
    }

    public void setArEqoiSafeWeightMin(Double arEqoiSafeWeightMin) {
        this.arEqoiSafeWeightMin = arEqoiSafeWeightMin;
    }

    public String getArEqoiRemarks() {
        return arEqoiRemarks;
    }

    public void setArEqoiRemarks(String arEqoiRemarks) {
        this.arEqoiRemarks = arEqoiRemarks;
    }

    public String getArEqoiDisambiguator() {
        return arEqoiDisambiguator;
    }

    public void setArEqoiDisambiguator(String arEqoiDisambiguator) {
        this.arEqoiDisambiguator = arEqoiDisambiguator;
    }

    public Boolean getArEqoiIsPowered() {
        return arEqoiIsPowered;
    }

    public void setArEqoiIsPowered(Boolean arEqoiIsPowered) {
        this.arEqoiIsPowered = arEqoiIsPowered;
    }

    public String getArEqoiEqConditionId() {
        return arEqoiEqConditionId;
    }

    public void setArEqoiEqConditionId(String arEqoiEqConditionId) {
        this.arEqoiEqConditionId = arEqoiEqConditionId;
    }

    /**
     * This returns the stored Date reference itself, so changes made to it by the caller affect
     * this field.
     */
    public Date getArEqoiArchiveDate() {
        return arEqoiArchiveDate;
    }

    /**
     * The archive date is stored exactly as given, and nothing here sets it.
     */
    public void setArEqoiArchiveDate(Date arEqoiArchiveDate) {
        this.arEqoiArchiveDate = arEqoiArchiveDate;
    }

    public Long getArEqoiOriginalGkey() {
        return arEqoiOriginalGkey;
    }

    /**
     * The value is stored as given, with no check on whether it is null.
     */
    public void setArEqoiOriginalGkey(Long arEqoiOriginalGkey) {
        this.arEqoiOriginalGkey = arEqoiOriginalGkey;
    }
}
