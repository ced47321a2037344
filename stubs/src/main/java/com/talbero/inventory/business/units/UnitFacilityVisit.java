/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitFacilityVisit extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.atoms.UfvTransitStateEnum _ufvTransitState;
    public com.talbero.inventory.business.atoms.UfvTransitStateEnum getUfvTransitState() {
        return _ufvTransitState;
    }

    public void setUfvTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum inUfvTransitState) {
        _ufvTransitState = inUfvTransitState;
    }

    public void setUfvFacility(com.talbero.argo.business.model.Facility inUfvFacility) {
        _ufvFacility = inUfvFacility;
    }

    public java.io.Serializable getPrimaryKey() {
        return _ufvGkey;
    }


    private Unit _ufvUnit;
    public Unit getUfvUnit() {
        return _ufvUnit;
    }

    public void setUfvUnit(Unit inUfvUnit) {
        _ufvUnit = inUfvUnit;
        if (inUfvUnit != null) {
            inUfvUnit.getUnitUfvSet().add(this);
        }
    }


    private Object _ufvTimeIn;
    public Object getUfvTimeIn() {
        return _ufvTimeIn;
    }


    private boolean _newlyCreated;
    public boolean isNewlyCreated() {
        return _newlyCreated;
    }


    private Boolean _ufvVerifiedForLoad;
    public Boolean getUfvVerifiedForLoad() {
        return _ufvVerifiedForLoad;
    }


    /** Sets the visit the unit is to leave on. */
    public void updateObCv(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _ufvActualObCv = inCarrierVisit;
    }

    /** Sets the visit the unit is to leave on, given by its gkey. */
    public void setUfvObCv(java.io.Serializable inCvGkey) {
        _ufvActualObCv = inCvGkey == null ? null
                : (com.talbero.argo.business.model.CarrierVisit) com.talbero.framework.persistence.HibernateApi.getInstance().get(com.talbero.argo.business.model.CarrierVisit.class, inCvGkey);
    }


    /** Whether the visit's transit state comes after the given one (states are ordered by their key: S10 ... S99). */
    public boolean isTransitStateBeyond(com.talbero.inventory.business.atoms.UfvTransitStateEnum inUfvTransitStateEnum) {
        return _ufvTransitState != null && inUfvTransitStateEnum != null && _ufvTransitState.getKey().compareTo(inUfvTransitStateEnum.getKey()) > 0;
    }


    private com.talbero.argo.business.model.CarrierVisit _ufvActualObCv;

    public void setUfvActualObCv(com.talbero.argo.business.model.CarrierVisit inCv) {
        _ufvActualObCv = inCv;
    }
    public com.talbero.argo.business.model.CarrierVisit getUfvActualObCv() {
        return _ufvActualObCv;
    }


    /** The visit the unit is to leave on (its actual outbound visit). */
    public com.talbero.argo.business.model.CarrierVisit getUfvObCv() {
        return _ufvActualObCv;
    }


    private com.talbero.argo.business.model.CarrierVisit _ufvIntendedObCv;

    public void setUfvIntendedObCv(com.talbero.argo.business.model.CarrierVisit inCv) {
        _ufvIntendedObCv = inCv;
    }
    public com.talbero.argo.business.model.CarrierVisit getUfvIntendedObCv() {
        return _ufvIntendedObCv;
    }


    /** The unit is to arrive at the position: it is its arrive position and its last known one. */
    public void updatePositionForArrivingUnit(com.talbero.argo.business.model.LocPosition inLocPosition) {
        _ufvArrivePosition = inLocPosition;
        _ufvLastKnownPosition = inLocPosition;
    }


    public boolean isTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum inUfvTransitStateEnum) {
        return _ufvTransitState != null && _ufvTransitState.equals(inUfvTransitStateEnum);
    }


    /** Whether the visit's transit state is the given one or comes after it (see isTransitStateBeyond). */
    public boolean isTransitStateAtLeast(com.talbero.inventory.business.atoms.UfvTransitStateEnum inUfvTransitStateEnum) {
        return _ufvTransitState != null && inUfvTransitStateEnum != null && _ufvTransitState.getKey().compareTo(inUfvTransitStateEnum.getKey()) >= 0;
    }


    private java.util.Date _ufvCreateTime;
    public java.util.Date getUfvCreateTime() {
        return _ufvCreateTime;
    }


    private Long _ufvGkey;
    public Long getUfvGkey() {
        return _ufvGkey;
    }

    /** The key of the visit's unit (UFV_UNIT_GKEY). */
    public java.io.Serializable getUfvUnitGkey() {
        return getUfvUnit() == null ? null : getUfvUnit().getPrimaryKey();
    }


    /* The fields of the visit's unit that the module's tables query on the visit (the host's mapping joins them). */

    /** The category of the visit's unit. */
    public com.talbero.argo.business.atoms.UnitCategoryEnum getUfvUnitCategory() {
        return getUfvUnit() == null ? null : getUfvUnit().getUnitCategory();
    }

    /** The order the visit's unit departs against (reserved or preadvised to it). */
    public com.talbero.inventory.business.units.EqBaseOrder getUfvUnitDepartureOrder() {
        return getUfvUnit() == null ? null : getUfvUnit().getDepartureOrder();
    }

    /** The order the visit's unit arrives against. */
    public com.talbero.inventory.business.units.EqBaseOrder getUfvArrivalOrder() {
        EqBaseOrderItem item = getUfvUnit() == null ? null : getUfvUnit().getUnitArrivalOrderItem();
        return item == null ? null : item.getEqboiOrder();
    }

    /** Where the visit's unit stands (advised, active, departed, retired). */
    public com.talbero.inventory.business.atoms.UnitVisitStateEnum getUfvUnitVisitState() {
        return getUfvUnit() == null ? null : getUfvUnit().getUnitVisitState();
    }

    /** The dray status of the visit's unit (its key). */
    public String getUfvDrayStatus() {
        return getUfvUnit() == null ? null : getUfvUnit().getUnitDrayStatus();
    }

    /** The unit's current (active) facility visit. */
    public UnitFacilityVisit getUfvCurrentUfv() {
        return getUfvUnit() == null ? null : getUfvUnit().getUnitActiveUfvNowActive();
    }

    /** The kind of place the visit's unit is now at. */
    public com.talbero.argo.business.atoms.LocTypeEnum getUfvCurrentPositionType() {
        com.talbero.argo.business.model.LocPosition pos = getUfvUnit() == null ? null : getUfvUnit().findCurrentPosition();
        return pos == null ? null : pos.getPosLocType();
    }

    /** The complex of the visit's facility. */
    public com.talbero.argo.business.model.Complex getUfvComplex() {
        return getUfvFacility() == null ? null : getUfvFacility().getFcyComplex();
    }


    /** The stored visit of the gkey, or null. */
    public static com.talbero.inventory.business.units.UnitFacilityVisit hydrate(java.io.Serializable inSerializable) {
        return (UnitFacilityVisit) com.talbero.framework.persistence.HibernateApi.getInstance().get(UnitFacilityVisit.class, inSerializable);
    }


    private com.talbero.argo.business.model.Facility _ufvFacility;
    public boolean isForFacility(com.talbero.argo.business.model.Facility inFacility) {
        return inFacility != null && inFacility.equals(getUfvFacility());
    }

    public com.talbero.argo.business.model.Facility getUfvFacility() {
        return _ufvFacility;
    }


    private com.talbero.argo.business.model.LocPosition _ufvArrivePosition;
    public com.talbero.argo.business.model.LocPosition getUfvArrivePosition() {
        return _ufvArrivePosition;
    }


    private Object _ufvTimeOfLastMove;
    public Object getUfvTimeOfLastMove() {
        return _ufvTimeOfLastMove;
    }


    private Object _ufvTimeOfLoading;
    public Object getUfvTimeOfLoading() {
        return _ufvTimeOfLoading;
    }


    private Object _ufvTimeEcIn;
    public Object getUfvTimeEcIn() {
        return _ufvTimeEcIn;
    }


    private Object _ufvTimeEcOut;
    public Object getUfvTimeEcOut() {
        return _ufvTimeEcOut;
    }


    private Object _ufvDlvTimeAppntmnt;
    public Object getUfvDlvTimeAppntmnt() {
        return _ufvDlvTimeAppntmnt;
    }


    private Object _ufvTimeInventory;
    public Object getUfvTimeInventory() {
        return _ufvTimeInventory;
    }


    private String _ufvRestowType;
    public String getUfvRestowType() {
        return _ufvRestowType;
    }


    private Object _ufvHandlingReason;
    public Object getUfvHandlingReason() {
        return _ufvHandlingReason;
    }


    private String _ufvYardStowageType;
    public String getUfvYardStowageType() {
        return _ufvYardStowageType;
    }


    private Object _ufvIsSparcsStopped;
    public Object getUfvIsSparcsStopped() {
        return _ufvIsSparcsStopped;
    }


    private String _ufvSparcsNote;
    public String getUfvSparcsNote() {
        return _ufvSparcsNote;
    }


    private Object _ufvHasChanged;
    public Object getUfvHasChanged() {
        return _ufvHasChanged;
    }


    private Object _ufvVerifiedYardPosition;
    public Object getUfvVerifiedYardPosition() {
        return _ufvVerifiedYardPosition;
    }


    private Object _ufvAnomalyForExpDkng;
    public Object getUfvAnomalyForExpDkng() {
        return _ufvAnomalyForExpDkng;
    }


    private com.talbero.argo.business.model.CarrierVisit _ufvActualIbCv;
    public com.talbero.argo.business.model.CarrierVisit getUfvActualIbCv() {
        return _ufvActualIbCv;
    }


    private Object _ufvVisibleInSparcs;
    public Object getUfvVisibleInSparcs() {
        return _ufvVisibleInSparcs;
    }


    private Object _ufvFlexString01;
    public Object getUfvFlexString01() {
        return _ufvFlexString01;
    }


    private Object _ufvFlexString02;
    public Object getUfvFlexString02() {
        return _ufvFlexString02;
    }


    private Object _ufvFlexString03;
    public Object getUfvFlexString03() {
        return _ufvFlexString03;
    }


    private Object _ufvFlexString04;
    public Object getUfvFlexString04() {
        return _ufvFlexString04;
    }


    private Object _ufvFlexString05;
    public Object getUfvFlexString05() {
        return _ufvFlexString05;
    }


    private Object _ufvFlexString06;
    public Object getUfvFlexString06() {
        return _ufvFlexString06;
    }


    private Object _ufvFlexString07;
    public Object getUfvFlexString07() {
        return _ufvFlexString07;
    }


    private Object _ufvFlexString08;
    public Object getUfvFlexString08() {
        return _ufvFlexString08;
    }


    private Object _ufvFlexString09;
    public Object getUfvFlexString09() {
        return _ufvFlexString09;
    }


    private Object _ufvFlexString10;
    public Object getUfvFlexString10() {
        return _ufvFlexString10;
    }


    private Object _ufvFlexDate01;
    public Object getUfvFlexDate01() {
        return _ufvFlexDate01;
    }


    private Object _ufvFlexDate02;
    public Object getUfvFlexDate02() {
        return _ufvFlexDate02;
    }


    private Object _ufvFlexDate03;
    public Object getUfvFlexDate03() {
        return _ufvFlexDate03;
    }


    private Object _ufvFlexDate04;
    public Object getUfvFlexDate04() {
        return _ufvFlexDate04;
    }


    private Object _ufvFlexDate05;
    public Object getUfvFlexDate05() {
        return _ufvFlexDate05;
    }


    private Object _ufvFlexDate06;
    public Object getUfvFlexDate06() {
        return _ufvFlexDate06;
    }


    private Object _ufvFlexDate07;
    public Object getUfvFlexDate07() {
        return _ufvFlexDate07;
    }


    private Object _ufvFlexDate08;
    public Object getUfvFlexDate08() {
        return _ufvFlexDate08;
    }


    private com.talbero.argo.business.model.LocPosition _ufvLastKnownPosition;
    public com.talbero.argo.business.model.LocPosition getUfvLastKnownPosition() {
        return _ufvLastKnownPosition;
    }


    /** The unit was last seen at the position (the time given is not kept). */
    public void updateLastKnownPosition(com.talbero.argo.business.model.LocPosition inLocPosition, Object inTime) {
        _ufvLastKnownPosition = inLocPosition;
    }


    /** The unit's last known position when it is on a truck, else null. */
    public com.talbero.argo.business.model.LocPosition getTruckPositionIfAvailable() {
        com.talbero.argo.business.model.LocPosition pos = getUfvLastKnownPosition();
        return pos != null && com.talbero.argo.business.atoms.LocTypeEnum.TRUCK.getKey().equals(pos.getPosLocType()) ? pos : null;
    }


    private com.talbero.inventory.business.atoms.UnitVisitStateEnum _ufvVisitState;

    /** Where the unit's visit to the facility stands (advised, active, departed, retired). */
    public com.talbero.inventory.business.atoms.UnitVisitStateEnum getUfvVisitState() {
        return _ufvVisitState;
    }

    public void setUfvVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum inUfvVisitState) {
        _ufvVisitState = inUfvVisitState;
    }

    /** Whether the visit is over: the unit departed or was retired. */
    public boolean isComplete() {
        return com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED.equals(_ufvVisitState)
                || com.talbero.inventory.business.atoms.UnitVisitStateEnum.RETIRED.equals(_ufvVisitState);
    }

    /** The id of the unit's primary equipment. */
    public String getPrimaryEqId() {
        return getUfvUnit() == null ? null : getUfvUnit().getUnitId();
    }


    public void setUfvArrivePosition(com.talbero.argo.business.model.LocPosition inPosition) {
        _ufvArrivePosition = inPosition;
    }

    /** Records when the unit came into the facility. */
    public void updateUfvTimeIn(java.util.Date inTimeIn) {
        _ufvTimeIn = inTimeIn;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    public void setUfvTimeIn(Object inValue) {
        _ufvTimeIn = inValue;
    }

    public void setUfvVerifiedForLoad(Boolean inValue) {
        _ufvVerifiedForLoad = inValue;
    }

    public void setUfvCreateTime(java.util.Date inValue) {
        _ufvCreateTime = inValue;
    }

    public void setUfvGkey(Long inValue) {
        _ufvGkey = inValue;
    }

    public void setUfvTimeOfLastMove(Object inValue) {
        _ufvTimeOfLastMove = inValue;
    }

    public void setUfvTimeOfLoading(Object inValue) {
        _ufvTimeOfLoading = inValue;
    }

    public void setUfvTimeEcIn(Object inValue) {
        _ufvTimeEcIn = inValue;
    }

    public void setUfvTimeEcOut(Object inValue) {
        _ufvTimeEcOut = inValue;
    }

    public void setUfvDlvTimeAppntmnt(Object inValue) {
        _ufvDlvTimeAppntmnt = inValue;
    }

    public void setUfvTimeInventory(Object inValue) {
        _ufvTimeInventory = inValue;
    }

    public void setUfvRestowType(String inValue) {
        _ufvRestowType = inValue;
    }

    public void setUfvHandlingReason(Object inValue) {
        _ufvHandlingReason = inValue;
    }

    public void setUfvYardStowageType(String inValue) {
        _ufvYardStowageType = inValue;
    }

    public void setUfvIsSparcsStopped(Object inValue) {
        _ufvIsSparcsStopped = inValue;
    }

    public void setUfvSparcsNote(String inValue) {
        _ufvSparcsNote = inValue;
    }

    public void setUfvHasChanged(Object inValue) {
        _ufvHasChanged = inValue;
    }

    public void setUfvVerifiedYardPosition(Object inValue) {
        _ufvVerifiedYardPosition = inValue;
    }

    public void setUfvAnomalyForExpDkng(Object inValue) {
        _ufvAnomalyForExpDkng = inValue;
    }

    public void setUfvActualIbCv(com.talbero.argo.business.model.CarrierVisit inValue) {
        _ufvActualIbCv = inValue;
    }

    public void setUfvVisibleInSparcs(Object inValue) {
        _ufvVisibleInSparcs = inValue;
    }

    public void setUfvFlexString01(Object inValue) {
        _ufvFlexString01 = inValue;
    }

    public void setUfvFlexString02(Object inValue) {
        _ufvFlexString02 = inValue;
    }

    public void setUfvFlexString03(Object inValue) {
        _ufvFlexString03 = inValue;
    }

    public void setUfvFlexString04(Object inValue) {
        _ufvFlexString04 = inValue;
    }

    public void setUfvFlexString05(Object inValue) {
        _ufvFlexString05 = inValue;
    }

    public void setUfvFlexString06(Object inValue) {
        _ufvFlexString06 = inValue;
    }

    public void setUfvFlexString07(Object inValue) {
        _ufvFlexString07 = inValue;
    }

    public void setUfvFlexString08(Object inValue) {
        _ufvFlexString08 = inValue;
    }

    public void setUfvFlexString09(Object inValue) {
        _ufvFlexString09 = inValue;
    }

    public void setUfvFlexString10(Object inValue) {
        _ufvFlexString10 = inValue;
    }

    public void setUfvFlexDate01(Object inValue) {
        _ufvFlexDate01 = inValue;
    }

    public void setUfvFlexDate02(Object inValue) {
        _ufvFlexDate02 = inValue;
    }

    public void setUfvFlexDate03(Object inValue) {
        _ufvFlexDate03 = inValue;
    }

    public void setUfvFlexDate04(Object inValue) {
        _ufvFlexDate04 = inValue;
    }

    public void setUfvFlexDate05(Object inValue) {
        _ufvFlexDate05 = inValue;
    }

    public void setUfvFlexDate06(Object inValue) {
        _ufvFlexDate06 = inValue;
    }

    public void setUfvFlexDate07(Object inValue) {
        _ufvFlexDate07 = inValue;
    }

    public void setUfvFlexDate08(Object inValue) {
        _ufvFlexDate08 = inValue;
    }

    public void setUfvLastKnownPosition(com.talbero.argo.business.model.LocPosition inValue) {
        _ufvLastKnownPosition = inValue;
    }

    /** Records where the unit arrived (its arrival position). */
    public void updateArrivePosition(com.talbero.argo.business.model.LocPosition inPosition) {
        _ufvArrivePosition = inPosition;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** Records the visit the unit actually arrived on. */
    public void updateActualIbCv(com.talbero.argo.business.model.CarrierVisit inCv) {
        setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_IB_CV, inCv);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** The unit has left the facility: its visit is departed, the unit too. */
    public void makeDeparted() throws com.talbero.framework.util.BizViolation {
        _ufvTransitState = com.talbero.inventory.business.atoms.UfvTransitStateEnum.S70_DEPARTED;
        _ufvVisitState = com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED;
        if (getUfvUnit() != null) {
            getUfvUnit().setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED);
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** Receives the unit into the facility at the position (its visit inbound-completed, the unit active). */
    public void receiveIntoFacility(com.talbero.argo.business.model.LocPosition inPosition) throws com.talbero.framework.util.BizViolation {
        getUfvUnit().receiveIntoFacility(getUfvFacility(), inPosition);
    }

    /** The unit's visit of the yard, made and kept when there is none. */
    public UnitYardVisit getUyvForYard(com.talbero.argo.business.model.Yard inYard) {
        return UnitYardVisit.findOrCreate(this, inYard);
    }

    /** Rectifies the visit as the parms say (see UnitManager.rectifyUfv); the event they name is recorded against the unit. */
    public void rectify(com.talbero.inventory.business.api.RectifyParms inParms) throws com.talbero.framework.util.BizViolation {
        ((com.talbero.inventory.business.api.UnitManager) com.talbero.framework.business.Roastery.getBean("unitManager")).rectifyUfv(this, inParms);
        if (inParms.getEventToRecord() != null) {
            ((com.talbero.argo.business.api.ServicesManager) com.talbero.framework.business.Roastery.getBean("servicesManager"))
                    .recordEvent(inParms.getEventToRecord(), inParms.getEventNote(), null, null, getUfvUnit(),
                            new com.talbero.framework.portal.FieldChanges());
        }
    }

    /** The unit's goods are under the bill of lading of the number (each kept bill of that number lists them). */
    public void updateGoodsBl(String inBlNbr) throws com.talbero.framework.util.BizViolation {
        GoodsBase goods = getUfvUnit().ensureGoods();
        goods.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("gdsBlNbr"), inBlNbr);
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("BillOfLading"))) {
            com.talbero.cargo.business.model.BillOfLading bl = (com.talbero.cargo.business.model.BillOfLading) o;
            if (inBlNbr != null && inBlNbr.equals(bl.getBlNbr()) && com.talbero.cargo.business.model.BlGoodsBl.findBlGoodsBl(getUfvUnit(), bl) == null) {
                com.talbero.cargo.business.model.BlGoodsBl link = new com.talbero.cargo.business.model.BlGoodsBl();
                link.setBlgdsblGoodsBl(goods);
                if (bl.getBlBlGoodsBls() == null) {
                    bl.setBlBlGoodsBls(new java.util.HashSet<com.talbero.cargo.business.model.BlGoodsBl>());
                }
                bl.getBlBlGoodsBls().add(link);
                com.talbero.framework.persistence.HibernateApi.getInstance().save(link);
            }
        }
    }
}
