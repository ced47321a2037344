/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class CarrierVisit extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.model.ILocation {

    private com.talbero.argo.business.model.Facility _cvFacility;
    public com.talbero.argo.business.model.Facility getCvFacility() {
        return _cvFacility;
    }


    public static com.talbero.argo.business.model.CarrierVisit getGenericTruckVisit(com.talbero.argo.business.model.Complex inComplex) {
        return findOrCreate(null, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.TRUCK, GEN_TRUCK, true);
    }


    private com.talbero.argo.business.model.VisitDetails _cvCvd;
    public com.talbero.argo.business.model.VisitDetails getCvCvd() {
        return _cvCvd;
    }


    private String _cvId;
    public String getCvId() {
        return _cvId;
    }


    /** Refuses changes on a locked visit: a violation naming it when it is locked. */
    public Object validateCvLocked() throws com.talbero.framework.util.BizViolation {
        if (_locked) {
            throw com.talbero.framework.util.BizViolation.create(com.talbero.argo.ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED, null, _cvId);
        }
        return null;
    }


    private boolean _locked;
    public boolean isLocked() {
        return _locked;
    }


    public static boolean isGenericId(String inString) {
        return GEN_TRUCK.equals(inString) || GEN_VESSEL.equals(inString) || GEN_TRAIN.equals(inString)
                || GEN_CARRIER.equals(inString) || GEN_RAILCAR.equals(inString);
    }


    public static com.talbero.argo.business.model.CarrierVisit findTrainVisit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.model.Facility inFacility, String inString) {
        return find(inFacility, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.TRAIN, inString);
    }


    public static com.talbero.argo.business.model.CarrierVisit findVesselVisit(com.talbero.argo.business.model.Facility inFacility, String inString) {
        return find(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.VESSEL, inString);
    }


    public static com.talbero.argo.business.model.CarrierVisit findOrCreateTruckVisitForEdi(com.talbero.argo.business.model.Facility inFacility, String inString) {
        return findOrCreate(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.TRUCK, inString, false);
    }


    public static com.talbero.argo.business.model.CarrierVisit getGenericTrainVisit(com.talbero.argo.business.model.Complex inComplex) {
        return findOrCreate(null, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.TRAIN, GEN_TRAIN, true);
    }


    public static com.talbero.argo.business.model.CarrierVisit getGenericVesselVisit(com.talbero.argo.business.model.Complex inComplex) {
        return findOrCreate(null, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.VESSEL, GEN_VESSEL, true);
    }


    private boolean _genericCv;
    public boolean isGenericCv() {
        return _genericCv;
    }


    public static com.talbero.argo.business.model.CarrierVisit getGenericCarrierVisit(com.talbero.argo.business.model.Complex inComplex) {
        return findOrCreate(null, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.UNKNOWN, GEN_CARRIER, true);
    }


    public static com.talbero.argo.business.model.CarrierVisit findCarrierVisitByGkey(java.io.Serializable inLong) {
        return (CarrierVisit) com.talbero.framework.persistence.HibernateApi.getInstance().get(CarrierVisit.class, inLong);
    }


    private com.talbero.argo.business.atoms.LocTypeEnum _cvCarrierMode;
    public com.talbero.argo.business.atoms.LocTypeEnum getCvCarrierMode() {
        return _cvCarrierMode;
    }


    /** Whether the carrier has left the facility: its visit is departed, closed or archived. */
    public boolean hasDepartedFacility() {
        return com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.DEPARTED.equals(_cvVisitPhase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.CLOSED.equals(_cvVisitPhase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.ARCHIVED.equals(_cvVisitPhase);
    }


    private Long _cvGkey;
    public Long getCvGkey() {
        return _cvGkey;
    }


    private boolean _visitPhaseActive;
    public boolean isVisitPhaseActive() {
        return _visitPhaseActive;
    }


    /** Whether the itinerary of the visit's details calls at the point. */
    public boolean isPointInItinerary(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        return _cvCvd != null && _cvCvd.getCvdItinerary() != null && _cvCvd.getCvdItinerary().isPointInItinerary(inRoutingPoint);
    }


    private java.util.Date _cvATA;
    public java.util.Date getCvATA() {
        return _cvATA;
    }


    /** Whether the visit still takes delivery orders: not once it has departed, closed, been canceled or archived. */
    public boolean acceptsEdos() {
        return !isPastDeparture();
    }

    private boolean isPastDeparture() {
        com.talbero.argo.business.atoms.CarrierVisitPhaseEnum phase = getCvVisitPhase();
        return com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.DEPARTED.equals(phase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.CLOSED.equals(phase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.CANCELED.equals(phase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.ARCHIVED.equals(phase);
    }


    /** Whether the visit still takes loadout orders (as for delivery orders). */
    public boolean acceptsElos() {
        return !isPastDeparture();
    }


    public static com.talbero.argo.business.model.CarrierVisit findOrCreateTrainVisit(com.talbero.argo.business.model.Facility inFacility, String inString) {
        return findOrCreate(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.TRAIN, inString, false);
    }

    /** The kept visit of the rail car (of the id) at the facility; made when there is none. */
    public static com.talbero.argo.business.model.CarrierVisit findOrCreateRailcarVisit(com.talbero.argo.business.model.Facility inFacility, String inRailcarId) {
        return findOrCreate(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.RAILCAR, inRailcarId, false);
    }


    public static com.talbero.argo.business.model.CarrierVisit findOrCreateVesselVisit(com.talbero.argo.business.model.Facility inFacility, String inString) {
        return findOrCreate(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.VESSEL, inString, false);
    }


    public static com.talbero.argo.business.model.CarrierVisit findOrCreateActiveTruckVisit(com.talbero.argo.business.model.Facility inFacility, String inString) {
        return findOrCreate(inFacility, null, com.talbero.argo.business.atoms.LocTypeEnum.TRUCK, inString, false);
    }


    /** The kind of location the visit is (its carrier mode). */
    public com.talbero.argo.business.atoms.LocTypeEnum getLocType() {
        return getCvCarrierMode();
    }


    public Long getLocGkey() {
        return (Long) getPrimaryKey();
    }


    public static com.talbero.argo.business.model.CarrierVisit getGenericCarrierVisitForMode(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.atoms.LocTypeEnum inLocTypeEnum) {
        if (com.talbero.argo.business.atoms.LocTypeEnum.VESSEL.equals(inLocTypeEnum)) {
            return getGenericVesselVisit(inComplex);
        } else if (com.talbero.argo.business.atoms.LocTypeEnum.TRUCK.equals(inLocTypeEnum)) {
            return getGenericTruckVisit(inComplex);
        } else if (com.talbero.argo.business.atoms.LocTypeEnum.TRAIN.equals(inLocTypeEnum)) {
            return getGenericTrainVisit(inComplex);
        } else if (com.talbero.argo.business.atoms.LocTypeEnum.RAILCAR.equals(inLocTypeEnum)) {
            return getGenericRailcarVisit(inComplex);
        }
        return getGenericCarrierVisit(inComplex);
    }


    /** The visit of the id and carrier mode at the facility; there being none is refused. */
    public static com.talbero.argo.business.model.CarrierVisit findCarrierVisit(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.atoms.LocTypeEnum inLocTypeEnum, String inString)
            throws com.talbero.framework.util.BizViolation {
        CarrierVisit cv = find(inFacility, null, inLocTypeEnum, inString);
        if (cv == null) {
            throw com.talbero.framework.util.BizViolation.create(com.talbero.argo.ArgoPropertyKeys.VESSEL_VISIT_NOT_FOUND, null, inString);
        }
        return cv;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _cvOperator;

    public com.talbero.argo.business.reference.ScopedBizUnit getCvOperator() {
        return _cvOperator;
    }

    public void updateCvOperator(com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        _cvOperator = inScopedBizUnit;
    }


    private com.talbero.argo.business.atoms.CarrierVisitPhaseEnum _cvVisitPhase;
    public com.talbero.argo.business.atoms.CarrierVisitPhaseEnum getCvVisitPhase() {
        return _cvVisitPhase;
    }


    public static com.talbero.argo.business.atoms.LocTypeEnum getLocTypeEnumByCarrierMode(com.talbero.argo.business.atoms.CarrierModeEnum inCarrierModeEnum) {
        return inCarrierModeEnum == null ? null : com.talbero.argo.business.atoms.LocTypeEnum.getEnum(inCarrierModeEnum.getKey());
    }


    public static com.talbero.argo.business.model.CarrierVisit resolveCv(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.atoms.CarrierModeEnum inCarrierModeEnum, String inString) {
        return find(inFacility, null, getLocTypeEnumByCarrierMode(inCarrierModeEnum), inString);
    }

    private com.talbero.argo.business.model.Facility _cvNextFacility;

    public com.talbero.argo.business.model.Facility getCvNextFacility() {
        return _cvNextFacility;
    }

    public void setCvNextFacility(com.talbero.argo.business.model.Facility inCvNextFacility) {
        _cvNextFacility = inCvNextFacility;
    }


    public java.io.Serializable getPrimaryKey() {
        return _cvGkey;
    }

    public static CarrierVisit hydrate(java.io.Serializable inPrimaryKey) {
        return (CarrierVisit) com.talbero.framework.persistence.HibernateApi.getInstance().get(CarrierVisit.class, inPrimaryKey);
    }

    private java.util.Date _cvCreated;
    public java.util.Date getCvCreated() {
        return _cvCreated;
    }

    public void setCvVisitPhase(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inPhase) {
        _cvVisitPhase = inPhase;
    }

    /** Moves the visit to the phase. */
    public void safelyUpdateVisitPhase(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inPhase) {
        setCvVisitPhase(inPhase);
    }

    /** Moves the visit straight to the phase, skipping those between. */
    public void skipToPhase(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inPhase) {
        setCvVisitPhase(inPhase);
    }

    public void setCvId(String inCvId) {
        _cvId = inCvId;
    }

    public void setCvCarrierMode(com.talbero.argo.business.atoms.LocTypeEnum inCvCarrierMode) {
        _cvCarrierMode = inCvCarrierMode;
    }

    public void setCvCvd(com.talbero.argo.business.model.VisitDetails inCvCvd) {
        _cvCvd = inCvCvd;
    }

    /** The ids of the generic visits (one per carrier mode and complex) that stand for "some carrier of that mode". */
    public static final String GEN_TRUCK = "GEN_TRUCK";
    public static final String GEN_VESSEL = "GEN_VESSEL";
    public static final String GEN_TRAIN = "GEN_TRAIN";
    public static final String GEN_CARRIER = "GEN_CARRIER";
    public static final String GEN_RAILCAR = "GEN_RAILCAR";

    private com.talbero.argo.business.model.Complex _cvComplex;

    public com.talbero.argo.business.model.Complex getCvComplex() {
        return _cvComplex;
    }

    /** The generic railcar visit of the complex. */
    public static CarrierVisit getGenericRailcarVisit(com.talbero.argo.business.model.Complex inComplex) {
        return findOrCreate(null, inComplex, com.talbero.argo.business.atoms.LocTypeEnum.RAILCAR, GEN_RAILCAR, true);
    }

    /** The kept visit of the gkey; fails when there is none. */
    public static CarrierVisit loadByGkey(Long inCvGkey) {
        return (CarrierVisit) com.talbero.framework.persistence.HibernateApi.getInstance().load(CarrierVisit.class, inCvGkey);
    }

    /** The kept visit of the id and mode at the facility (or, without one, in the complex), or null. */
    private static CarrierVisit find(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.Complex inComplex,
                                     com.talbero.argo.business.atoms.LocTypeEnum inMode, String inId) {
        if (inId == null) {
            return null;
        }
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("CarrierVisit"))) {
            CarrierVisit cv = (CarrierVisit) o;
            if (inId.equals(cv._cvId) && (inMode == null || inMode.equals(cv._cvCarrierMode))
                    && (inFacility == null || cv._cvFacility == null || inFacility == cv._cvFacility)
                    && (inComplex == null || cv._cvComplex == null || inComplex == cv._cvComplex)) {
                return cv;
            }
        }
        return null;
    }

    /** The visit of the id and mode; a new one (in the created phase) is kept when there is none. */
    private static CarrierVisit findOrCreate(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.Complex inComplex,
                                             com.talbero.argo.business.atoms.LocTypeEnum inMode, String inId, boolean inGeneric) {
        CarrierVisit cv = find(inFacility, inComplex, inMode, inId);
        if (cv == null && inId != null) {
            cv = new CarrierVisit();
            cv._cvId = inId;
            cv._cvCarrierMode = inMode;
            cv._cvFacility = inFacility;
            cv._cvComplex = inComplex != null ? inComplex : inFacility == null ? null : inFacility.getFcyComplex();
            cv._genericCv = inGeneric;
            cv._cvVisitPhase = com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.CREATED;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(cv);
        }
        return cv;
    }


    public String toString() {
        return "CarrierVisit[" + _cvId + " " + _cvCarrierMode + "]";
    }

    private java.util.Date _cvATD;

    public java.util.Date getCvATD() {
        return _cvATD;
    }

    public void setCvATA(java.util.Date inAta) {
        _cvATA = inAta;
    }

    public void setCvATD(java.util.Date inAtd) {
        _cvATD = inAtd;
    }

    /** The visit arrives at its facility at the time given (now when none): its actual arrival is set, it is ARRIVED. */
    public void arriveToFacility(java.util.Date inTime) {
        _cvATA = inTime != null ? inTime : new java.util.Date();
        setCvVisitPhase(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.ARRIVED);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** Whether the visit has arrived at its facility and not yet left it. */
    public boolean isAtFacility() {
        return com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.ARRIVED.equals(getCvVisitPhase())
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.WORKING.equals(getCvVisitPhase())
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.COMPLETE.equals(getCvVisitPhase());
    }

    /** The complex's generic visit of the carrier mode (made when there is none). */
    public static CarrierVisit findOrCreateGenericCv(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.atoms.LocTypeEnum inMode) {
        return getGenericCarrierVisitForMode(inComplex, inMode);
    }
}
