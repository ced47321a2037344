/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.Damage;
import com.talbero.argo.Dimension;
import com.talbero.argo.EdiCommodity;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.Port;
import com.talbero.argo.Temperature;
import com.talbero.argo.business.api.ArgoEdiFacade;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the posters of EDI messages about units: reads the EDI values (numbers, weights, temperatures, lengths
 * in their units), finds the reference entities they name, and posts them onto units, their goods and equipment
 * through the posting context.
 */
public class BaseUnitEdiPosterPea {

    protected HibernateApi _hibernateApi = HibernateApi.getInstance();

    private static final MetafieldId UFV_UNIT = MetafieldIdFactory.valueOf("ufvUnit");
    private static final MetafieldId UFV_FACILITY = MetafieldIdFactory.valueOf("ufvFacility");

    protected boolean isEmpty(String inString) {
        return inString == null || inString.trim().length() == 0;
    }

    protected boolean isNotEmpty(String inString) {
        return !isEmpty(inString);
    }

    protected UnitFinder getUnitFinder() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }

    protected UnitManager getUnitMngr() {
        return (UnitManager) Roastery.getBean("unitManager");
    }

    protected ArgoEdiFacade getArgoEdiFacade() {
        return (ArgoEdiFacade) Roastery.getBean("argoEdiFacade");
    }

    protected VesselVisitFinder getVvFinder() {
        return (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
    }

    protected MessageCollector getMessageCollector() {
        return ContextHelper.getThreadMessageCollector();
    }

    // ---- settings ----

    /** The entity properties that the setting names (comma separated). */
    protected List getEntityPropertySetting(EdiPostingContext inEdiPostingContext, BooleanConfig inConfig) {
        List<String> names = new ArrayList<String>();
        String value = inEdiPostingContext == null ? null : inEdiPostingContext.getConfigValue(inConfig);
        if (value != null) {
            for (String name : value.split(",")) {
                if (name.trim().length() > 0 && !"true".equals(name.trim()) && !"false".equals(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /** The facilities that the setting names by id (comma separated). */
    protected List getIftFacilitySetting(EdiPostingContext inEdiPostingContext, BooleanConfig inConfig) {
        List<Facility> facilities = new ArrayList<Facility>();
        for (Object id : getEntityPropertySetting(inEdiPostingContext, inConfig)) {
            Facility fcy = Facility.findFacility((String) id);
            if (fcy != null) {
                facilities.add(fcy);
            }
        }
        return facilities;
    }

    /** Whether a setting's value is on ("true", "Y" or "YES"). */
    protected boolean getBooleanConfigValue(String inValue) {
        return inValue != null && ("true".equalsIgnoreCase(inValue) || "Y".equalsIgnoreCase(inValue) || "YES".equalsIgnoreCase(inValue));
    }

    /** Whether the posting may make a reference entity of the kind that it does not find (the EDI_CREATE_... setting). */
    protected boolean isToCreateReferenceEntity(EdiPostingContext inEdiPostingContext, String inEntityKind) {
        return getEntityPropertySetting(inEdiPostingContext, com.talbero.argo.ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY).contains(inEntityKind)
                ? false : true;
    }

    // ---- numbers and measures ----

    protected Long safeGetLong(String inValue, MetafieldId inFieldId) {
        Double d = safeGetDouble(inValue, inFieldId);
        return d == null ? null : Long.valueOf(Math.round(d));
    }

    /** The number in the text, or null when the text is empty or no number. */
    protected Double safeGetDouble(String inValue, MetafieldId inFieldId) {
        if (isEmpty(inValue)) {
            return null;
        }
        try {
            return Double.valueOf(inValue.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected Double safeGetDoubleForTemp(String inValue, MetafieldId inFieldId) {
        return safeGetDouble(inValue, inFieldId);
    }

    /** The temperature in degrees Celsius: Fahrenheit ("F", "FAH") is converted, Celsius ("C", "CEL" or none) kept. */
    protected Double convertTempToCel(String inValue, String inUnit, MetafieldId inFieldId) throws UnitUtils.UnknownUnitException {
        Double value = safeGetDoubleForTemp(inValue, inFieldId);
        if (value == null || isEmpty(inUnit) || "C".equalsIgnoreCase(inUnit) || "CEL".equalsIgnoreCase(inUnit)) {
            return value;
        }
        if ("F".equalsIgnoreCase(inUnit) || "FAH".equalsIgnoreCase(inUnit)) {
            return (value - 32) * 5 / 9;
        }
        throw new UnitUtils.UnknownUnitException();
    }

    /** The weight in kilograms: pounds ("LB", "LBS", "LBR") and tonnes ("T", "TNE") are converted. */
    protected Double convertWtToKg(String inValue, String inUnit, MetafieldId inFieldId) throws UnitUtils.UnknownUnitException {
        Double value = safeGetDouble(inValue, inFieldId);
        if (value == null || isEmpty(inUnit) || "KG".equalsIgnoreCase(inUnit) || "KGM".equalsIgnoreCase(inUnit)) {
            return value;
        }
        String unit = inUnit.toUpperCase();
        if ("LB".equals(unit) || "LBS".equals(unit) || "LBR".equals(unit)) {
            return value * 0.45359237;
        }
        if ("T".equals(unit) || "TNE".equals(unit)) {
            return value * 1000;
        }
        throw new UnitUtils.UnknownUnitException();
    }

    /** The value in the unit as a value in the target unit (lengths); an unknown unit is an UnknownUnitException. */
    protected Double convertTo(String inValue, String inUnit, List inUnits, Object inTargetUnit, MetafieldId inFieldId)
            throws UnitUtils.UnknownUnitException {
        Double value = safeGetDouble(inValue, inFieldId);
        if (value == null) {
            return null;
        }
        Double toCm = inUnit == null ? Double.valueOf(1) : LENGTH_TO_CM.get(inUnit.toUpperCase());
        if (toCm == null) {
            throw new UnitUtils.UnknownUnitException();
        }
        Double targetToCm = LENGTH_TO_CM.get(String.valueOf(inTargetUnit).toUpperCase());
        return value * toCm / (targetToCm == null ? 1 : targetToCm);
    }

    /** The value rounded to a whole number, or null. */
    protected Long doubletoLong(Double inValue) {
        return inValue == null ? null : Long.valueOf(Math.round(inValue));
    }

    /** The text cut to the length, noting a warning when it was longer. */
    protected String trimIfMaxLengthExceeded(List inWarnings, String inValue, String inFieldName, int inMaxLength) {
        if (inValue == null || inValue.length() <= inMaxLength) {
            return inValue;
        }
        if (inWarnings != null) {
            inWarnings.add(BizViolation.create(PropertyKeyFactory.valueOf("EDI_VALUE_TRUNCATED"), null, inFieldName, inMaxLength));
        }
        return inValue.substring(0, inMaxLength);
    }

    /** Length units (their EDI codes and names) in centimetres. */
    private static final Map<String, Double> LENGTH_TO_CM = new HashMap<String, Double>();
    static {
        for (String cm : new String[]{"CM", "CMT", "CENTIMETERS"}) {
            LENGTH_TO_CM.put(cm, 1.0);
        }
        for (String m : new String[]{"M", "MTR", "METERS"}) {
            LENGTH_TO_CM.put(m, 100.0);
        }
        for (String mm : new String[]{"MM", "MMT", "MILLIMETERS"}) {
            LENGTH_TO_CM.put(mm, 0.1);
        }
        for (String in : new String[]{"IN", "INH", "INCHES"}) {
            LENGTH_TO_CM.put(in, 2.54);
        }
        for (String ft : new String[]{"FT", "FOT", "FEET"}) {
            LENGTH_TO_CM.put(ft, 30.48);
        }
    }

    // ---- reference entities ----

    protected EquipType findActiveEquipType(String inEqTypeId) {
        return isEmpty(inEqTypeId) ? null : EquipType.findEquipType(inEqTypeId);
    }

    /** The equipment type of the ISO code; a violation is noted when there is none. */
    protected EquipType verifyIfIsoCodeExists(EdiPostingContext inEdiPostingContext, String inIsoCode) {
        EquipType type = findActiveEquipType(inIsoCode);
        if (type == null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_EQUIPMENT_TYPE"), inIsoCode);
        }
        return type;
    }

    protected SpecialStow getSpecialStow(String inStowId) {
        return isEmpty(inStowId) ? null : SpecialStow.findSpecialStow(inStowId);
    }

    /** The line operator of the id; a violation is noted when there is none. */
    protected LineOperator resolveScopedBizUnitForLineOperator(EdiPostingContext inEdiPostingContext, String inLineId, String inAgency) {
        LineOperator line = isEmpty(inLineId) ? null : LineOperator.findLineOperatorById(inLineId);
        if (line == null && inEdiPostingContext != null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_LINE_OPERATOR"), inLineId);
        }
        return line;
    }

    /** The shipper (or consignee) of the id, else of the code. */
    protected ScopedBizUnit findShipperOrConsignee(EdiPostingContext inEdiPostingContext, String inName, String inId, String inCode, String inAgency) {
        ScopedBizUnit found = isEmpty(inId) ? null : ScopedBizUnit.findScopedBizUnit(inId, BizRoleEnum.SHIPPER);
        return found != null || isEmpty(inCode) ? found : ScopedBizUnit.findScopedBizUnit(inCode, BizRoleEnum.SHIPPER);
    }

    /** A new shipper (or consignee) of the id (the code, else the name, when there is no id). */
    protected ScopedBizUnit createShipperOrConsignee(String inName, String inId, String inCode, String inAgency) {
        Shipper shipper = new Shipper();
        shipper.setBzuId(isNotEmpty(inId) ? inId : isNotEmpty(inCode) ? inCode : inName);
        shipper.setBzuName(inName);
        shipper.setBzuRole(BizRoleEnum.SHIPPER);
        _hibernateApi.save(shipper);
        return shipper;
    }

    /** The agent of the id, else of the code. */
    protected Agent findAgent(EdiPostingContext inEdiPostingContext, String inName, String inId, String inCode, String inAgency) {
        ScopedBizUnit found = isEmpty(inId) ? null : ScopedBizUnit.findScopedBizUnit(inId, BizRoleEnum.AGENT);
        if (found == null && isNotEmpty(inCode)) {
            found = ScopedBizUnit.findScopedBizUnit(inCode, BizRoleEnum.AGENT);
        }
        return found instanceof Agent ? (Agent) found : null;
    }

    protected boolean isEmptyOrderAgent(com.talbero.argo.BookingAgent inAgent) {
        return inAgent == null || (isEmpty(inAgent.getAgentId()) && isEmpty(inAgent.getAgentName()) && isEmpty(inAgent.getAgentCode()));
    }

    /** The routing point of the EDI port; a violation naming the field is noted when there is none. */
    protected RoutingPoint extractRoutingPoint(EdiPostingContext inEdiPostingContext, Port inPort, MetafieldId inFieldId) {
        if (inPort == null || isEmpty(inPort.getPortId())) {
            return null;
        }
        RoutingPoint point = RoutingPoint.findRoutingPoint(inPort.getPortId());
        if (point == null) {
            point = RoutingPoint.resolveRoutingPointFromUnLoc(inPort.getPortId());
        }
        if (point == null && inEdiPostingContext != null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_ROUTING_POINT"), inPort.getPortId(), inFieldId);
        }
        return point;
    }

    /**
     * Notes (a violation when the level is SEVERE, else a warning) a point that the itinerary of the (non-generic)
     * visit does not call at; returns the point.
     */
    protected Object verifyIfPortInItin(EdiPostingContext inEdiPostingContext, MetafieldId inFieldId, RoutingPoint inPoint, CarrierVisit inCv,
                                        MessageLevel inLevel) {
        if (inPoint != null && inCv != null && !inCv.isGenericCv() && !inCv.isPointInItinerary(inPoint)) {
            if (MessageLevel.SEVERE.equals(inLevel)) {
                inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_PORT_NOT_IN_ITINERARY"), inPoint.getPointId(), inFieldId, inCv.getCvId());
            } else {
                inEdiPostingContext.addWarning(PropertyKeyFactory.valueOf("EDI_PORT_NOT_IN_ITINERARY"), inPoint.getPointId(), inFieldId, inCv.getCvId());
            }
        }
        return inPoint;
    }

    protected boolean isGenVisit(CarrierVisit inCv) {
        return inCv != null && inCv.isGenericCv();
    }

    protected boolean isGenVessel(CarrierVisit inCv) {
        return isGenVisit(inCv) && LocTypeEnum.VESSEL.equals(inCv.getCvCarrierMode());
    }

    // ---- units ----

    /** Notes on the posting the unit's category, freight kind, visit state and its facility visit's transit state. */
    protected void setPostingRuleAttributesToPostingContext(EdiPostingContext inEdiPostingContext, Unit inUnit, UnitFacilityVisit inUfv) {
        if (inUnit != null) {
            inEdiPostingContext.setUnitCategory(inUnit.getUnitCategory());
            inEdiPostingContext.setUnitFreightKind(inUnit.getUnitFreightKind());
            inEdiPostingContext.setUnitVisitState(inUnit.getUnitVisitState());
        }
        if (inUfv != null) {
            inEdiPostingContext.setUfvTransitState(inUfv.getUfvTransitState());
        }
    }

    /** Keeps the unit (and its goods) posted. */
    protected Object finalizePosting(EdiPostingContext inEdiPostingContext, Unit inUnit) {
        if (inUnit != null) {
            _hibernateApi.saveOrUpdate(inUnit);
        }
        return inUnit;
    }

    private List<UnitFacilityVisit> findUfvs(Equipment inEquipment, Facility inFacility) {
        List<UnitFacilityVisit> found = new ArrayList<UnitFacilityVisit>();
        if (inEquipment == null) {
            return found;
        }
        for (Object o : _hibernateApi.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvUnit.unitId"), inEquipment.getEqIdFull())))) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            if (inFacility == null || inFacility.equals(ufv.getFieldValue(UFV_FACILITY))) {
                found.add(ufv);
            }
        }
        return found;
    }

    private static boolean isLive(UnitFacilityVisit inUfv) {
        UfvTransitStateEnum state = inUfv.getUfvTransitState();
        return !UfvTransitStateEnum.S70_DEPARTED.equals(state) && !UfvTransitStateEnum.S99_RETIRED.equals(state);
    }

    /** The equipment's live facility visit at the facility, of a unit of the category (any when none is given). */
    protected UnitFacilityVisit findLiveUnitFacilityVisit(Equipment inEquipment, Facility inFacility, UnitCategoryEnum inCategory) {
        for (UnitFacilityVisit ufv : findUfvs(inEquipment, inFacility)) {
            if (isLive(ufv) && (inCategory == null || inCategory.equals(ufv.getUfvUnit().getUnitCategory()))) {
                return ufv;
            }
        }
        return null;
    }

    /** As above, else a departed one (of the unit given, when one is given). */
    protected UnitFacilityVisit findLiveAndDepartedUfv(Equipment inEquipment, Facility inFacility, UnitCategoryEnum inCategory, Unit inUnit) {
        UnitFacilityVisit live = findLiveUnitFacilityVisit(inEquipment, inFacility, inCategory);
        if (live != null) {
            return live;
        }
        for (UnitFacilityVisit ufv : findUfvs(inEquipment, inFacility)) {
            if ((inUnit == null || inUnit.equals(ufv.getUfvUnit())) && (inCategory == null || inCategory.equals(ufv.getUfvUnit().getUnitCategory()))) {
                return ufv;
            }
        }
        return null;
    }

    /** The equipment's live facility visit at one of the facilities that leaves by one of the modes. */
    protected UnitFacilityVisit findLiveUfvByDepartureModes(Complex inComplex, List inFacilities, Equipment inEquipment, LocTypeEnum[] inModes) {
        for (UnitFacilityVisit ufv : findUfvs(inEquipment, null)) {
            CarrierVisit obCv = ufv.getUfvIntendedObCv();
            if (isLive(ufv) && (inFacilities == null || inFacilities.contains(ufv.getFieldValue(UFV_FACILITY)))
                    && obCv != null && java.util.Arrays.asList(inModes).contains(obCv.getCvCarrierMode())) {
                return ufv;
            }
        }
        return null;
    }

    /** Whether the posting may set the unit's inbound visit and position: only while the unit has not yet arrived. */
    protected boolean canUpdateIbCvAndPosition(UnitFacilityVisit inUfv, CarrierVisit inCv) {
        if (inUfv == null) {
            return true;
        }
        UfvTransitStateEnum state = inUfv.getUfvTransitState();
        return state == null || UfvTransitStateEnum.S10_ADVISED.equals(state) || UfvTransitStateEnum.S20_INBOUND.equals(state);
    }

    /** Posts the freight kind that the EDI status gives ("E"/"MTY" empty, "F"/"FCL" full, "L"/"LCL" less than full). */
    protected String postFreightKind(EdiPostingContext inEdiPostingContext, Unit inUnit, String inStatus) {
        FreightKindEnum kind = null;
        if (inStatus != null) {
            String s = inStatus.trim().toUpperCase();
            kind = "E".equals(s) || "4".equals(s) || "MTY".equals(s) ? FreightKindEnum.MTY
                    : "F".equals(s) || "5".equals(s) || "FCL".equals(s) ? FreightKindEnum.FCL
                    : "L".equals(s) || "LCL".equals(s) ? FreightKindEnum.LCL : FreightKindEnum.getEnum(s);
        }
        if (kind != null) {
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_FREIGHT_KIND, kind);
        }
        return kind == null ? null : kind.getKey();
    }

    protected void postFreightKind(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        postFreightKind(inEdiPostingContext, inUnit, inEdiContainer == null ? null : inEdiContainer.getContainerStatus());
    }

    /** Posts the container's gross weight (in kilograms) onto the unit. */
    protected void postGrossWeight(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, boolean inIsFromEdi) {
        if (inEdiContainer == null || isEmpty(inEdiContainer.getContainerGrossWt())) {
            return;
        }
        try {
            Double kg = convertWtToKg(inEdiContainer.getContainerGrossWt(), inEdiContainer.getContainerGrossWtUnit(), InventoryField.UNIT_GOODS_AND_CTR_WT_KG);
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG, kg);
        } catch (UnitUtils.UnknownUnitException e) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_MEASUREMENT_UNIT"), inEdiContainer.getContainerGrossWtUnit());
        }
    }

    /** Posts the container's verified gross mass (in kg) and who verified it, when the message gives them. */
    protected Object postVerifiedGrossMass(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, boolean inIsFromEdi) {
        Double kg = postedWeightKg(inEdiPostingContext, inEdiContainer.getContainerVgmWt(), inEdiContainer.getContainerVgmWtUnit(),
                MetafieldIdFactory.valueOf("unitVgmWtKg"));
        if (kg != null) {
            inUnit.updateVerifiedGrossMassWtKg(kg);
        }
        if (!isEmpty(inEdiContainer.getContainerVgmEntity())) {
            inUnit.updateVerifiedEntity(inEdiContainer.getContainerVgmEntity());
        }
        return kg;
    }

    /** Posts the container's tare weight (in kg) to the equipment, when the message gives one. */
    protected Object postTareWeight(EdiPostingContext inEdiPostingContext, Equipment inEquipment, EdiContainer inEdiContainer) {
        Double kg = postedWeightKg(inEdiPostingContext, inEdiContainer.getContainerTareWt(), inEdiContainer.getContainerTareWtUnit(), com.talbero.argo.ArgoRefField.EQ_TARE_WEIGHT_KG);
        if (kg != null) {
            inEdiPostingContext.updateField(inEquipment, com.talbero.argo.ArgoRefField.EQ_TARE_WEIGHT_KG, kg);
        }
        return kg;
    }

    /** Posts the container's safe weight (in kg) to the equipment, when the message gives one. */
    protected Object postSafeWeight(EdiPostingContext inEdiPostingContext, Equipment inEquipment, EdiContainer inEdiContainer) {
        Double kg = postedWeightKg(inEdiPostingContext, inEdiContainer.getContainerSafeWt(), inEdiContainer.getContainerSafeWtUnit(), com.talbero.argo.ArgoRefField.EQ_SAFE_WEIGHT_KG);
        if (kg != null) {
            inEdiPostingContext.updateField(inEquipment, com.talbero.argo.ArgoRefField.EQ_SAFE_WEIGHT_KG, kg);
        }
        return kg;
    }

    /** The weight in kg, or null when none is given or its unit is unknown (then noted as a violation). */
    private Double postedWeightKg(EdiPostingContext inEdiPostingContext, String inWeight, String inUnit, MetafieldId inFieldId) {
        if (isEmpty(inWeight)) {
            return null;
        }
        try {
            return convertWtToKg(inWeight, inUnit, inFieldId);
        } catch (UnitUtils.UnknownUnitException e) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_MEASUREMENT_UNIT"), inUnit);
            return null;
        }
    }

    /** Posts the container's material to the equipment; an unknown material is noted as a violation. */
    protected Object postEqMaterial(EdiPostingContext inEdiPostingContext, Equipment inEquipment, EdiContainer inEdiContainer) {
        String material = inEdiContainer.getContainerMaterial();
        if (isEmpty(material)) {
            return null;
        }
        com.talbero.argo.business.atoms.EquipMaterialEnum eqMaterial = com.talbero.argo.business.atoms.EquipMaterialEnum.getEnum(material);
        if (eqMaterial == null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_VALUE"), material, com.talbero.argo.ArgoRefField.EQ_MATERIAL);
        } else {
            inEdiPostingContext.updateField(inEquipment, com.talbero.argo.ArgoRefField.EQ_MATERIAL, eqMaterial);
        }
        return eqMaterial;
    }

    /** Posts the container's seal numbers to the unit, when the message gives any. */
    protected Object postUnitSeals(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        String[] seals = {inEdiContainer.getContainerSealNbr1(), inEdiContainer.getContainerSealNbr2(),
                inEdiContainer.getContainerSealNbr3(), inEdiContainer.getContainerSealNbr4()};
        MetafieldId[] fields = {InventoryField.UNIT_SEAL_NBR1, MetafieldIdFactory.valueOf("unitSealNbr2"),
                MetafieldIdFactory.valueOf("unitSealNbr3"), MetafieldIdFactory.valueOf("unitSealNbr4")};
        for (int i = 0; i < seals.length; i++) {
            if (!isEmpty(seals[i])) {
                inEdiPostingContext.updateField(inUnit, fields[i], seals[i]);
            }
        }
        return seals;
    }

    /** The stand-in's messages carry no examination (customs exam) of the unit and its unit keeps none: nothing to post. */
    protected Object postExam(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        return null;
    }

    /** Posts the container's remark to the unit, when the message gives one. */
    protected String postRemark(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        String remark = inEdiContainer.getContainerRemark();
        if (!isEmpty(remark)) {
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_REMARK, remark);
        }
        return remark;
    }

    /** Posts the container's grade (a kept grade of the id) to the unit's equipment; an unknown grade is noted as a violation. */
    protected EquipGrade postEquipGrade(EdiPostingContext inEdiPostingContext, EdiContainer inEdiContainer, Unit inUnit) {
        String gradeId = inEdiContainer.getContainerGrade();
        if (isEmpty(gradeId)) {
            return null;
        }
        EquipGrade grade = EquipGrade.findEquipGrade(gradeId);
        if (grade == null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_VALUE"), gradeId, InventoryField.UNIT_GRADE_I_D);
        } else {
            inUnit.updateGradeID(grade);
        }
        return grade;
    }

    /** Posts that the unit wants power when the container has a temperature. */
    protected Object postRequiresPower(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        boolean wantsPower = inEdiContainer != null && inEdiContainer.getTemperature() != null
                && isNotEmpty(inEdiContainer.getTemperature().getPreferredTemperature());
        inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_REQUIRES_POWER, Boolean.valueOf(wantsPower));
        return Boolean.valueOf(wantsPower);
    }

    /** Posts the operator's line onto the unit; returns it (null when the EDI names none or an unknown one). */
    protected LineOperator postLineOperator(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiOperator inEdiOperator) {
        if (inEdiOperator == null || isEmpty(inEdiOperator.getOperator())) {
            return null;
        }
        LineOperator line = resolveScopedBizUnitForLineOperator(inEdiPostingContext, inEdiOperator.getOperator(), inEdiOperator.getOperatorCodeAgency());
        if (line != null) {
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_LINE_OPERATOR, line);
        }
        return line;
    }

    protected LineOperator postOnlyLineOperator(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiOperator inEdiOperator) {
        return postLineOperator(inEdiPostingContext, inUnit, inEdiOperator);
    }

    /** Posts the commodity (by its description) onto the unit's goods. */
    protected GoodsBase postGoodsBase(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiCommodity inEdiCommodity) {
        GoodsBase goods = inUnit.ensureGoods();
        if (inEdiCommodity != null && isNotEmpty(inEdiCommodity.getCommodityDescription())) {
            goods.setCommodity(Commodity.findOrCreateCommodity(inEdiCommodity.getCommodityDescription()));
        }
        return goods;
    }

    /** Posts the temperature required (the preferred one, in Celsius) and the humidity, O2 and CO2 onto the goods. */
    protected Object postReeferRequirements(EdiPostingContext inEdiPostingContext, Unit inUnit, Temperature inTemperature, EdiCommodity inEdiCommodity,
                                            List inEntityAttributes) {
        return postReeferRequirementDetails(inEdiPostingContext, inUnit, inTemperature, null, inEntityAttributes);
    }

    protected void postReeferRequirements(EdiPostingContext inEdiPostingContext, Unit inUnit, Temperature inTemperature, EdiCommodity inEdiCommodity) {
        postReeferRequirements(inEdiPostingContext, inUnit, inTemperature, inEdiCommodity, null);
    }

    /** Posts the EDI reefer requirements onto the unit's goods. */
    protected void postReeferRequirements(EdiPostingContext inEdiPostingContext, Unit inUnit, com.talbero.argo.ReeferRqmnts inEdiReeferRqmnts,
                                          List inEntityAttributes) {
        if (inEdiReeferRqmnts != null) {
            postReeferRequirementDetails(inEdiPostingContext, inUnit, null, inEdiReeferRqmnts, inEntityAttributes);
        }
    }

    /**
     * Sets the unit's reefer requirements from the temperature (preferred, minimum, maximum, humidity, O2, CO2) and then
     * from the EDI reefer requirements, where given.
     */
    protected Object postReeferRequirementDetails(EdiPostingContext inEdiPostingContext, Unit inUnit, Temperature inTemperature,
                                                  com.talbero.argo.ReeferRqmnts inEdiRfr, List inEntityAttributes) {
        if (inTemperature == null && inEdiRfr == null) {
            return null;
        }
        GoodsBase goods = inUnit.ensureGoods();
        ReeferRqmnts rfr = goods.getGdsReeferRqmnts() == null ? new ReeferRqmnts() : goods.getGdsReeferRqmnts();
        if (inTemperature != null) {
            try {
                rfr.setRfreqTempRequiredC(convertTempToCel(inTemperature.getPreferredTemperature(), null, null));
                rfr.setRfreqTempLimitMinC(convertTempToCel(inTemperature.getMinTemperature(), null, null));
                rfr.setRfreqTempLimitMaxC(convertTempToCel(inTemperature.getMaxTemperature(), null, null));
            } catch (UnitUtils.UnknownUnitException e) {
                // no unit is given, so none is unknown
            }
            rfr.setRfreqHumidityPct(safeGetDouble(inTemperature.getRfHumidityRequired(), null));
            rfr.setRfreqO2Pct(safeGetDouble(inTemperature.getRfO2Required(), null));
            rfr.setRfreqCO2Pct(safeGetDouble(inTemperature.getRfCo2Required(), null));
        }
        if (inEdiRfr != null) {
            resolveReeferRqmnts(inEdiPostingContext, inEdiRfr, rfr, false);
        }
        inEdiPostingContext.updateField(goods, InventoryField.GDS_REEFER_RQMNTS, rfr);
        return rfr;
    }

    /** Copies the EDI reefer requirements (temperature, humidity, O2, CO2) onto the unit reefer requirements; returns the EDI ones. */
    protected com.talbero.argo.ReeferRqmnts resolveReeferRqmnts(EdiPostingContext inEdiPostingContext, com.talbero.argo.ReeferRqmnts inEdiRfr,
                                                                 ReeferRqmnts inRfr, boolean inNullifyMissing) {
        if (inEdiRfr.getRfreqTempRequiredC() != null || inNullifyMissing) {
            inRfr.setRfreqTempRequiredC(inEdiRfr.getRfreqTempRequiredC());
        }
        Double humidity = safeGetDouble(inEdiRfr.getRfHumidityRequired(), null);
        if (humidity != null || inNullifyMissing) {
            inRfr.setRfreqHumidityPct(humidity);
        }
        Double o2 = safeGetDouble(inEdiRfr.getRfO2Required(), null);
        if (o2 != null || inNullifyMissing) {
            inRfr.setRfreqO2Pct(o2);
        }
        Double co2 = safeGetDouble(inEdiRfr.getRfCo2Required(), null);
        if (co2 != null || inNullifyMissing) {
            inRfr.setRfreqCO2Pct(co2);
        }
        return inEdiRfr;
    }

    /** Posts the out-of-gauge extents (in centimetres) of the dimension onto the unit. */
    protected Object postOog(EdiPostingContext inEdiPostingContext, Unit inUnit, Dimension inDimension, List inEntityAttributes) {
        if (inDimension == null) {
            return null;
        }
        postOneOog(inEdiPostingContext, inUnit, InventoryField.UNIT_OOG_BACK_CM, inDimension.getBack(), inDimension.getBackUnit());
        postOneOog(inEdiPostingContext, inUnit, InventoryField.UNIT_OOG_FRONT_CM, inDimension.getFront(), inDimension.getFrontUnit());
        postOneOog(inEdiPostingContext, inUnit, InventoryField.UNIT_OOG_LEFT_CM, inDimension.getLeft(), inDimension.getLeftUnit());
        postOneOog(inEdiPostingContext, inUnit, InventoryField.UNIT_OOG_RIGHT_CM, inDimension.getRight(), inDimension.getRightUnit());
        postOneOog(inEdiPostingContext, inUnit, InventoryField.UNIT_OOG_TOP_CM, inDimension.getTop(), inDimension.getTopUnit());
        return inDimension;
    }

    protected void postOog(EdiPostingContext inEdiPostingContext, Unit inUnit, Dimension inDimension) {
        postOog(inEdiPostingContext, inUnit, inDimension, null);
    }

    private void postOneOog(EdiPostingContext inEdiPostingContext, Unit inUnit, MetafieldId inFieldId, String inValue, String inUnitOfLength) {
        if (isEmpty(inValue)) {
            return;
        }
        try {
            inEdiPostingContext.updateField(inUnit, inFieldId, doubletoLong(convertTo(inValue, inUnitOfLength, null, "CM", inFieldId)));
        } catch (UnitUtils.UnknownUnitException e) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_MEASUREMENT_UNIT"), inUnitOfLength, inFieldId);
        }
    }

    /** Posts the special stow of the EDI container's first instruction. */
    protected SpecialStow postSpecialStow(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer) {
        return inEdiContainer == null ? null : postFirstSpecialStow(inEdiPostingContext, inUnit, inEdiContainer.getSpecialStowInstructionsList());
    }

    protected void postSpecialStow(EdiPostingContext inEdiPostingContext, Unit inUnit, List inSpecialStowInstructions) {
        postFirstSpecialStow(inEdiPostingContext, inUnit, inSpecialStowInstructions);
    }

    private SpecialStow postFirstSpecialStow(EdiPostingContext inEdiPostingContext, Unit inUnit, List inInstructions) {
        if (inInstructions == null || inInstructions.isEmpty() || inInstructions.get(0) == null) {
            return null;
        }
        SpecialStow stow = getSpecialStow(inInstructions.get(0).toString());
        if (stow != null) {
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW, stow);
        }
        return stow;
    }

    /** Posts onto the unit the message's flex field values that are fields of a unit (e.g. unitFlexString01). */
    protected void postFlexFields(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiFlexFields inEdiFlexFields) {
        postFlexFieldValues(inEdiPostingContext, inUnit, inEdiFlexFields);
    }

    /** As above, onto the unit's facility visit (e.g. ufvFlexString01). */
    protected void postFlexFields(EdiPostingContext inEdiPostingContext, UnitFacilityVisit inUfv, EdiFlexFields inEdiFlexFields) {
        postFlexFieldValues(inEdiPostingContext, inUfv, inEdiFlexFields);
    }

    /** As above, onto the vessel visit's details (the flex fields given as EdiFlexFields). */
    protected Object postVesselVisitFlexFields(EdiPostingContext inEdiPostingContext, CarrierVisit inCv, Object inFlexFields) {
        if (inCv != null && inCv.getCvCvd() != null && inFlexFields instanceof EdiFlexFields) {
            postFlexFieldValues(inEdiPostingContext, inCv.getCvCvd(), (EdiFlexFields) inFlexFields);
        }
        return inFlexFields;
    }

    private void postFlexFieldValues(EdiPostingContext inEdiPostingContext, Object inEntity, EdiFlexFields inEdiFlexFields) {
        if (inEntity == null || inEdiFlexFields == null) {
            return;
        }
        for (java.util.Map.Entry<String, String> flex : inEdiFlexFields.getFlexFieldValues().entrySet()) {
            if (!isEmpty(flex.getValue()) && com.talbero.framework.persistence.EntityProperties.hasProperty(inEntity.getClass(), flex.getKey())) {
                inEdiPostingContext.updateField(inEntity, MetafieldIdFactory.valueOf(flex.getKey()), flex.getValue());
            }
        }
    }

    /** Notes whether the unit moves straight from its inbound to its outbound carrier on its facility visit. */
    protected Object postIsUnitDirectIbToObMove(EdiPostingContext inEdiPostingContext, Object inIsDirect, UnitFacilityVisit inUfv) {
        if (inIsDirect != null && inUfv != null) {
            inEdiPostingContext.updateField(inUfv, MetafieldIdFactory.valueOf("ufvIsDirectIbToObMove"), Boolean.valueOf(getBooleanConfigValue(inIsDirect.toString())));
        }
        return inIsDirect;
    }

    /**
     * Puts the unit on the item of the equipment type of the kept order of the number and line (on the visit, when
     * one is given), unless it leaves against that item already; returns the item. An unknown order is noted.
     */
    protected Object postOrder(EdiPostingContext inEdiPostingContext, Unit inUnit, ScopedBizUnit inLine, CarrierVisit inCv, EquipType inEqType, String inOrderNbr) {
        if (isEmpty(inOrderNbr)) {
            return null;
        }
        com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery("EqBaseOrder")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("eqboNbr"), inOrderNbr))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("eqoLine"), inLine));
        if (inCv != null) {
            dq.addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("eqoVesselVisit"), inCv));
        }
        List orders = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        if (orders.isEmpty()) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_ORDER_NOT_FOUND"), inOrderNbr);
            return null;
        }
        for (Object o : ((EqBaseOrder) orders.get(0)).getEqboOrderItems()) {
            EqBaseOrderItem item = (EqBaseOrderItem) o;
            if (inEqType != null && inEqType.equals(com.talbero.framework.persistence.EntityProperties.getValue(item, "eqoiSampleEquipType"))) {
                if (!item.equals(inUnit.getUnitDepartureOrderItem())) {
                    try {
                        inUnit.assignToOrder(item, inUnit.getPrimaryEq());
                    } catch (com.talbero.framework.util.BizViolation bv) {
                        inEdiPostingContext.addViolation(bv);
                    }
                }
                return item;
            }
        }
        return null;
    }

    // ---- equipment ----

    /** Sets the equipment's type to the one of the ISO code. */
    protected EquipType postEquipType(EdiPostingContext inEdiPostingContext, DataSourceEnum inDataSource, Equipment inEquipment, String inIsoCode) {
        EquipType type = findActiveEquipType(inIsoCode);
        if (type != null && inEquipment != null) {
            inEquipment.setFieldValue(MetafieldIdFactory.valueOf("eqEquipType"), type);
        }
        return type;
    }

    /** Makes the line that the EDI operator names the owner of the equipment. */
    protected Object postEqsOwner(EdiPostingContext inEdiPostingContext, EquipmentState inEqs, Object inEdiOwner) {
        ScopedBizUnit bzu = lineOf(inEdiOwner);
        if (bzu != null && inEqs != null) {
            inEqs.upgradeEquipmentOwner(bzu, com.talbero.argo.ContextHelper.getThreadDataSource());
        }
        return bzu;
    }

    /** The line that the EDI previous operator names; the stand-in's equipment state keeps no previous operator. */
    protected Object postEqsPrevOperator(EdiPostingContext inEdiPostingContext, EquipmentState inEqs, Object inEdiPrevOperator) {
        return lineOf(inEdiPrevOperator);
    }

    private ScopedBizUnit lineOf(Object inEdiOperator) {
        String id = inEdiOperator instanceof EdiOperator ? ((EdiOperator) inEdiOperator).getOperator()
                : inEdiOperator instanceof String ? (String) inEdiOperator : null;
        return isEmpty(id) ? null : ScopedBizUnit.findScopedBizUnit(id, BizRoleEnum.LINEOP);
    }

    /** Sets the operator of the equipment state (of the equipment's, when none is given). */
    protected Object postEquipmentOperator(EdiPostingContext inEdiPostingContext, DataSourceEnum inDataSource, Equipment inEquipment,
                                           EquipmentState inEqs, ScopedBizUnit inOperator) {
        if (inOperator != null && inEqs != null) {
            inEqs.upgradeEquipmentOperator(inOperator, inDataSource);
        }
        return inOperator;
    }

    protected void postEquipmentOperator(DataSourceEnum inDataSource, Equipment inEquipment, ScopedBizUnit inOperator) {
        postEquipmentOperator(null, inDataSource, inEquipment, null, inOperator);
    }

    /** Adds the EDI damages (type, severity, reported and repaired dates) to the unit equipment's damages. */
    protected void postDamage(EdiPostingContext inEdiPostingContext, UnitEquipment inUe, Damage[] inDamages) {
        if (inDamages == null || inUe == null) {
            return;
        }
        UnitEquipDamages damages = inUe.getUeDamages();
        if (damages == null) {
            return;
        }
        for (Damage d : inDamages) {
            damages.addDamageItem(com.talbero.argo.business.reference.EquipDamageType.findOrCreateEquipDamageType(d.getDamageType(), d.getDamageType(), null),
                    null, com.talbero.inventory.business.atoms.EqDamageSeverityEnum.getEnum(d.getDamageSeverity()),
                    d.getDamageReportedDate() == null ? null : d.getDamageReportedDate().getTime(),
                    d.getDamageRepairedDate() == null ? null : d.getDamageRepairedDate().getTime());
        }
    }

    /** The equipment group that the EDI container's group code names (made when new), or null without a code. */
    protected Group extractGroupCode(EdiContainer inEdiContainer) {
        String grpId = inEdiContainer.getContainerGroupCode();
        return isEmpty(grpId) ? null : Group.findOrCreateGroup(grpId);
    }

    // ---- routing ----

    protected void setRoutingPOD2(Routing inRouting, RoutingPoint inPod2) {
        inRouting.setRtgPOD2(inPod2);
    }

    protected void setRoutingDeclaredCv(Routing inRouting, CarrierVisit inCv) {
        inRouting.setRtgDeclaredCv(inCv);
    }

    protected void setRoutingGroup(Routing inRouting, Group inGroup) {
        inRouting.setRtgGroup(inGroup);
    }

    /** Sets the routing's ports: loading, original loading, discharge 1 and 2, optional 1 to 3. */
    protected void setRoutingInfo(Routing inRouting, RoutingPoint inPol, RoutingPoint inOpl, RoutingPoint inPod1, RoutingPoint inPod2,
                                  RoutingPoint inOpt1, RoutingPoint inOpt2, RoutingPoint inOpt3) {
        inRouting.setRtgPOL(inPol);
        inRouting.setRtgOPL(inOpl);
        inRouting.setRtgPOD1(inPod1);
        inRouting.setRtgPOD2(inPod2);
        inRouting.setRtgOPT1(inOpt1);
        inRouting.setRtgOPT2(inOpt2);
        inRouting.setRtgOPT3(inOpt3);
    }

    // ---- hazards ----

    /** Whether the EDI hazards name no hazard (none, or none with an IMDG class). */
    protected boolean isEmptyHazard(EdiHazard[] inEdiHazards) {
        if (inEdiHazards == null) {
            return true;
        }
        for (EdiHazard h : inEdiHazards) {
            if (h != null && isNotEmpty(h.getImdgClass())) {
                return false;
            }
        }
        return true;
    }

    /** Whether the EDI hazard's IMDG class names a known class. */
    protected boolean isImdgClassResolvable(EdiHazard inEdiHazard) {
        return inEdiHazard != null && inEdiHazard.getImdgClass() != null && ImdgClass.getEnum(inEdiHazard.getImdgClass()) != null;
    }

    /** The hazard item that the EDI hazard gives, as a value object (its IMDG class). */
    protected ValueObject ediHazard2ValueObject(EdiPostingContext inEdiPostingContext, EdiHazard inEdiHazard) {
        ValueObject vao = new ValueObject("HazardItem");
        ImdgClass imdg = ImdgClass.getEnum(inEdiHazard.getImdgClass());
        if (imdg == null && inEdiPostingContext != null) {
            inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_UNKNOWN_IMDG_CLASS"), inEdiHazard.getImdgClass());
        }
        vao.setFieldValue(InventoryField.HZRDI_IMDG_CLASS, imdg);
        return vao;
    }

    protected ValueObject[] extractHazardItemVaoArray(EdiHazard[] inEdiHazards) {
        List<ValueObject> vaos = new ArrayList<ValueObject>();
        if (inEdiHazards != null) {
            for (EdiHazard h : inEdiHazards) {
                if (isImdgClassResolvable(h)) {
                    vaos.add(ediHazard2ValueObject(null, h));
                }
            }
        }
        return vaos.toArray(new ValueObject[vaos.size()]);
    }

    /** New hazards with an item per EDI hazard of a known IMDG class. */
    protected Hazards createHazards(EdiHazard[] inEdiHazards) {
        Hazards hazards = Hazards.createHazardsEntity();
        hazards.addHazardsHazItemsVao(extractHazardItemVaoArray(inEdiHazards));
        return hazards;
    }

    /** Gives the unit's goods the hazards that the EDI hazards list (none when the list names none). */
    protected Hazards postHazards(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiHazard[] inEdiHazards, List inEntityAttributes) {
        GoodsBase goods = inUnit.ensureGoods();
        return goods.attachHazards(isEmptyHazard(inEdiHazards) ? null : createHazards(inEdiHazards), inEdiPostingContext.getTracedFieldChanges());
    }

    protected void registerMissingFieldViolation(EdiPostingContext inEdiPostingContext, MetafieldId inFieldId) {
        inEdiPostingContext.addViolation(PropertyKeyFactory.valueOf("EDI_REQUIRED_FIELD_MISSING"), inFieldId);
    }
}
