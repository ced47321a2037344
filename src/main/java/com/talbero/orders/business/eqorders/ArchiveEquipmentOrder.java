/*
 * Stores an archived equipment order and looks up details of its vessel visit when asked for them.
 * The setters that take reference entities copy only the ids or gkeys of those entities into the
 * flat fields inherited from ArchiveEquipmentOrderHbr. The visit getters all go through
 * getCarrierVisit, which finds the visit by the stored gkey, first among archived visits and then
 * among live ones, and caches what it finds in _carrierVisit. Vessel names take a further path
 * through archived visit details and the Vessel table.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoArchiveField;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.model.ArchiveCarrierVisit;
import com.talbero.argo.business.model.ArchiveVisitDetails;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.schedule.ArchiveVesselVisitDetails;

import java.io.Serializable;

public class ArchiveEquipmentOrder extends ArchiveEquipmentOrderHbr {

    /**
     * The visit found by getCarrierVisit, either an ArchiveCarrierVisit or a CarrierVisit. It
     * stays null while no lookup has succeeded, and then the next call queries again.
     */
    private HibernatingEntity _carrierVisit;

    /**
     * Copies only the bizunit id. A null argument leaves any stored id as it is instead of
     * clearing it. The other entity setters below follow the same rule.
     */
    public void setArEqoLine(ScopedBizUnit inEqoLine) {
        if (inEqoLine != null) {
            setArEqoLineId(inEqoLine.getBzuId());
        }
    }

    public void setArEqoAgent(ScopedBizUnit inEqoAgent) {
        if (inEqoAgent != null) {
            setArEqoAgentId(inEqoAgent.getBzuId());
        }
    }

    public void setArEqoConsignee(ScopedBizUnit inEqoConsignee) {
        if (inEqoConsignee != null) {
            setArEqoConsigneeId(inEqoConsignee.getBzuId());
        }
    }

    public void setArEqoShipper(ScopedBizUnit inEqoShipper) {
        if (inEqoShipper != null) {
            setArEqoShipperId(inEqoShipper.getBzuId());
        }
    }

    public void setArEqoTruckCo(ScopedBizUnit inQoTruckCo) {
        if (inQoTruckCo != null) {
            setArEqoTruckCoId(inQoTruckCo.getBzuId());
        }
    }

    /**
     * Stores both the gkey, which getCarrierVisit uses for its lookups, and the readable visit id.
     * A null argument leaves both unchanged.
     */
    public void setArEqoVesselVisit(CarrierVisit inEqoVesselVisit) {
        if (inEqoVesselVisit != null) {
            setArEqoVesselVisitGkey(inEqoVesselVisit.getCvGkey());
            setArEqoVesselVisitId(inEqoVesselVisit.getCvId());
        }
    }

    public void setArEqoPod1(RoutingPoint inEqoPod1) {
        if (inEqoPod1 != null) {
            setArEqoPod1Id(inEqoPod1.getPointId());
        }
    }

    public void setArEqoPod2(RoutingPoint inEqoPod2) {
        if (inEqoPod2 != null) {
            setArEqoPod2Id(inEqoPod2.getPointId());
        }
    }

    public void setArEqoPodOptional(RoutingPoint inEqoPodOptional) {
        if (inEqoPodOptional != null) {
            setArEqoPodOptionalId(inEqoPodOptional.getPointId());
        }
    }

    public void setArEqoPol(RoutingPoint inEqoPol) {
        if (inEqoPol != null) {
            setArEqoPolId(inEqoPol.getPointId());
        }
    }

    public void setArEqoOrderPurpose(OrderPurpose inEqoOrderPurpose) {
        if (inEqoOrderPurpose != null) {
            setArEqoOrderPurposeId(inEqoOrderPurpose.getId());
        }
    }

    /**
     * Needs arEqoFacility to be set, because its id is read with no null check.
     */
    public String getArEroFacility() {
        return getArEqoFacility().getFcyId();
    }


    /**
     * Finds the visit for the stored gkey, first in ArchiveCarrierVisit matched on
     * AR_CV_ORIGINAL_GKEY and then in the live CarrierVisit table matched on CV_GKEY. For gkey 42,
     * an archived row with original gkey 42 is returned even if live visit 42 also exists. Later
     * calls return the cached entity without querying.
     */
    protected HibernatingEntity getCarrierVisit() {
        if (_carrierVisit != null) {
            return _carrierVisit;
        }
        Long cvGkey = super.getArEqoVesselVisitGkey();
        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCarrierVisit")
                .addDqPredicate(PredicateFactory.eq(ArgoArchiveField.AR_CV_ORIGINAL_GKEY, cvGkey));
        _carrierVisit = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        // An archive match returns here, so the live table is queried only when the archive has no
        // row for this gkey.
        if (_carrierVisit != null) {
            return _carrierVisit;
        }
        dq = QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.eq(ArgoField.CV_GKEY, cvGkey));
        _carrierVisit = (CarrierVisit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        return _carrierVisit;
    }

    /**
     * Reads the phase from whichever visit type was found. Returns null when neither table matches
     * the gkey.
     */
    public CarrierVisitPhaseEnum getArCvdCvVisitPhase() {
        HibernatingEntity carrierVisit = getCarrierVisit();
        if (carrierVisit instanceof ArchiveCarrierVisit) {
            return ((ArchiveCarrierVisit) carrierVisit).getArCvVisitPhase();
        } else if (carrierVisit instanceof CarrierVisit) {
            return ((CarrierVisit) carrierVisit).getCvVisitPhase();
        }

        return null;
    }

    /**
     * Uses the same type dispatch as getArCvdCvVisitPhase. The facility of the visit is
     * dereferenced directly, so it must be present.
     */
    public String getArCvdCvFacilityId() {
        HibernatingEntity carrierVisit = getCarrierVisit();
        if (carrierVisit instanceof ArchiveCarrierVisit) {
            return ((ArchiveCarrierVisit) carrierVisit).getArCvFacility().getFcyId();
        } else if (carrierVisit instanceof CarrierVisit) {
            return ((CarrierVisit) carrierVisit).getCvFacility().getFcyId();
        }

        return null;
    }

    /**
     * For an archived visit, the name comes from archived visit details keyed by that visit's
     * original gkey. For a live visit, the name comes from the carrier vehicle name in its own
     * details. If the live visit has no details, archived details are tried under the live gkey.
     */
    public String getArCvdVesselName() {
        HibernatingEntity carrierVisit = getCarrierVisit();
        if (carrierVisit instanceof ArchiveCarrierVisit) {
            ArchiveCarrierVisit cv = (ArchiveCarrierVisit) carrierVisit;
            return getArVVDVesselName(cv.getArCvOriginalGkey());
        } else if (carrierVisit instanceof CarrierVisit) {
            // This record is not archived...
            CarrierVisit cv = (CarrierVisit) carrierVisit;
            VisitDetails cvd = cv.getCvCvd();
            if (cvd == null) {
                return getArVVDVesselName(cv.getCvGkey());
            }
            return cvd.getCarrierVehicleName();
        }

        return null;
    }

    /**
     * Returns a name only when the archived details for the visit are vessel visit details. Other
     * detail types, no match, or a null gkey all give null.
     */
    private String getArVVDVesselName(Serializable inCvGkey) {
        if (inCvGkey == null) {
            return null;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveVisitDetails")
                       .addDqPredicate(PredicateFactory.eq(ArgoArchiveField.AR_CVD_CV_GKEY, inCvGkey));
        ArchiveVisitDetails aVisitDetails = ((ArchiveVisitDetails) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq));
        if (aVisitDetails != null && aVisitDetails instanceof ArchiveVesselVisitDetails) {
            ArchiveVesselVisitDetails avvd = (ArchiveVesselVisitDetails) aVisitDetails;
            return getVesselname(avvd.getArVvdVesselGkey());
        }
        return null;
    }

    /**
     * Queries Vessel by gkey with only VES_NAME added as a field, then returns that name, or null
     * if no vessel matches.
     */
    private String getVesselname(Serializable inVesselGkey) {
        DomainQuery dq = QueryUtils.createDomainQuery("Vessel").addDqField(VesselField.VES_NAME)
                                   .addDqPredicate(PredicateFactory.eq(VesselField.VES_GKEY, inVesselGkey));
        Vessel vessel = (Vessel) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        if (vessel != null) {
            return vessel.getVesName();
        }
        return null;
    }
}
