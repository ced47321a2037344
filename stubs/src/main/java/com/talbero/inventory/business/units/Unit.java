/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class Unit extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.Serviceable,
        com.talbero.framework.persistence.IArchiveable, com.talbero.argo.business.model.ILocation {

    private com.talbero.inventory.business.units.UnitEquipment _unitPrimaryUe;
    public com.talbero.inventory.business.units.UnitEquipment getUnitPrimaryUe() {
        return _unitPrimaryUe;
    }


    /** The unit's visit at the facility that has not departed (nor been retired), or null. */
    public com.talbero.inventory.business.units.UnitFacilityVisit getUfvForFacilityLiveOnly(com.talbero.argo.business.model.Facility inFacility) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvUnit"), getPrimaryKey())))) {
            com.talbero.inventory.business.units.UnitFacilityVisit ufv = (com.talbero.inventory.business.units.UnitFacilityVisit) o;
            com.talbero.inventory.business.atoms.UfvTransitStateEnum state = ufv.getUfvTransitState();
            boolean atFacility = inFacility == null || inFacility.equals(ufv.getFieldValue(com.talbero.inventory.business.api.UnitField.UFV_FACILITY));
            if (atFacility && state != null && state.getKey().compareTo("S70") < 0) {
                return ufv;
            }
        }
        return null;
    }


    /** The unit's visit at the facility that is over (departed or retired), the newest one, or null. */
    public com.talbero.inventory.business.units.UnitFacilityVisit getUfvForFacilityCompletedOnly(com.talbero.argo.business.model.Facility inFacility) {
        com.talbero.inventory.business.units.UnitFacilityVisit found = null;
        for (Object o : getUnitUfvSet()) {
            com.talbero.inventory.business.units.UnitFacilityVisit ufv = (com.talbero.inventory.business.units.UnitFacilityVisit) o;
            com.talbero.inventory.business.atoms.UfvTransitStateEnum state = ufv.getUfvTransitState();
            if ((inFacility == null || inFacility.equals(ufv.getUfvFacility())) && state != null && state.getKey().compareTo("S70") >= 0
                    && (found == null || ufv.getUfvGkey() != null && found.getUfvGkey() != null && ufv.getUfvGkey() > found.getUfvGkey())) {
                found = ufv;
            }
        }
        return found;
    }

    private String _unitId;
    public String getUnitId() {
        return _unitId;
    }

    public void setUnitId(String inUnitId) {
        _unitId = inUnitId;
    }

    public void setUnitPrimaryUe(com.talbero.inventory.business.units.UnitEquipment inUnitPrimaryUe) {
        _unitPrimaryUe = inUnitPrimaryUe;
        if (inUnitPrimaryUe != null) {
            inUnitPrimaryUe.setUeUnit(this);
        }
    }

    public void setUnitVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum inUnitVisitState) {
        _unitVisitState = inUnitVisitState;
    }

    public void setUnitCategory(com.talbero.argo.business.atoms.UnitCategoryEnum inUnitCategory) {
        _unitCategory = inUnitCategory;
    }

    public void setUnitFreightKind(com.talbero.argo.business.atoms.FreightKindEnum inUnitFreightKind) {
        _unitFreightKind = inUnitFreightKind;
    }

    public void setUnitComplex(com.talbero.argo.business.model.Complex inUnitComplex) {
        _unitComplex = inUnitComplex;
    }

    public void setUnitActiveUfvNowActive(com.talbero.inventory.business.units.UnitFacilityVisit inUfv) {
        _unitActiveUfvNowActive = inUfv;
    }

    public java.io.Serializable getPrimaryKey() {
        return _unitGkey;
    }

    /** The stored unit of the gkey, or null. */
    public static Unit hydrate(java.io.Serializable inGkey) {
        return (Unit) com.talbero.framework.persistence.HibernateApi.getInstance().get(Unit.class, inGkey);
    }


    /** The order item the unit's primary equipment leaves against. */
    public com.talbero.inventory.business.units.EqBaseOrderItem getUnitDepartureOrderItem() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeDepartureOrderItem();
    }


    private com.talbero.inventory.business.atoms.UnitVisitStateEnum _unitVisitState;
    public com.talbero.inventory.business.atoms.UnitVisitStateEnum getUnitVisitState() {
        return _unitVisitState;
    }


    /** The unit is no longer reserved: its equipment leaves the order item it was reserved for. */
    public Object cancelReservation() {
        if (_unitPrimaryUe != null) {
            _unitPrimaryUe.switchOrderItem(null);
        }
        _reservedForBooking = false;
        return null;
    }


    private com.talbero.argo.business.atoms.UnitCategoryEnum _unitCategory;
    public com.talbero.argo.business.atoms.UnitCategoryEnum getUnitCategory() {
        return _unitCategory;
    }


    /** A unit always has a routing (empty until set). */
    private com.talbero.inventory.business.units.Routing _unitRouting = new com.talbero.inventory.business.units.Routing();
    public com.talbero.inventory.business.units.Routing getUnitRouting() {
        return _unitRouting;
    }

    /** The discharge ports of the unit's routing, as its fields unitRtgPod1 and unitRtgPod2. */
    public com.talbero.argo.business.reference.RoutingPoint getUnitRtgPod1() {
        return _unitRouting.getRtgPOD1();
    }

    public void setUnitRtgPod1(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _unitRouting.setRtgPOD1(inRoutingPoint);
    }

    public com.talbero.argo.business.reference.RoutingPoint getUnitRtgPod2() {
        return _unitRouting.getRtgPOD2();
    }

    public void setUnitRtgPod2(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _unitRouting.setRtgPOD2(inRoutingPoint);
    }


    /** The unit's visit at the facility stored last (highest key), live or not, or null. */
    public com.talbero.inventory.business.units.UnitFacilityVisit getUfvForFacilityNewest(com.talbero.argo.business.model.Facility inFacility) {
        UnitFacilityVisit newest = null;
        for (Object o : getUnitUfvSet()) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            if ((inFacility == null || inFacility.equals(ufv.getFieldValue(com.talbero.inventory.business.api.UnitField.UFV_FACILITY)))
                    && (newest == null || com.talbero.framework.portal.query.QueryValues.compare(ufv.getPrimaryKey(), newest.getPrimaryKey()) > 0)) {
                newest = ufv;
            }
        }
        return newest;
    }


    public void updateCategory(com.talbero.argo.business.atoms.UnitCategoryEnum inUnitCategoryEnum) {
        _unitCategory = inUnitCategoryEnum;
    }


    /** The equipment of the unit's primary unit equipment. */
    public com.talbero.argo.business.reference.Equipment getPrimaryEq() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeEquipment();
    }


    /** The unit's (primary) equipment. */
    public com.talbero.argo.business.reference.Equipment getUnitEquipment() {
        return getPrimaryEq();
    }

    /** The full id of the unit's primary equipment, as a field. */
    public String getUnitPrimaryEqIdFull() {
        return getPrimaryEq() == null ? null : getPrimaryEq().getEqIdFull();
    }

    /** The type (its id and ISO group) of the unit's primary equipment, as fields. */
    public String getUnitPrimaryEqtypeId() {
        return getPrimaryEq() == null || getPrimaryEq().getEqEquipType() == null ? null : getPrimaryEq().getEqEquipType().getEqtypId();
    }

    public com.talbero.argo.business.atoms.EquipIsoGroupEnum getUnitPrimaryEqtypeIsoGroup() {
        return getPrimaryEq() == null || getPrimaryEq().getEqEquipType() == null ? null : getPrimaryEq().getEqEquipType().getEqtypIsoGroup();
    }

    /** The id of the unit's line operator, as a field. */
    public String getUnitLineOperatorId() {
        return getUnitLineOperator() == null ? null : getUnitLineOperator().getBzuId();
    }

    /** The transit state of the unit's current (active) facility visit, as a field. */
    public com.talbero.inventory.business.atoms.UfvTransitStateEnum getUnitCurrentUfvTransitState() {
        return _unitActiveUfvNowActive == null ? null : _unitActiveUfvNowActive.getUfvTransitState();
    }


    private boolean _unitPreadvised;
    public boolean isUnitPreadvised() {
        return _unitPreadvised;
    }


    /** The unit is no longer preadvised: it leaves the order it was advised against, to leave or to arrive. */
    public Object cancelPreadvise() {
        _unitPreadvised = false;
        if (_unitPrimaryUe != null) {
            _unitPrimaryUe.switchOrderItem(null);
            _unitPrimaryUe.setUeArrivalOrderItem(null);
        }
        return null;
    }

    /** The unit is no longer preadvised to the facility: its advised (not yet arrived) visit there ends too. */
    public void cancelPreadvise(com.talbero.argo.business.model.Facility inFacility) {
        cancelPreadvise();
        for (Object o : getUnitUfvSet()) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            if (ufv.getUfvFacility() == inFacility
                    && com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED.equals(ufv.getUfvVisitState())) {
                ufv.setUfvVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.RETIRED);
            }
        }
    }

    private java.util.Set _unitUfvSet = new java.util.HashSet();

    /** The unit's visits to facilities. */
    public java.util.Set getUnitUfvSet() {
        return _unitUfvSet;
    }


    private com.talbero.inventory.business.units.UnitFacilityVisit _unitActiveUfvNowActive;
    public com.talbero.inventory.business.units.UnitFacilityVisit getUnitActiveUfvNowActive() {
        return _unitActiveUfvNowActive;
    }

    /** The unit's active facility visit, as a field (UNIT_ACTIVE_UFV). */
    public com.talbero.inventory.business.units.UnitFacilityVisit getUnitActiveUfv() {
        return _unitActiveUfvNowActive;
    }


    private Long _unitGkey;
    public Long getUnitGkey() {
        return _unitGkey;
    }


    /** The unit's goods, made (and kept) when it has none. */
    public com.talbero.inventory.business.units.GoodsBase ensureGoods() {
        if (_unitGoods == null) {
            _unitGoods = new com.talbero.inventory.business.units.GoodsBase();
            com.talbero.framework.persistence.HibernateApi.getInstance().save(_unitGoods);
        }
        return _unitGoods;
    }


    private com.talbero.inventory.business.units.GoodsBase _unitGoods;
    public com.talbero.inventory.business.units.GoodsBase getUnitGoods() {
        return _unitGoods;
    }


    private com.talbero.argo.business.model.CarrierVisit _unitDeclaredIbCv;
    public com.talbero.argo.business.model.CarrierVisit getUnitDeclaredIbCv() {
        return _unitDeclaredIbCv;
    }


    public void updateDeclaredIbCv(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _unitDeclaredIbCv = inCarrierVisit;
    }


    private com.talbero.argo.business.model.CarrierVisit _unitDeclaredObCv;
    public com.talbero.argo.business.model.CarrierVisit getUnitDeclaredObCv() {
        return _unitDeclaredObCv;
    }

    public void setUnitDeclaredObCv(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _unitDeclaredObCv = inCarrierVisit;
    }


    private com.talbero.argo.business.reference.LineOperator _unitLineOperator;
    public com.talbero.argo.business.reference.LineOperator getUnitLineOperator() {
        return _unitLineOperator;
    }


    public void setUnitRouting(com.talbero.inventory.business.units.Routing inRouting) {
        _unitRouting = inRouting;
    }


    private Boolean _unitRequiresPower;
    public Boolean getUnitRequiresPower() {
        return _unitRequiresPower;
    }


    private com.talbero.argo.util.FieldChangeTracker _fieldChangeTracker;

    /** Starts noting the changes of the unit's fields. */
    public com.talbero.argo.util.FieldChangeTracker createFieldChangeTracker() {
        _fieldChangeTracker = new com.talbero.argo.util.FieldChangeTracker(this);
        return _fieldChangeTracker;
    }


    /** Where the unit is now: the last known position of its live facility visit (null when it has none). */
    /**
     * Where the unit is: its active facility visit's last known position; a unit not yet arrived is on the carrier it
     * is to arrive on (its arrive position, else its inbound visit).
     */
    public com.talbero.argo.business.model.LocPosition findCurrentPosition() {
        UnitFacilityVisit ufv = getUnitActiveUfvNowActive();
        com.talbero.argo.business.model.LocPosition pos = ufv == null ? null : ufv.getUfvLastKnownPosition();
        if (pos == null && ufv != null) {
            pos = ufv.getUfvArrivePosition();
        }
        if (pos == null && getInboundCv() != null) {
            pos = com.talbero.argo.business.model.LocPosition.createLocPosition(getInboundCv(), null, null);
        }
        return pos;
    }


    private com.talbero.argo.business.atoms.FreightKindEnum _unitFreightKind;
    public com.talbero.argo.business.atoms.FreightKindEnum getUnitFreightKind() {
        return _unitFreightKind;
    }


    private boolean _reservedForBooking;
    public boolean isReservedForBooking() {
        return _reservedForBooking;
    }


    /** Reserves the unit (its equipment) for the order item: the item becomes the unit's departure order item. */
    public Object reserveForOrder(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem, com.talbero.argo.business.reference.Equipment inUnitEquipment)  throws com.talbero.framework.util.BizViolation {
        if (_unitPrimaryUe != null) {
            _unitPrimaryUe.switchOrderItem(inEquipmentOrderItem);
        }
        _reservedForBooking = inEquipmentOrderItem != null
                && com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum.BOOK.equals(inEquipmentOrderItem.getSubType());
        return null;
    }

    /** Reserves the unit for the order item at the facility. */
    public void reserveForOrder(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem, com.talbero.argo.business.reference.Equipment inUnitEquipment,
                                com.talbero.argo.business.model.Facility inFacility)  throws com.talbero.framework.util.BizViolation {
        reserveForOrder(inEquipmentOrderItem, inUnitEquipment);
    }


    /** Assigns the unit's equipment to the order item (it is to leave against it). */
    public Object assignToOrder(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem, com.talbero.argo.business.reference.Equipment inEquipment)
            throws com.talbero.framework.util.BizViolation {
        if (_unitPrimaryUe != null) {
            _unitPrimaryUe.switchOrderItem(inEquipmentOrderItem);
        }
        return null;
    }


    /** Sets the shipper, consignee, origin and destination of the unit's goods (when it has goods); returns the goods. */
    public Object modifyGoodsDetails(String inShipper, String inConsignee, String inOrigin, String inDestination) {
        GoodsBase goods = getUnitGoods();
        if (goods != null) {
            goods.updateShipper(inShipper);
            goods.updateConsignee(inConsignee);
            goods.setOrigin(inOrigin);
            goods.setDestination(inDestination);
        }
        return goods;
    }


    /** Records the event, with the changed fields and the note, on the unit (the stand-in keeps no combos of units). */
    public void recordUnitEventOnComboUnits(com.talbero.argo.business.atoms.EventEnum inEventEnum, com.talbero.framework.portal.FieldChanges inFieldChanges, Object inNote) {
        recordUnitEvent(inEventEnum, inFieldChanges, inNote == null ? null : String.valueOf(inNote), null);
    }


    /** The order item becomes the departure order item of the unit's payloads (its equipment other than the primary); returns them. */
    public Object applyDepartureOrderOnPayload(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        java.util.List<UnitEquipment> payloads = new java.util.ArrayList<UnitEquipment>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("UnitEquipment"))) {
            UnitEquipment ue = (UnitEquipment) o;
            if (ue.getUeUnit() == this && ue != _unitPrimaryUe) {
                ue.setUeDepartureOrderItem(inEquipmentOrderItem);
                payloads.add(ue);
            }
        }
        return payloads;
    }


    /** Gives the unit's goods (made when it has none) the hazards; returns the goods' hazards. */
    public com.talbero.inventory.business.imdg.Hazards attachHazards(com.talbero.inventory.business.imdg.Hazards inHazards) {
        return ensureGoods().attachHazards(inHazards);
    }


    /** The out-of-gauge extents in cm: back, front, left, right, top (null where none). */
    private Long[] _unitOog = new Long[5];

    public void updateOog(Long inBackCm, Long inFrontCm, Long inLeftCm, Long inRightCm, Long inTopCm) {
        _unitOog = new Long[]{inBackCm, inFrontCm, inLeftCm, inRightCm, inTopCm};
    }

    /** Whether the cargo sticks out of the equipment on any side (an out-of-gauge extent above 0). */
    public boolean isOutOfGuage() {
        for (Long cm : _unitOog) {
            if (cm != null && cm > 0) {
                return true;
            }
        }
        return false;
    }

    public void updateDrayStatus(com.talbero.argo.business.atoms.DrayStatusEnum inDrayStatus) throws com.talbero.framework.util.BizViolation {
        _unitDrayStatus = inDrayStatus == null ? null : inDrayStatus.getKey();
    }

    /** Puts the equipment on the unit as a payload: a new unit equipment of this unit, stored. */
    public UnitEquipment attachPayload(com.talbero.argo.business.reference.Equipment inEquipment) {
        UnitEquipment ue = new UnitEquipment();
        ue.setUeEquipment(inEquipment);
        ue.setUeUnit(this);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(ue);
        return ue;
    }

    /** The unit's facility visit stored last (highest key) that is not the active one, or null. */
    public UnitFacilityVisit findMostRecentHistoryUfv() {
        UnitFacilityVisit recent = null;
        for (Object o : getUnitUfvSet()) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            if (ufv != getUnitActiveUfvNowActive() && (recent == null
                    || com.talbero.framework.portal.query.QueryValues.compare(ufv.getPrimaryKey(), recent.getPrimaryKey()) > 0)) {
                recent = ufv;
            }
        }
        return recent;
    }

    public void recordUnitEvent(com.talbero.argo.business.api.IEventType inEventType, com.talbero.framework.portal.FieldChanges inChanges, String inNote) {
        recordUnitEvent(inEventType, inChanges, inNote, null);
    }


    public void updateSpecialStow(com.talbero.argo.business.reference.SpecialStow inSpecialStow) {
        _unitSpecialStow = inSpecialStow;
    }


    public void updateSpecialStow2(com.talbero.argo.business.reference.SpecialStow inSpecialStow) {
        _unitSpecialStow2 = inSpecialStow;
    }


    public void updateSpecialStow3(com.talbero.argo.business.reference.SpecialStow inSpecialStow) {
        _unitSpecialStow3 = inSpecialStow;
    }


    private boolean _unitIsReserved;
    public boolean getUnitIsReserved() {
        return _unitIsReserved;
    }


    /** The order the unit's primary equipment leaves against. */
    public com.talbero.inventory.business.units.EqBaseOrder getDepartureOrder() {
        EqBaseOrderItem item = getUnitDepartureOrderItem();
        return item == null ? null : item.getEqboiOrder();
    }

    /** The departure order as a field of the unit (unitDepartureOrder): the same order. */
    public com.talbero.inventory.business.units.EqBaseOrder getUnitDepartureOrder() {
        return getDepartureOrder();
    }


    private com.talbero.argo.business.model.Complex _unitComplex;
    public com.talbero.argo.business.model.Complex getUnitComplex() {
        return _unitComplex;
    }


    private String _unitRemark;
    public String getUnitRemark() {
        return _unitRemark;
    }

    public void updateRemarks(String inRemark) {
        _unitRemark = inRemark;
    }

    public void setUnitRemark(String inRemark) {
        _unitRemark = inRemark;
    }


    private String _unitSealNbr1;
    public String getUnitSealNbr1() {
        return _unitSealNbr1;
    }


    private String _unitSealNbr2;
    public String getUnitSealNbr2() {
        return _unitSealNbr2;
    }


    private String _unitSealNbr3;
    public String getUnitSealNbr3() {
        return _unitSealNbr3;
    }


    private String _unitSealNbr4;
    public String getUnitSealNbr4() {
        return _unitSealNbr4;
    }


    public void updateSeals(String inString, String inString1, String inString2, String inString3) {
        _unitSealNbr1 = inString;
        _unitSealNbr2 = inString1;
        _unitSealNbr3 = inString2;
        _unitSealNbr4 = inString3;
    }


    public void updateGoodsAndCtrWtKg(Double inWeightKg) throws com.talbero.framework.util.BizViolation {
        _unitGoodsAndCtrWtKg = inWeightKg;
    }


    public void updateGrossWeightSource(com.talbero.inventory.business.atoms.GrossWeightSourceEnum inGrossWeightSourceEnum) {
        _unitGrossWeightSource = inGrossWeightSourceEnum;
    }


    public void updateGoodsAndCtrWtKgAdvised(Double inDouble) {
        _unitGoodsAndCtrWtKgAdvised = inDouble;
    }


    private Double _unitVgmWtKg;
    public Double getUnitVgmWtKg() {
        return _unitVgmWtKg;
    }

    public void updateVerifiedGrossMassWtKg(Double inVgmWtKg) {
        _unitVgmWtKg = inVgmWtKg;
    }


    private String _unitVgmEntity;
    public String getUnitVgmEntity() {
        return _unitVgmEntity;
    }

    /** The party that verified the gross mass. */
    public void updateVerifiedEntity(String inVgmEntity) {
        _unitVgmEntity = inVgmEntity;
    }


    private Long _unitOogBackCm;
    public Long getUnitOogBackCm() {
        return _unitOogBackCm;
    }


    private Long _unitOogFrontCm;
    public Long getUnitOogFrontCm() {
        return _unitOogFrontCm;
    }


    private Long _unitOogLeftCm;
    public Long getUnitOogLeftCm() {
        return _unitOogLeftCm;
    }


    private Long _unitOogRightCm;
    public Long getUnitOogRightCm() {
        return _unitOogRightCm;
    }


    private Long _unitOogTopCm;
    public Long getUnitOogTopCm() {
        return _unitOogTopCm;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _unitAgent1;
    public com.talbero.argo.business.reference.ScopedBizUnit getUnitAgent1() {
        return _unitAgent1;
    }


    public void updateAgent1(com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        _unitAgent1 = inScopedBizUnit;
    }


    public void updateRequiresPower(Boolean inBoolean) {
        _unitRequiresPower = inBoolean;
    }


    private Double _unitGoodsAndCtrWtKg;
    public Double getUnitGoodsAndCtrWtKg() {
        return _unitGoodsAndCtrWtKg;
    }

    public void setUnitGoodsAndCtrWtKg(Double inGoodsAndCtrWtKg) {
        _unitGoodsAndCtrWtKg = inGoodsAndCtrWtKg;
    }


    /** A copy of the unit's routing. */
    public com.talbero.inventory.business.units.Routing getCopyOfRouting() {
        return _unitRouting == null ? new Routing() : _unitRouting.getDefensiveCopy();
    }


    private com.talbero.argo.business.atoms.ExportTypeEnum[] _exportFullType;
    public com.talbero.argo.business.atoms.ExportTypeEnum[] getExportFullType() {
        return _exportFullType;
    }


    private String _unitDrayStatus;
    public String getUnitDrayStatus() {
        return _unitDrayStatus;
    }


    /** Whether the unit is preadvised and the order item is the one it arrives or leaves against. */
    public boolean isUnitPreadvisedForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return _unitPreadvised && inEquipmentOrderItem != null
                && (inEquipmentOrderItem.equals(getUnitArrivalOrderItem()) || inEquipmentOrderItem.equals(getUnitDepartureOrderItem()));
    }


    private com.talbero.argo.business.reference.SpecialStow _unitSpecialStow;
    public com.talbero.argo.business.reference.SpecialStow getUnitSpecialStow() {
        return _unitSpecialStow;
    }


    private com.talbero.argo.business.reference.SpecialStow _unitSpecialStow2;
    public com.talbero.argo.business.reference.SpecialStow getUnitSpecialStow2() {
        return _unitSpecialStow2;
    }


    private com.talbero.argo.business.reference.SpecialStow _unitSpecialStow3;
    public com.talbero.argo.business.reference.SpecialStow getUnitSpecialStow3() {
        return _unitSpecialStow3;
    }


    public void updateFreightKind(com.talbero.argo.business.atoms.FreightKindEnum inFreightKindEnum) {
        _unitFreightKind = inFreightKindEnum;
    }


    /** Makes the line (the line operator of the business unit) the unit's line. */
    public void updateLineOperator(com.talbero.argo.business.reference.ScopedBizUnit inLineOperator) {
        _unitLineOperator = inLineOperator == null ? null : com.talbero.argo.business.reference.LineOperator.resolveLineOprFromScopedBizUnit(inLineOperator);
    }


    private com.talbero.inventory.business.units.GoodsBase _goods;
    public com.talbero.inventory.business.units.GoodsBase getGoods() {
        return _goods;
    }


    private boolean _unitIsHazard;
    public boolean getUnitIsHazard() {
        return _unitIsHazard;
    }


    /** Records the event (with the changed fields, a FieldChanges, and the note) against the unit, at the time (now when null). */
    public void recordUnitEvent(com.talbero.argo.business.api.IEventType inEventType, Object inChanges, String inNote, java.util.Date inDate) {
        try {
            ((com.talbero.argo.business.api.ServicesManager) com.talbero.framework.business.Roastery.getBean("servicesManager")).recordEvent(
                    inEventType, inNote, null, null, null, this, (com.talbero.framework.portal.FieldChanges) inChanges, inDate);
        } catch (com.talbero.framework.util.BizViolation bv) {
            throw com.talbero.framework.util.BizFailure.wrap(bv);
        }
    }


    private boolean _reefer;
    public boolean isReefer() {
        return _reefer;
    }


    private Object _unitDeckRqmnt;
    public Object getUnitDeckRqmnt() {
        return _unitDeckRqmnt;
    }


    private Object _unitIsPowered;
    public Object getUnitIsPowered() {
        return _unitIsPowered;
    }


    private Object _unitWantPowered;
    public Object getUnitWantPowered() {
        return _unitWantPowered;
    }


    private java.util.Date _unitPowerRqstTime;
    public java.util.Date getUnitPowerRqstTime() {
        return _unitPowerRqstTime;
    }


    private java.util.Date _unitCreateTime;
    public void setUnitCreateTime(java.util.Date inUnitCreateTime) {
        _unitCreateTime = inUnitCreateTime;
    }

    private boolean _unitIsOog;
    public Boolean getUnitIsOog() {
        return Boolean.valueOf(_unitIsOog);
    }
    public void setUnitIsOog(boolean inUnitIsOog) {
        _unitIsOog = inUnitIsOog;
    }


    private com.talbero.argo.business.reference.Group _unitValidateReleaseGroup;
    public com.talbero.argo.business.reference.Group getUnitValidateReleaseGroup() {
        return _unitValidateReleaseGroup;
    }


    private Object _unitIsTransferableRelease;
    public Object getUnitIsTransferableRelease() {
        return _unitIsTransferableRelease;
    }


    private Object _unitGoodsAndCtrWtKgAdvised;
    public Object getUnitGoodsAndCtrWtKgAdvised() {
        return _unitGoodsAndCtrWtKgAdvised;
    }


    private com.talbero.framework.metafields.Measured _unitGoodsAndCtrWtKgGateMeasured;
    public com.talbero.framework.metafields.Measured getUnitGoodsAndCtrWtKgGateMeasured() {
        return _unitGoodsAndCtrWtKgGateMeasured;
    }


    private com.talbero.framework.metafields.Measured _unitGoodsAndCtrWtKgYardMeasured;
    public com.talbero.framework.metafields.Measured getUnitGoodsAndCtrWtKgYardMeasured() {
        return _unitGoodsAndCtrWtKgYardMeasured;
    }


    private Object _unitIgnorePayloadWeights;
    public Object getUnitIgnorePayloadWeights() {
        return _unitIgnorePayloadWeights;
    }


    private Object _unitIgnorePayloadHeights;
    public Object getUnitIgnorePayloadHeights() {
        return _unitIgnorePayloadHeights;
    }


    /** The grade of the unit's primary equipment, or null. */
    public com.talbero.argo.business.reference.EquipGrade getUeGradeID() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeGradeID();
    }


    private Object _unitFlexString01;
    public Object getUnitFlexString01() {
        return _unitFlexString01;
    }


    private Object _unitFlexString02;
    public Object getUnitFlexString02() {
        return _unitFlexString02;
    }


    private Object _unitFlexString03;
    public Object getUnitFlexString03() {
        return _unitFlexString03;
    }


    private Object _unitFlexString04;
    public Object getUnitFlexString04() {
        return _unitFlexString04;
    }


    private Object _unitFlexString05;
    public Object getUnitFlexString05() {
        return _unitFlexString05;
    }


    private Object _unitFlexString06;
    public Object getUnitFlexString06() {
        return _unitFlexString06;
    }


    private Object _unitFlexString07;
    public Object getUnitFlexString07() {
        return _unitFlexString07;
    }


    private Object _unitFlexString08;
    public Object getUnitFlexString08() {
        return _unitFlexString08;
    }


    private Object _unitFlexString09;
    public Object getUnitFlexString09() {
        return _unitFlexString09;
    }


    private Object _unitFlexString10;
    public Object getUnitFlexString10() {
        return _unitFlexString10;
    }


    private Object _unitFlexString11;
    public Object getUnitFlexString11() {
        return _unitFlexString11;
    }


    private Object _unitFlexString12;
    public Object getUnitFlexString12() {
        return _unitFlexString12;
    }


    private Object _unitFlexString13;
    public Object getUnitFlexString13() {
        return _unitFlexString13;
    }


    private Object _unitFlexString14;
    public Object getUnitFlexString14() {
        return _unitFlexString14;
    }


    private Object _unitFlexString15;
    public Object getUnitFlexString15() {
        return _unitFlexString15;
    }


    /** Brings the unit's copies of values held elsewhere up to date: the stand-in keeps none (its getters read the source). */
    public void updateDenormalizedFields() {
    }


    /** Starts noting the changes of the unit's fields (see endTrackingFieldChanges); returns the changes so far: none. */
    public com.talbero.framework.portal.FieldChanges startTrackingFieldChanges() {
        createFieldChangeTracker();
        return _fieldChangeTracker.getChanges(this);
    }


    /** The changes of the unit's fields since the tracking started (none when it was not started); stops the tracking. */
    public com.talbero.framework.portal.FieldChanges endTrackingFieldChanges() {
        com.talbero.framework.portal.FieldChanges changes = _fieldChangeTracker == null
                ? new com.talbero.framework.portal.FieldChanges() : _fieldChangeTracker.getChanges(this);
        _fieldChangeTracker = null;
        return changes;
    }


    private boolean _newlyCreatedUnit;
    public boolean isNewlyCreatedUnit() {
        return _newlyCreatedUnit;
    }


    private Object _unitGrossWeightSource;
    public Object getUnitGrossWeightSource() {
        return _unitGrossWeightSource;
    }


    /** The visit the unit arrives on: its active facility visit's actual inbound visit, else the declared one. */
    public com.talbero.argo.business.model.CarrierVisit getInboundCv() {
        UnitFacilityVisit ufv = getUnitActiveUfvNowActive();
        com.talbero.argo.business.model.CarrierVisit actual = ufv == null ? null : ufv.getUfvActualIbCv();
        return actual != null ? actual : getUnitDeclaredIbCv();
    }


    /** The visit the unit leaves on: its active facility visit's actual outbound visit, else the intended one. */
    public com.talbero.argo.business.model.CarrierVisit getOutboundCv() {
        UnitFacilityVisit ufv = getUnitActiveUfvNowActive();
        if (ufv == null) {
            return null;
        }
        return ufv.getUfvActualObCv() != null ? ufv.getUfvActualObCv() : ufv.getUfvIntendedObCv();
    }


    /** The order item the unit's primary equipment arrives against. */
    public com.talbero.inventory.business.units.EqBaseOrderItem getUnitArrivalOrderItem() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeArrivalOrderItem();
    }


    /** A copy of the unit's routing (an empty routing when it has none). */
    public com.talbero.inventory.business.units.Routing getSafeRoutingCopy() {
        return getCopyOfRouting();
    }

    /**
     * Advises the unit to the facility: its facility visit there that is still advised, or else a new one (advised),
     * arriving at the position and to leave on the visit given; the unit is advised too when it has no visit state yet.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit adviseToFacility(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.LocPosition inLocPosition, com.talbero.argo.business.model.CarrierVisit inCarrierVisit)  throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = null;
        for (Object o : getUnitUfvSet()) {
            UnitFacilityVisit visit = (UnitFacilityVisit) o;
            if (visit.isForFacility(inFacility) && com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED.equals(visit.getUfvVisitState())) {
                ufv = visit;
            }
        }
        if (ufv == null) {
            ufv = new UnitFacilityVisit();
            ufv.setUfvUnit(this);
            ufv.setUfvFacility(inFacility);
            ufv.setUfvVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
            ufv.setUfvTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED);
        }
        ufv.setUfvArrivePosition(inLocPosition);
        ufv.updateObCv(inCarrierVisit);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(ufv);
        if (_unitVisitState == null) {
            _unitVisitState = com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED;
        }
        _unitPreadvised = true;
        return ufv;
    }

    /** Whether the booking's routing details may no longer be written to the unit (of the gkey): a line load list lists it. */
    public boolean stopBookingRtgDetailsUpdate(Long inUnitGkey) {
        return isOnLineLoadList(inUnitGkey);
    }

    /** Whether the booking's out-of-gauge details may no longer be written to the unit (of the gkey): a line load list lists it. */
    public boolean stopBookingOOGDetailsUpdate(Long inUnitGkey) {
        return isOnLineLoadList(inUnitGkey);
    }

    /** Whether the booking's reefer details may no longer be written to the unit (of the gkey): a line load list lists it. */
    public boolean stopBookingReeferDetailsUpdate(Long inUnitGkey) {
        return isOnLineLoadList(inUnitGkey);
    }

    /** Whether the booking's hazard details may no longer be written to the unit (of the gkey): a line load list lists it. */
    public boolean stopBookingHazardsDetailsUpdate(Long inUnitGkey) {
        return isOnLineLoadList(inUnitGkey);
    }

    /** Whether the booking's commodity details may no longer be written to the unit (of the gkey): a line load list lists it. */
    public boolean stopBookingCommodityDetailsUpdate(Long inUnitGkey) {
        return isOnLineLoadList(inUnitGkey);
    }

    private boolean _unitStopRoutingUpdate;

    /** Stops (or allows again) updates of the unit's routing from orders and messages. */
    public void setUnitStopRoutingUpdate(boolean inStop) {
        _unitStopRoutingUpdate = inStop;
    }

    /** Whether the routing of the unit (of the gkey) may no longer be updated: it was stopped on that unit. */
    public boolean stopRoutingUpdate(Long inUnitGkey) {
        Unit unit = inUnitGkey == null ? this : (Unit) com.talbero.framework.persistence.HibernateApi.getInstance().get(Unit.class, inUnitGkey);
        return unit != null && unit._unitStopRoutingUpdate;
    }

    /** Whether a line load list received for the outbound visit of the unit (of the gkey) lists the unit. */
    private boolean isOnLineLoadList(Long inUnitGkey) {
        Unit unit = inUnitGkey == null ? this : (Unit) com.talbero.framework.persistence.HibernateApi.getInstance().get(Unit.class, inUnitGkey);
        UnitFacilityVisit ufv = unit == null ? null : unit.getUnitActiveUfvNowActive();
        return ufv != null && ufv.getUfvIntendedObCv() != null && com.talbero.framework.persistence.HibernateApi.getInstance().existsByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("LineLoadList")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("lllCarrierVisit"), ufv.getUfvIntendedObCv()))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("lllUnitId"), unit.getUnitId())));
    }

    /** Sets the grade (an EquipGrade, or null) of the unit's primary equipment. */
    public void updateGradeID(Object inGrade) {
        if (_unitPrimaryUe != null) {
            _unitPrimaryUe.setUeGradeID((com.talbero.argo.business.reference.EquipGrade) inGrade);
        }
    }

    public void updateUnitRouting(com.talbero.inventory.business.units.Routing inRouting) {
        _unitRouting = inRouting;
    }

    public com.talbero.argo.business.atoms.LogicalEntityEnum getLogicalEntityType() {
        return com.talbero.argo.business.atoms.LogicalEntityEnum.UNIT;
    }

    public String getLogEntityId() {
        return getUnitId();
    }

    /** Reserves the unit for the order item with the equipment of the unit equipment. */
    public void reserveForOrder(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem, com.talbero.inventory.business.units.UnitEquipment inUnitEquipment)  throws com.talbero.framework.util.BizViolation {
        reserveForOrder(inEquipmentOrderItem, inUnitEquipment == null ? null : inUnitEquipment.getUeEquipment());
    }

    /** The unit's unit equipment whose equipment has the id (the primary one), or null. */
    public com.talbero.inventory.business.units.UnitEquipment getUnitEquipment(String inEqId) {
        com.talbero.argo.business.reference.Equipment eq = getPrimaryEq();
        return eq != null && inEqId != null && inEqId.equals(eq.getEqIdFull()) ? getUnitPrimaryUe() : null;
    }

    private String _unitServiceOrdersId;

    public String getUnitServiceOrdersId() {
        return _unitServiceOrdersId;
    }

    public void setUnitServiceOrdersId(String inUnitServiceOrdersId) {
        _unitServiceOrdersId = inUnitServiceOrdersId;
    }

    /** Removes the unit, its facility visits and its primary equipment record from the store for good. */
    public void purge() {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (Object ufv : new java.util.ArrayList(getUnitUfvSet())) {
            api.delete(ufv);
        }
        getUnitUfvSet().clear();
        if (getUnitPrimaryUe() != null) {
            api.delete(getUnitPrimaryUe());
        }
        api.delete(this);
    }

    /** The equipment of the unit's primary unit equipment (so that queries of units can name the unit equipment's fields). */
    public com.talbero.argo.business.reference.Equipment getUeEquipment() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeEquipment();
    }

    /** The order item the unit's primary unit equipment leaves against. */
    public EqBaseOrderItem getUeDepartureOrderItem() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeDepartureOrderItem();
    }

    /** The order item the unit's primary unit equipment arrives against. */
    public EqBaseOrderItem getUeArrivalOrderItem() {
        return _unitPrimaryUe == null ? null : _unitPrimaryUe.getUeArrivalOrderItem();
    }

    public void setUnitPreadvised(boolean inValue) {
        _unitPreadvised = inValue;
    }

    public void setUnitGkey(Long inValue) {
        _unitGkey = inValue;
    }

    public void setUnitGoods(com.talbero.inventory.business.units.GoodsBase inValue) {
        _unitGoods = inValue;
    }

    public void setUnitDeclaredIbCv(com.talbero.argo.business.model.CarrierVisit inValue) {
        _unitDeclaredIbCv = inValue;
    }

    public void setUnitLineOperator(com.talbero.argo.business.reference.LineOperator inValue) {
        _unitLineOperator = inValue;
    }

    public void setUnitRequiresPower(Boolean inValue) {
        _unitRequiresPower = inValue;
    }

    public void setUnitIsReserved(boolean inValue) {
        _unitIsReserved = inValue;
    }

    public void setUnitSealNbr1(String inValue) {
        _unitSealNbr1 = inValue;
    }

    public void setUnitSealNbr2(String inValue) {
        _unitSealNbr2 = inValue;
    }

    public void setUnitSealNbr3(String inValue) {
        _unitSealNbr3 = inValue;
    }

    public void setUnitSealNbr4(String inValue) {
        _unitSealNbr4 = inValue;
    }

    public void setUnitOogBackCm(Long inValue) {
        _unitOogBackCm = inValue;
    }

    public void setUnitOogFrontCm(Long inValue) {
        _unitOogFrontCm = inValue;
    }

    public void setUnitOogLeftCm(Long inValue) {
        _unitOogLeftCm = inValue;
    }

    public void setUnitOogRightCm(Long inValue) {
        _unitOogRightCm = inValue;
    }

    public void setUnitOogTopCm(Long inValue) {
        _unitOogTopCm = inValue;
    }

    public void setUnitAgent1(com.talbero.argo.business.reference.ScopedBizUnit inValue) {
        _unitAgent1 = inValue;
    }

    public void setUnitDrayStatus(String inValue) {
        _unitDrayStatus = inValue;
    }

    public void setUnitSpecialStow(com.talbero.argo.business.reference.SpecialStow inValue) {
        _unitSpecialStow = inValue;
    }

    public void setUnitSpecialStow2(com.talbero.argo.business.reference.SpecialStow inValue) {
        _unitSpecialStow2 = inValue;
    }

    public void setUnitSpecialStow3(com.talbero.argo.business.reference.SpecialStow inValue) {
        _unitSpecialStow3 = inValue;
    }

    public void setUnitIsHazard(boolean inValue) {
        _unitIsHazard = inValue;
    }

    public void setUnitDeckRqmnt(Object inValue) {
        _unitDeckRqmnt = inValue;
    }

    public void setUnitIsPowered(Object inValue) {
        _unitIsPowered = inValue;
    }

    public void setUnitWantPowered(Object inValue) {
        _unitWantPowered = inValue;
    }

    public void setUnitPowerRqstTime(java.util.Date inValue) {
        _unitPowerRqstTime = inValue;
    }

    public void setUnitValidateReleaseGroup(com.talbero.argo.business.reference.Group inValue) {
        _unitValidateReleaseGroup = inValue;
    }

    public void setUnitIsTransferableRelease(Object inValue) {
        _unitIsTransferableRelease = inValue;
    }

    public void setUnitGoodsAndCtrWtKgAdvised(Object inValue) {
        _unitGoodsAndCtrWtKgAdvised = inValue;
    }

    public void setUnitGoodsAndCtrWtKgGateMeasured(com.talbero.framework.metafields.Measured inValue) {
        _unitGoodsAndCtrWtKgGateMeasured = inValue;
    }

    public void setUnitGoodsAndCtrWtKgYardMeasured(com.talbero.framework.metafields.Measured inValue) {
        _unitGoodsAndCtrWtKgYardMeasured = inValue;
    }

    public void setUnitIgnorePayloadWeights(Object inValue) {
        _unitIgnorePayloadWeights = inValue;
    }

    public void setUnitIgnorePayloadHeights(Object inValue) {
        _unitIgnorePayloadHeights = inValue;
    }

    public void setUnitFlexString01(Object inValue) {
        _unitFlexString01 = inValue;
    }

    public void setUnitFlexString02(Object inValue) {
        _unitFlexString02 = inValue;
    }

    public void setUnitFlexString03(Object inValue) {
        _unitFlexString03 = inValue;
    }

    public void setUnitFlexString04(Object inValue) {
        _unitFlexString04 = inValue;
    }

    public void setUnitFlexString05(Object inValue) {
        _unitFlexString05 = inValue;
    }

    public void setUnitFlexString06(Object inValue) {
        _unitFlexString06 = inValue;
    }

    public void setUnitFlexString07(Object inValue) {
        _unitFlexString07 = inValue;
    }

    public void setUnitFlexString08(Object inValue) {
        _unitFlexString08 = inValue;
    }

    public void setUnitFlexString09(Object inValue) {
        _unitFlexString09 = inValue;
    }

    public void setUnitFlexString10(Object inValue) {
        _unitFlexString10 = inValue;
    }

    public void setUnitFlexString11(Object inValue) {
        _unitFlexString11 = inValue;
    }

    public void setUnitFlexString12(Object inValue) {
        _unitFlexString12 = inValue;
    }

    public void setUnitFlexString13(Object inValue) {
        _unitFlexString13 = inValue;
    }

    public void setUnitFlexString14(Object inValue) {
        _unitFlexString14 = inValue;
    }

    public void setUnitFlexString15(Object inValue) {
        _unitFlexString15 = inValue;
    }

    public void setUnitGrossWeightSource(Object inValue) {
        _unitGrossWeightSource = inValue;
    }

    /** The ISO group of the unit's primary equipment, as noted on the unit. */
    private com.talbero.argo.business.atoms.EquipIsoGroupEnum _unitPrimaryEquipIsoGroup;

    public com.talbero.argo.business.atoms.EquipIsoGroupEnum getUnitPrimaryEquipIsoGroup() {
        return _unitPrimaryEquipIsoGroup;
    }

    public void setUnitPrimaryEquipIsoGroup(com.talbero.argo.business.atoms.EquipIsoGroupEnum inIsoGroup) {
        _unitPrimaryEquipIsoGroup = inIsoGroup;
    }

    /** The state the thread's operator keeps of the unit's primary equipment, or null without one. */
    public EquipmentState getUnitEquipmentState() {
        return getUnitPrimaryUe() == null ? null : getUnitPrimaryUe().getUeEquipmentState();
    }

    /** Whether the unit's equipment is to leave against an order item (a booking, a rail order...). */
    public boolean isAssignedForBooking() {
        return getUnitPrimaryUe() != null && getUnitPrimaryUe().getUeDepartureOrderItem() != null;
    }

    /** Makes the unit active (in the facility). */
    public void makeActive() {
        _unitVisitState = com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /**
     * Moves the unit (its live facility visit) to the position: into the yard it is in the yard; onto a carrier
     * visit from the yard it is loaded and leaves on that visit.
     */
    public void move(com.talbero.argo.business.model.LocPosition inPosition) throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = getUnitActiveUfvNowActive();
        if (ufv == null) {
            throw com.talbero.framework.util.BizViolation.create(com.talbero.inventory.InventoryPropertyKeys.UNIT_NOT_ACTIVE, null, getUnitId());
        }
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), inPosition);
        com.talbero.framework.metafields.MetafieldId state = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTransitState");
        if (com.talbero.argo.business.atoms.LocTypeEnum.YARD.equals(inPosition.getPosLocType())) {
            ufv.setFieldValue(state, com.talbero.inventory.business.atoms.UfvTransitStateEnum.S40_YARD);
        } else if (inPosition.getLocation() instanceof com.talbero.argo.business.model.CarrierVisit
                && com.talbero.inventory.business.atoms.UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {
            ufv.setFieldValue(state, com.talbero.inventory.business.atoms.UfvTransitStateEnum.S60_LOADED);
            ufv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_OB_CV, inPosition.getLocation());
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().update(ufv);
    }

    /** A purged unit is archived as an ArchiveUnit (with its facility visits). */
    public Class getArchiveClass() {
        return ArchiveUnit.class;
    }

    public boolean doArchive() {
        return true;
    }

    /** The id of the carrier visit the unit is advised to arrive on, or null. */
    public String getPreadvCarrierId() {
        return getUnitDeclaredIbCv() == null ? null : getUnitDeclaredIbCv().getCvId();
    }

    private ImportDeliveryOrder _unitImportDeliveryOrder;

    /** The import delivery order the unit is to leave on, or null. */
    public ImportDeliveryOrder getUnitImportDeliveryOrder() {
        return _unitImportDeliveryOrder;
    }

    public void updateImportDeliveryOrder(ImportDeliveryOrder inIdo) {
        _unitImportDeliveryOrder = inIdo;
    }

    /**
     * Receives the unit into the facility at the position (e.g. on the truck that brought it): its visit there is
     * inbound-completed (in the yard gate area) and the unit active.
     */
    public UnitFacilityVisit receiveIntoFacility(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.LocPosition inPosition)
            throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = null;
        for (Object o : getUnitUfvSet()) {
            UnitFacilityVisit candidate = (UnitFacilityVisit) o;
            if (inFacility == null || inFacility.equals(candidate.getUfvFacility())) {
                ufv = candidate;
            }
        }
        if (ufv == null) {
            throw com.talbero.framework.util.BizViolation.create(com.talbero.inventory.InventoryPropertyKeys.UNIT_NOT_ACTIVE, null, getUnitId());
        }
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTransitState"), com.talbero.inventory.business.atoms.UfvTransitStateEnum.S30_ECIN);
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), inPosition);
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTimeIn"), new java.util.Date());
        _unitVisitState = com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE;
        setUnitActiveUfvNowActive(ufv);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(ufv);
        return ufv;
    }

    /** Puts the equipment on the unit in the role (e.g. as a payload); returns the new unit equipment. */
    public UnitEquipment attachEquipment(com.talbero.argo.business.reference.Equipment inEquipment,
                                         com.talbero.inventory.business.atoms.EqUnitRoleEnum inRole, Boolean inIsReplace) {
        UnitEquipment ue = attachPayload(inEquipment);
        ue.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ueEqRole"), inRole);
        return ue;
    }
}
