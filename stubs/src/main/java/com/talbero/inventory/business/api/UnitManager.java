/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class UnitManager {

    /**
     * The unit of the equipment advised at the facility (its facility visit S10_ADVISED), made when there is none:
     * the container is found (or made with the equipment type) by its id when no equipment is given; the new unit
     * is ADVISED, of the category, operated by the line, arriving on the inbound visit and leaving on the outbound.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnitEdi(com.talbero.argo.business.model.Facility inFacility, String inEqId, com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, com.talbero.argo.business.reference.ScopedBizUnit inLine, com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inNotes, com.talbero.argo.business.atoms.EquipClassEnum inEquipClass)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        com.talbero.argo.business.reference.Equipment eq = inEquipment != null ? inEquipment
                : com.talbero.argo.business.reference.Container.findOrCreateContainer(inEqId, inEquipType == null ? null : inEquipType.getEqtypId(), inDataSource);
        java.util.List found = api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_UNIT_ID, eq.getEqIdFull()))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_FACILITY, inFacility))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_TRANSIT_STATE,
                        com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED)));
        if (!found.isEmpty()) {
            return (com.talbero.inventory.business.units.UnitFacilityVisit) found.get(0);
        }
        com.talbero.inventory.business.units.UnitEquipment ue = new com.talbero.inventory.business.units.UnitEquipment();
        ue.setUeEquipment(eq);
        com.talbero.inventory.business.units.Unit unit = new com.talbero.inventory.business.units.Unit();
        unit.setUnitId(eq.getEqIdFull());
        unit.setUnitComplex(inFacility == null ? null : inFacility.getFcyComplex());
        unit.setUnitPrimaryUe(ue);
        unit.setUnitVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
        unit.setUnitCategory(inCategory);
        unit.updateDeclaredIbCv(inIbCv);
        if (inLine != null) {
            unit.updateLineOperator(com.talbero.argo.business.reference.LineOperator.resolveLineOprFromScopedBizUnit(inLine));
        }
        api.save(unit);
        ue.setUeUnit(unit);
        api.save(ue);
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = new com.talbero.inventory.business.units.UnitFacilityVisit();
        ufv.setUfvUnit(unit);
        ufv.setUfvFacility(inFacility);
        ufv.setUfvTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED);
        ufv.setUfvVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
        ufv.setUfvIntendedObCv(inObCv);
        api.save(ufv);
        unit.getUnitUfvSet().add(ufv);
        unit.setUnitActiveUfvNowActive(ufv);
        return ufv;
    }

    /** As above; the last argument (whether the posting may update a unit already advised) changes nothing here. */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnitEdi(com.talbero.argo.business.model.Facility inFacility, String inEqId, com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, com.talbero.argo.business.reference.ScopedBizUnit inLine, com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inNotes, com.talbero.argo.business.atoms.EquipClassEnum inEquipClass, boolean inUpdateAdvised)
            throws com.talbero.framework.util.BizViolation {
        return findOrCreatePreadvisedUnitEdi(inFacility, inEqId, inEquipType, inEquipment, inCategory, inLine, inIbCv, inObCv, inDataSource, inNotes, inEquipClass);
    }

    private static final com.talbero.framework.metafields.MetafieldId UFV_UNIT_ID = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvUnit.unitId");
    private static final com.talbero.framework.metafields.MetafieldId UFV_FACILITY = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvFacility");
    private static final com.talbero.framework.metafields.MetafieldId UFV_TRANSIT_STATE = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTransitState");

    /**
     * The category of a unit from its route: loaded here (port of loading is the current port) an export,
     * discharged here an import, else passing through (a transshipment when it arrives and leaves on different
     * visits); null without a current port.
     */
    public com.talbero.argo.business.atoms.UnitCategoryEnum deriveUnitCategory(com.talbero.argo.business.reference.RoutingPoint inPol,
                                                                                com.talbero.argo.business.reference.RoutingPoint inPod1,
                                                                                com.talbero.argo.business.reference.RoutingPoint inCurrentPort,
                                                                                com.talbero.argo.business.model.CarrierVisit inIbCv,
                                                                                com.talbero.argo.business.model.CarrierVisit inObCv) {
        if (inCurrentPort == null) {
            return null;
        }
        if (inCurrentPort.equals(inPol)) {
            return com.talbero.argo.business.atoms.UnitCategoryEnum.EXPORT;
        }
        if (inCurrentPort.equals(inPod1)) {
            return com.talbero.argo.business.atoms.UnitCategoryEnum.IMPORT;
        }
        if (inIbCv != null && inObCv != null && !inIbCv.equals(inObCv)) {
            return com.talbero.argo.business.atoms.UnitCategoryEnum.TRANSSHIP;
        }
        return com.talbero.argo.business.atoms.UnitCategoryEnum.THROUGH;
    }

    /** As the longer form, with a remark and nothing else. */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, String inEqId,
            com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv,
            com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inRemark) throws com.talbero.framework.util.BizViolation {
        return findOrCreatePreadvisedUnit(inFacility, inEqId, inEquipType, inCategory, inFreightKind, inLine, inIbCv, inObCv, inDataSource,
                inRemark, null, null, null, null, false);
    }

    /**
     * The unit of the container (of the id, made with the equipment type when new) advised at the facility, as for
     * EDI (see findOrCreatePreadvisedUnitEdi), carrying the freight kind given.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, String inEqId, com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, com.talbero.argo.business.reference.ScopedBizUnit inLine, com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.atoms.DataSourceEnum inDataSource, Object inObject, Object inObject10, Object inObject11, Object inObject12, Object inObject13, boolean inBoolean)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = findOrCreatePreadvisedUnitEdi(inFacility, inEqId, inEquipType, null, inCategory, inLine,
                inIbCv, inObCv, inDataSource, null, null);
        ufv.getUfvUnit().setUnitFreightKind(inFreightKind);
        return ufv;
    }

    /** As the shorter form, with the agent of the unit last. */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, String inEqId,
            com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv,
            com.talbero.argo.business.atoms.DataSourceEnum inDataSource, Object inObject9, Object inObject10, Object inObject11,
            Object inObject12, Object inObject13, boolean inBoolean, com.talbero.argo.business.reference.ScopedBizUnit inAgent)
            throws com.talbero.framework.util.BizViolation {
        return findOrCreatePreadvisedUnit(inFacility, inEqId, inEquipType, inCategory, inFreightKind, inLine, inIbCv, inObCv, inDataSource,
                inObject9, inObject10, inObject11, inObject12, inObject13, inBoolean);
    }

    /** As the longer form, for a preadvise that comes from a user (not an EDI). */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, String inEqId,
            com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv,
            com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inRemark, Object inObject10, Object inEqOperator,
            Object inShipper, Object inTruckCo) throws com.talbero.framework.util.BizViolation {
        return findOrCreatePreadvisedUnit(inFacility, inEqId, inEquipType, inCategory, inFreightKind, inLine, inIbCv, inObCv, inDataSource,
                inRemark, inObject10, inEqOperator, inShipper, inTruckCo, false);
    }

    /**
     * The unit advised at the facility, as the longer form, with remarks and the port it is to be discharged at
     * (set on the unit's routing when given).
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreatePreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, String inEqId,
            com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv,
            com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inRemark, com.talbero.argo.business.reference.RoutingPoint inPod)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = findOrCreatePreadvisedUnit(inFacility, inEqId, inEquipType, inCategory,
                inFreightKind, inLine, inIbCv, inObCv, inDataSource, inRemark, null, null, null, null, false);
        if (inPod != null) {
            com.talbero.inventory.business.units.Unit unit = ufv.getUfvUnit();
            com.talbero.inventory.business.units.Routing rtg = unit.getUnitRouting() == null
                    ? com.talbero.inventory.business.units.Routing.createEmptyRouting() : unit.getUnitRouting();
            rtg.setRtgPOD1(inPod);
            unit.setUnitRouting(rtg);
        }
        return ufv;
    }

    /** The trucking company (of the gkey) becomes the one of the unit's routing. */
    public void updateTruckingCo(com.talbero.inventory.business.units.Unit inUnit, Long inTruckingCoGkey) {
        com.talbero.inventory.business.units.Routing rtg = inUnit.getUnitRouting() == null
                ? com.talbero.inventory.business.units.Routing.createEmptyRouting() : inUnit.getUnitRouting();
        rtg.setRtgTruckingCompany(inTruckingCoGkey == null ? null : (com.talbero.argo.business.reference.ScopedBizUnit)
                com.talbero.framework.persistence.HibernateApi.getInstance().get(com.talbero.argo.business.reference.ScopedBizUnit.class, inTruckingCoGkey));
        inUnit.setUnitRouting(rtg);
    }

    /** Sets the consignee, shipper, commodity, origin and destination of the unit's goods (when it has goods). */
    public void updateGoods(com.talbero.inventory.business.units.Unit inUnit, String inConsignee, String inShipper, com.talbero.argo.business.reference.Commodity inCommodity, String inOrigin, String inDestination) {
        com.talbero.inventory.business.units.GoodsBase goods = inUnit.getUnitGoods();
        if (goods != null) {
            goods.updateConsignee(inConsignee);
            goods.updateShipper(inShipper);
            goods.setCommodity(inCommodity);
            goods.setOrigin(inOrigin);
            goods.setDestination(inDestination);
        }
    }

    /** Sets on the facility visit (and its unit) what the parms give; what they leave null stays as it is. */
    public void rectifyUfv(com.talbero.inventory.business.units.UnitFacilityVisit inUfv, RectifyParms inParms)
            throws com.talbero.framework.util.BizViolation {
        if (inParms.getUfvTransitState() != null) {
            inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTransitState"), inParms.getUfvTransitState());
        }
        if (inParms.getUnitVisitState() != null) {
            inUfv.getUfvUnit().setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, inParms.getUnitVisitState());
        }
        if (inParms.getPosition() != null) {
            inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), inParms.getPosition());
        }
        if (inParms.getIbCv() != null) {
            inUfv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_IB_CV, inParms.getIbCv());
        }
        if (inParms.getObCv() != null) {
            inUfv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_OB_CV, inParms.getObCv());
        }
        if (inParms.getTimeIn() != null) {
            inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTimeIn"), inParms.getTimeIn());
        }
        if (inParms.getTimeOut() != null) {
            inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTimeOut"), inParms.getTimeOut());
        }
        if (inParms.getTimeOfLoading() != null) {
            inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTimeOfLoading"), inParms.getTimeOfLoading());
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().update(inUfv);
    }

    /**
     * A new unit of the equipment (its id when none is given) at the facility, in the transit and visit states
     * given, arriving on one visit and to leave on the other, of the category and line; unit, equipment record
     * and facility visit are kept.
     */
    private com.talbero.inventory.business.units.UnitFacilityVisit newUnit(com.talbero.argo.business.model.Facility inFacility,
            com.talbero.argo.business.reference.Equipment inEq, String inUnitId, com.talbero.argo.business.model.CarrierVisit inIbCv,
            com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, com.talbero.inventory.business.atoms.UfvTransitStateEnum inTransitState,
            com.talbero.inventory.business.atoms.UnitVisitStateEnum inVisitState) throws com.talbero.framework.util.BizViolation {
        if (inEq == null) {
            throw com.talbero.framework.util.BizViolation.createFieldViolation(com.talbero.argo.ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
        }
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        com.talbero.inventory.business.units.UnitEquipment ue = new com.talbero.inventory.business.units.UnitEquipment();
        ue.setFieldValue(com.talbero.inventory.InventoryField.UE_EQUIPMENT, inEq);
        com.talbero.inventory.business.units.Unit unit = new com.talbero.inventory.business.units.Unit();
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_ID, inUnitId != null ? inUnitId : inEq.getEqIdFull());
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX, inFacility == null ? null : inFacility.getFcyComplex());
        unit.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("unitPrimaryUe"), ue);
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, inVisitState);
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_CATEGORY, inCategory);
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_DECLARED_IB_CV, inIbCv);
        if (inLine != null) {
            unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_LINE_OPERATOR,
                    com.talbero.argo.business.reference.LineOperator.resolveLineOprFromScopedBizUnit(inLine));
        }
        unit.setUnitRouting(com.talbero.inventory.business.units.Routing.createEmptyRouting());
        api.save(unit);
        ue.setUeUnit(unit);
        api.save(ue);
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = new com.talbero.inventory.business.units.UnitFacilityVisit();
        ufv.setUfvUnit(unit);
        ufv.setFieldValue(UFV_FACILITY, inFacility);
        ufv.setFieldValue(UFV_TRANSIT_STATE, inTransitState);
        ufv.setUfvVisitState(inVisitState);
        ufv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_IB_CV, inIbCv);
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvIntendedObCv"), inObCv);
        api.save(ufv);
        if (com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE.equals(inVisitState)) {
            unit.setUnitActiveUfvNowActive(ufv);
        }
        return ufv;
    }

    /**
     * A new containerized unit of the equipment in the facility's yard at the slot, arrived on one visit and to
     * leave on the other, of the category and line (its id is the equipment's when none is given).
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit createContainerizedUnit(String inUnitId,
            com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.CarrierVisit inIbCv,
            com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.reference.Equipment inEq, String inYardSlot,
            com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, com.talbero.argo.business.reference.ScopedBizUnit inLine)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = newUnit(inFacility, inEq, inUnitId, inIbCv, inObCv, inLine, inCategory,
                com.talbero.inventory.business.atoms.UfvTransitStateEnum.S40_YARD, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE);
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"),
                com.talbero.argo.business.model.LocPosition.createYardPosition(com.talbero.argo.ContextHelper.getThreadYard(), inYardSlot, null, null, false));
        return ufv;
    }

    /**
     * A new unit of the container born in the facility's yard (it came on no carrier), of the category and line given:
     * its position is in the yard of the facility (no slot yet); it is to leave on the complex's generic carrier visit.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit createYardBornUnit(com.talbero.argo.business.model.Facility inFacility,
            com.talbero.argo.business.reference.Equipment inEq, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.reference.ScopedBizUnit inLine) throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = newUnit(inFacility, inEq, null, null, null, inLine, inCategory,
                com.talbero.inventory.business.atoms.UfvTransitStateEnum.S40_YARD, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE);
        ufv.updateObCv(com.talbero.argo.business.model.CarrierVisit.getGenericCarrierVisit(inFacility.getFcyComplex()));
        java.util.List yards = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Yard").addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("yrdFacility"), inFacility)));
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), com.talbero.argo.business.model.LocPosition
                .createYardPosition(yards.isEmpty() ? null : (com.talbero.argo.business.model.Yard) yards.get(0), null, null, null, false));
        return ufv;
    }

    /**
     * The unit of the equipment on board the visit (as its stow plan tells), made when there is none: arriving on
     * the visit at the thread's facility, inbound, operated by the line.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreateStowplanUnit(com.talbero.argo.business.reference.Equipment inEq,
            com.talbero.argo.business.model.CarrierVisit inCv, com.talbero.argo.business.reference.ScopedBizUnit inLine,
            com.talbero.argo.business.atoms.UnitCategoryEnum inCategory) throws com.talbero.framework.util.BizViolation {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit"))) {
            com.talbero.inventory.business.units.UnitFacilityVisit ufv = (com.talbero.inventory.business.units.UnitFacilityVisit) o;
            if (ufv.getUfvUnit() != null && inEq != null && inEq.equals(ufv.getUfvUnit().getPrimaryEq())
                    && inCv != null && inCv.equals(ufv.getUfvUnit().getFieldValue(com.talbero.inventory.InventoryField.UNIT_DECLARED_IB_CV))
                    && com.talbero.inventory.business.atoms.UfvTransitStateEnum.S20_INBOUND.equals(ufv.getUfvTransitState())) {
                return ufv;
            }
        }
        return newUnit(com.talbero.argo.ContextHelper.getThreadFacility(), inEq, null, inCv, null, inLine, inCategory,
                com.talbero.inventory.business.atoms.UfvTransitStateEnum.S20_INBOUND, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
    }

    /** Removes the unit (its facility visits and equipment record too) from the store for good. */
    public void purgeUnit(com.talbero.inventory.business.units.Unit inUnit) {
        inUnit.purge();
    }

    /**
     * Returns the units of the facility visits to storage: they no longer leave against an order and are kept as
     * storage units.
     */
    public void returnUnitsToStorage(java.util.List inUfvs) throws com.talbero.framework.util.BizViolation {
        for (Object o : inUfvs) {
            com.talbero.inventory.business.units.Unit unit = ((com.talbero.inventory.business.units.UnitFacilityVisit) o).getUfvUnit();
            if (unit.getUnitPrimaryUe() != null) {
                unit.getUnitPrimaryUe().setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ueDepartureOrderItem"), null);
            }
            unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_CATEGORY, com.talbero.argo.business.atoms.UnitCategoryEnum.STORAGE);
            com.talbero.framework.persistence.HibernateApi.getInstance().update(unit);
        }
    }

    /**
     * Discharges the unit from the visit it came on into the yard (at the position given, else in the thread's yard):
     * it is then in the yard, active, having arrived (at the time given, now when none) on the visit.
     */
    public void dischargeUnitFromInboundVisit(com.talbero.inventory.business.units.UnitFacilityVisit inUfv,
                                              com.talbero.argo.business.model.VisitDetails inCvd,
                                              com.talbero.argo.business.model.LocPosition inToPosition, java.util.Date inTime, String inNotes)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.argo.business.model.LocPosition position = inToPosition != null ? inToPosition
                : com.talbero.argo.business.model.LocPosition.createYardPosition(com.talbero.argo.ContextHelper.getThreadYard(), null, null, null, false);
        inUfv.setFieldValue(UFV_TRANSIT_STATE, com.talbero.inventory.business.atoms.UfvTransitStateEnum.S40_YARD);
        inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), position);
        inUfv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTimeIn"), inTime != null ? inTime : new java.util.Date());
        if (inCvd != null) {
            inUfv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_IB_CV, inCvd.getCvdCv());
        }
        com.talbero.inventory.business.units.Unit unit = inUfv.getUfvUnit();
        unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE);
        unit.setUnitActiveUfvNowActive(inUfv);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(inUfv);
    }

    /** A new unit of the equipment born at the yard position (the thread's yard when none), of the category and line. */
    public com.talbero.inventory.business.units.UnitFacilityVisit createYardBornUnitWithLineOp(com.talbero.argo.business.reference.Equipment inEq,
            com.talbero.argo.business.model.LocPosition inPosition, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
            com.talbero.argo.business.reference.ScopedBizUnit inLine) throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = createYardBornUnit(com.talbero.argo.ContextHelper.getThreadFacility(), inEq, inCategory, inLine);
        ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), inPosition);
        return ufv;
    }

    /**
     * The unit of the container advised to come in by road on the truck visit at the facility (its visit S10_ADVISED),
     * made when there is none.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit findOrCreateIncomingRoadUnit(com.talbero.argo.business.model.Facility inFacility,
            com.talbero.argo.business.model.CarrierVisit inTruckVisit, com.talbero.argo.business.reference.Container inCtr)
            throws com.talbero.framework.util.BizViolation {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_UNIT_ID, inCtr.getEqIdFull()))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_FACILITY, inFacility))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(UFV_TRANSIT_STATE,
                        com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED)));
        if (!found.isEmpty()) {
            return (com.talbero.inventory.business.units.UnitFacilityVisit) found.get(0);
        }
        return newUnit(inFacility, inCtr, null, inTruckVisit, null, null, null,
                com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
    }
}
