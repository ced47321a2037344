package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoBeforeTransactionCallback;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IReleaseDocument;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceTemplatePropagationRequired;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.atoms.ShippingModeEnum;
import com.talbero.vessel.business.api.VesselFinder;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Class: Booking Persistent backing class for Bookings.
 */

public class Booking extends BookingHbr implements
        Serviceable,
        ISecurable,
        IReleaseDocument,
        IArchiveable {

    /**
     * Public constant. Nothing in this class reads it.
     */
    public static final int ALL_PAST_CUTOFF = 3;

    /**
     * Creates a booking with the default flags and an FCL freight kind.
     */
    public Booking() {
        setEqoHoldPartials(Boolean.FALSE);
        setEqoOod(Boolean.FALSE);
        setEqoOverrideCutoff(Boolean.FALSE);
        setEqoEqStatus(FreightKindEnum.FCL);
        setEqoOverrideCutoffForRail(Boolean.FALSE);
    }

    @Override
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {

        super.preProcessInsertOrUpdate(inOutMoreChanges);

        // An empty destination or origin string is normalised to null, so stored values are either
        // null or non-empty.
        if (getEqoDestination() != null && StringUtils.isEmpty(getEqoDestination())) {
            setSelfAndFieldChange(OrdersField.EQO_DESTINATION, null, inOutMoreChanges);
        }
        if (getEqoOrigin() != null && StringUtils.isEmpty(getEqoOrigin())) {
            setSelfAndFieldChange(OrdersField.EQO_ORIGIN, null, inOutMoreChanges);
        }
    }

    /**
     * Create a booking with the given args
     *
     * @param inEqoNbr   Booking number
     * @param inLine     Booking line
     * @param inCv       Carrier Visit
     * @param inPol      Port of Load
     * @param inPod1     Port of discharge 1
     * @param inPod2     Port of discharge 2
     * @return Booking object
     */
    public static Booking create(String inEqoNbr,
                                 ScopedBizUnit inLine,
                                 CarrierVisit inCv,
                                 FreightKindEnum inFreightKind,
                                 RoutingPoint inPol,
                                 RoutingPoint inPod1,
                                 RoutingPoint inPod2) {

        return create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, null, null);
    }

    /**
     * Create a booking with the given args
     *
     * @param inEqoNbr           Booking number
     * @param inLine             Booking line
     * @param inCv               Carrier Visit
     * @param inPol              Port of Load
     * @param inPod1             Port of discharge 1
     * @param inPod2             Port of discharge 2
     * @param inShipper          : Shipper of booking
     * @param inTruckingCompany  : Trucking Company
     * @return Booking object
     */
    public static Booking create(String inEqoNbr,
                                 ScopedBizUnit inLine,
                                 CarrierVisit inCv,
                                 FreightKindEnum inFreightKind,
                                 RoutingPoint inPol,
                                 RoutingPoint inPod1,
                                 RoutingPoint inPod2,
                                 ScopedBizUnit inShipper,
                                 ScopedBizUnit inTruckingCompany) {
        return create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2,
                inShipper, inTruckingCompany, null, null);
    }

    /**
     * Create a booking with the given args
     *
     * @param inEqoNbr           Booking number
     * @param inLine             Booking line
     * @param inCv               Carrier Visit
     * @param inPol              Port of Load
     * @param inPod1             Port of discharge 1
     * @param inPod2             Port of discharge 2
     * @param inShipper          : Shipper of booking
     * @param inTruckingCompany  : Trucking Company
     * @param inCategory         : Unit Category
     * @param inAgent            : Agent Organization
     * @return Booking object
     */
    public static Booking create(String inEqoNbr,
                                 ScopedBizUnit inLine,
                                 CarrierVisit inCv,
                                 FreightKindEnum inFreightKind,
                                 RoutingPoint inPol,
                                 RoutingPoint inPod1,
                                 RoutingPoint inPod2,
                                 ScopedBizUnit inShipper,
                                 ScopedBizUnit inTruckingCompany,
                                 UnitCategoryEnum inCategory,
                                 ScopedBizUnit inAgent) {
        // The no-arg constructor has already set default flags and FCL; the freight kind is then
        // overwritten with inFreightKind, which may be null. The complex always comes from the
        // thread context, not from a parameter.
        Booking bkg = new Booking();
        bkg.setEqoComplex(ContextHelper.getThreadComplex());
        bkg.setEqboNbr(inEqoNbr);
        bkg.setEqoEqStatus(inFreightKind);
        bkg.setEqoLine(inLine);
        bkg.setEqoVesselVisit(inCv);
        bkg.setEqoPol(inPol);
        bkg.setEqoPod1(inPod1);
        bkg.setEqoPod2(inPod2);
        bkg.setEqboSubType(EquipmentOrderSubTypeEnum.BOOK);

        bkg.setEqoShipper(inShipper);
        bkg.setEqoTruckCo(inTruckingCompany);
        bkg.setEqoCategory(inCategory);
        bkg.setEqoAgent(inAgent);
        // The booking is saved before the create event is recorded, so the event can refer to a
        // persisted booking.
        HibernateApi.getInstance().saveOrUpdate(bkg);
        bkg.recordOrderEvent(EventEnum.BOOKING_CREATE, null, null);

        return bkg;
    }

    /**
     * Create a booking with the given args
     *
     * @param inEqoNbr          Booking number
     * @param inLine            Booking line
     * @param inCv              Carrier Visit
     * @param inFreightKind     the freight kind
     * @param inPol             Port of Load
     * @param inPod1            Port of discharge 1
     * @param inPod2            Port of discharge 2
     * @param inShipper         : Shipper of booking
     * @param inTruckingCompany : Trucking Company
     * @param inEqoCategory     Category
     * @return Booking object
     */
    public static Booking create(String inEqoNbr,
                                 ScopedBizUnit inLine,
                                 CarrierVisit inCv,
                                 FreightKindEnum inFreightKind,
                                 RoutingPoint inPol,
                                 RoutingPoint inPod1,
                                 RoutingPoint inPod2,
                                 ScopedBizUnit inShipper,
                                 ScopedBizUnit inTruckingCompany,
                                 UnitCategoryEnum inEqoCategory) {
        return create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, inShipper, inTruckingCompany, inEqoCategory, null);
    }

    /**
     * Create a booking with the given data
     *
     * @param inChanges data
     */
    public static Booking createBooking(FieldChanges inChanges) {
        // Only the field changes are applied here. The complex and sub type are not set by this
        // method, unlike create, so inChanges must carry them.
        Booking bkg = new Booking();
        bkg.applyFieldChanges(inChanges);
        HibernateApi.getInstance().save(bkg);
        bkg.recordOrderEvent(EventEnum.BOOKING_CREATE, null, null);

        return bkg;
    }

    /**
     * Finds an existing Booking if it exists by inEqoNbr,inLine, and inCv. Otherwise creates a Booking
     *
     * @param inEqoNbr Booking number
     * @param inLine   Booking line
     * @param inCv     Carrier Visit
     * @param inPol    Port of Load
     * @param inPod1   Port of discharge 1
     * @param inPod2   Port of discharge 2
     * @return Booking object
     */
    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2)
            throws BizViolation {

        return findOrCreateBooking(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, null);

    }

    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2,
                                              UnitCategoryEnum inEqoCategory)
            throws BizViolation {

        return findOrCreateBooking(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, null, null, inEqoCategory, null);

    }

    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2,
                                              UnitCategoryEnum inEqoCategory,
                                              ScopedBizUnit inAgent)
            throws BizViolation {

        return findOrCreateBooking(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, null, null, inEqoCategory, inAgent);

    }

    /**
     * Finds an existing Booking if it exists by inEqoNbr,inLine, and inCv. Otherwise creates a Booking
     *
     * @param inEqoNbr          Booking number
     * @param inLine            Booking line
     * @param inCv              Carrier Visit
     * @param inPol             Port of Load
     * @param inPod1            Port of discharge 1
     * @param inPod2            Port of discharge 2
     * @param inShipper         : Shipper of booking
     * @param inTruckingCompany : Trucking Company
     * @return Booking object
     */
    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2,
                                              ScopedBizUnit inShipper,
                                              ScopedBizUnit inTruckingCompany)
            throws BizViolation {

        return findOrCreateBooking(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2, inShipper, inTruckingCompany, null);

    }

    /**
     * Finds an existing Booking if it exists by inEqoNbr,inLine, and inCv. Otherwise creates a Booking
     *
     * @param inEqoNbr          Booking number
     * @param inLine            Booking line
     * @param inCv              Carrier Visit
     * @param inPol             Port of Load
     * @param inPod1            Port of discharge 1
     * @param inPod2            Port of discharge 2
     * @param inShipper         : Shipper of booking
     * @param inTruckingCompany : Trucking Company
     * @param inCategory        : Category of booking
     * @return Booking object
     */
    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2,
                                              ScopedBizUnit inShipper,
                                              ScopedBizUnit inTruckingCompany,
                                              UnitCategoryEnum inCategory) throws BizViolation {
        return findOrCreateBooking(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2,
                inShipper, inTruckingCompany, inCategory, null);
    }

    public static Booking findOrCreateBooking(String inEqoNbr,
                                              ScopedBizUnit inLine,
                                              CarrierVisit inCv,
                                              FreightKindEnum inFreightKind,
                                              RoutingPoint inPol,
                                              RoutingPoint inPod1,
                                              RoutingPoint inPod2,
                                              ScopedBizUnit inShipper,
                                              ScopedBizUnit inTruckingCompany,
                                              UnitCategoryEnum inCategory,
                                              ScopedBizUnit inAgent) throws BizViolation {
        // Looks up the booking with the line's uniqueness rules. The remaining arguments are used
        // only when a new booking is created; an existing booking is returned unchanged even if
        // those arguments differ.
        Booking bkg;
        try {
            bkg = findBookingByUniquenessCriteria(inEqoNbr, inLine, inCv);
        } catch (BizViolation bv) {
            LOGGER.debug("error while trying to locate booking " + inEqoNbr, bv);
            throw bv;
        }
        if (bkg == null) {
            bkg = create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2,
                    inShipper, inTruckingCompany, inCategory, inAgent);
        }

        return bkg;
    }

    /**
     * Retrieve a booking with the given uniqueness criteria
     *
     * @param inBkgNbr the booking number
     * @param inLine   the shipping line
     * @param inCv     the vessel visit
     * @return the Booking object, if found, else null
     * @throws BizViolation
     */
    public static Booking findBookingByUniquenessCriteria(String inBkgNbr, ScopedBizUnit inLine, CarrierVisit inCv)
            throws BizViolation {
        // The resolved LineOperator is read only for its booking-uniqueness flag. inLine must be
        // non-null, because its gkey is read unconditionally below.
        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);

        DomainQuery dq = QueryUtils.createDomainQuery("Booking").addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            // A blank or null number cannot go through ensureBookingCaseSensitive, so it is
            // matched with a plain equality predicate instead of the upper-cased IN predicate.
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }
        if (line != null) {
            // When the line does not keep booking numbers unique across visits, the visit is added
            // to the key. If the line is unique by booking, or no visit is given, the number and
            // line alone must identify one booking. A line that does not resolve to a LineOperator
            // is treated like the unique case, so the visit is ignored.
            if (!line.getLineopBkgUnique() && inCv != null) {
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inCv.getCvGkey()));
            }
        }
        return extractBookingByDq(dq, inBkgNbr);
    }

    /**
     * Retrieve a booking with specified bkg nbr, line, and visit
     *
     * @param inBkgNbr the booking number
     * @param inLine   the shipping line
     * @param inCv     the vessel visit
     * @return the Booking object, if found, else null
     * @throws BizViolation
     */
    public static Booking findBooking(String inBkgNbr, ScopedBizUnit inLine, CarrierVisit inCv)
            throws BizViolation {
        // Always filters by both line and visit, whatever the line's uniqueness flag. Neither
        // inLine nor inCv may be null.
        DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inCv.getCvGkey()));

        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }

        return extractBookingByDq(dq, inBkgNbr);
    }

    /**
     * Retrieve a booking with specified inBkgNbr and line, ignoring the visit.
     * Use with caution. Not even predicate support is available on this method
     *
     * @param inBkgNbr the booking number
     * @param inLine   the shipping line
     * @return the Booking object, if found, else null
     * @throws BizViolation
     */
    public static Booking findBookingWithoutVesselVisit(String inBkgNbr, ScopedBizUnit inLine)
            throws BizViolation {
        DomainQuery dq = QueryUtils.createDomainQuery("Booking").addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));

        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }

        return extractBookingByDq(dq, inBkgNbr);
    }

    /**
     * Retrieve a booking with specified inBkgNbr and visit, ignoring the line.
     * Use with caution. Not even predicate support is available on this method
     *
     * @param inBkgNbr the booking number
     * @param inCv     is the vesselvisit
     * @return the Booking object, if found, else null
     * @throws BizViolation
     */
    public static Booking findBookingWithoutLine(String inBkgNbr, CarrierVisit inCv)
            throws BizViolation {
        DomainQuery dq = QueryUtils.createDomainQuery("Booking").addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inCv.getCvGkey()));

        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }

        return extractBookingByDq(dq, inBkgNbr);
    }

    /**
     * Retrieve a Booking for Shared Line.
     *
     * @param inBkgNbr          the booking number
     * @param inSharedLineGkeys are the LineOperator Gkeys
     * @return the Booking object, if found, else null
     * @throws BizViolation
     */
    public static Booking findSharedLineBooking(String inBkgNbr, List<Serializable> inSharedLineGkeys)
            throws BizViolation {

        // A null or empty gkey list yields an IN predicate over nothing. Two matching bookings
        // across the shared lines raise the uniqueness violation.
        DomainQuery dq = QueryUtils.createDomainQuery("Booking").addDqField(InventoryField.EQBO_GKEY);

        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }

        dq.addDqPredicate(PredicateFactory.in(OrdersField.EQO_LINE, inSharedLineGkeys));

        return extractBookingByDq(dq, inBkgNbr);
    }


    /**
     * Retrieve a booking gkey with the given uniqueness criteria
     *
     * @param inBkgNbr the booking number
     * @param inLine   the shipping line
     * @param inCv     the vessel visit
     * @return the Booking gkey, if found, else null
     * @throws BizViolation
     */
    @SuppressWarnings(value = "unchecked")
    public static Serializable findBookingGkeyByUniquenessCriteria(String inBkgNbr, ScopedBizUnit inLine, CarrierVisit inCv)
            throws BizViolation {
        //TO-DO: inBkgNbr should be first converted to CaseSensitive

        DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                .addDqField(InventoryField.EQBO_GKEY).addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
        // Unlike findBookingByUniquenessCriteria, this casts inLine directly, so it throws
        // ClassCastException if inLine is not a LineOperator. The number is also compared as
        // given, not upper-cased.
        if (!((LineOperator) inLine).getLineopBkgUnique() && inCv != null) {
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inCv.getCvGkey()));
        }

        return extractBookingGkeyByDq(dq, inBkgNbr);

    }

    /**
     * Find Bookings by booking number.  This is typically used to test for collisions.
     *
     * @param inBkgNbr Booking number
     * @return List of Bookings
     */
    @SuppressWarnings(value = "unchecked")
    public static List findBookingsByNbr(String inBkgNbr) {
        DomainQuery dq = QueryUtils.createDomainQuery("Booking");
        if (StringUtils.isNotBlank(inBkgNbr)) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(inBkgNbr)));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
        }

        // Matches case-insensitively through upper-casing, across all lines and visits.
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    public void updateBookingOod(boolean inIsOod) {
        this.setEqoOod(inIsOod);
    }

    // --------------- Start of ValidateChanges override
    // ------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Validates the dray status and a changed vessel visit, rolls the changes to the booking's units
     * and records the routing and property update events.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {

        BizViolation bv = super.validateChanges(inChanges);

        // A booking may not carry the DRAYIN dray status. The violation is chained onto any result
        // from the superclass validation rather than replacing it.
        if (DrayStatusEnum.DRAYIN.equals(getEqoDrayOff())) {
            bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQO_DARY_STATUS_INVALID, bv);
        }

        //Skip the following validations in case of SPARCS.
        if (DataSourceEnum.SPARCS_IMPORT.equals(ContextHelper.getThreadDataSource())) {
            return bv;
        }

        //If the vessel visit field is being changed in this set of changes, make sure that it is a service shared with the line...
        if (inChanges.hasFieldChange(OrdersField.EQO_VESSEL_VISIT)) {
            //Get the new CarrierVisit
            CarrierVisit newVesselVisit = (CarrierVisit) inChanges.getFieldChange(OrdersField.EQO_VESSEL_VISIT).getNewValue();

            //New Vessel Visit check with shared service with the line if has Common-Carrier switch switched off.
            VesselFinder vesselFinder = (VesselFinder) Roastery.getBean("vesselFinder");
            // A visit without visit details, or whose details cannot be found, passes this check
            // silently.
            if (newVesselVisit != null && newVesselVisit.getCvCvd() != null) {
                VesselVisitDetails vvd = vesselFinder.findVvByVisitDetails(newVesselVisit.getCvCvd());
                if (vvd != null) {
                    Set vvlineSet = vvd.getVvdVvlineSet();
                    boolean isSharedByLine = false;
                    for (Object aVvlineSet : vvlineSet) {
                        VesselVisitLine vvline = (VesselVisitLine) aVvlineSet;
                        if (vvline.getVvlineBizu().equals(getEqoLine())) {
                            isSharedByLine = true;
                        }
                    }
                    // The new visit must either list this booking's line among its visit lines or
                    // be a common carrier. Otherwise the change is rejected with the visit id and
                    // the line id.
                    if (!isSharedByLine && !vvd.isCommonCarrier()) {
                        bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SELECTED_VESSEL_VISIT_NOT_SHARED_BY_LINE, bv,
                                newVesselVisit.getCvId(), getEqoLine().getBzuId());
                    }
                }
            }

            MessageCollector messageCol = ContextHelper.getThreadMessageCollector();

            //Warn if the old or the new vessel has departed.
            CarrierVisit oldVesselVisit = (CarrierVisit) inChanges.getFieldChange(OrdersField.EQO_VESSEL_VISIT).getPriorValue();
            if (oldVesselVisit != null && oldVesselVisit.hasDepartedFacility()) {
                messageCol.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__OLD_VESSEL_HAS_DEPARTED, null, new Object[]{oldVesselVisit.getCvId()});
            }
            if (newVesselVisit != null && newVesselVisit.hasDepartedFacility()) {
                messageCol.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED, null, new Object[]{newVesselVisit.getCvId()});
            }
        }

//-----------------------------Start of check for units--------------------------------

        if (this.getEqboGkey() != null) {

            CarrierVisit eqoVesselVisit = this.getEqoVesselVisit();
            // The current visit key is captured before the callback runs, so rollChangesToUnits
            // sees the visit as it was when validation started.
            final Serializable currentCvGkey = eqoVesselVisit != null ? eqoVesselVisit.getPrimaryKey() : null;
            final FieldChanges changes = inChanges;
            final Booking bkg = this;

            PersistenceTemplate cb = new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
            // PropagationRequired joins the caller's transaction if one is open. The unit changes
            // are not applied here; they are registered to run in a before-transaction callback on
            // Unit.
            cb.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    try {
                        EquipmentOrderManager eom = (EquipmentOrderManager)
                                Roastery.getBean("equipmentOrderManager");
                        Map<Long, FieldChanges> unitsChanges = eom.rollChangesToUnits(bkg, changes, currentCvGkey);
                        // apply the unit changes in a before-transaction callback
                        if (unitsChanges != null && !unitsChanges.isEmpty()) {
                            ArgoUtils.registerArgoTransactionCallback(new ArgoBeforeTransactionCallback(Unit.class, unitsChanges));
                        }
                    } catch (BizViolation inBizViolation) {
                        MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                        inBizViolation.setSeverity(MessageLevel.WARNING);
                        messageCollector.appendMessage(inBizViolation);
                    }
                }
            });
            HibernateApi.getInstance().flush();

        }
//-----------------------------End of check for units--------------------------------

        if (getEqboGkey() != null) {

            // A routing change is recorded once as REROUTE_BKG with the full change set. The same
            // fields are then stripped from the copy used for BOOKING_PROPERTY_UPDATE, so they are
            // not reported twice.
            if (hasRoutingChanges(inChanges)) {
                recordOrderEvent(EventEnum.REROUTE_BKG, inChanges, null);
            }

            // record the remaining property changes, leaving out routing and hazard fields
            FieldChanges fcs = new FieldChanges(inChanges);
            removeRoutingChanges(fcs);
            fcs.removeFieldChange(OrdersField.EQO_HAZARDS);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Recording BOOKING_PROPERTY_UPDATE with field changes: " + inChanges.toString());
            }
            if (fcs.getFieldChangeCount() > 0) {
                recordOrderEvent(EventEnum.BOOKING_PROPERTY_UPDATE, fcs, null);
            }
        }

        return bv;
    }

    // --------------End of: Start of ValidateChanges override


    /**
     * OVERRIDES ORDER ENTITY METHOD<p/>
     * Throws BizViolation indicating that the uniqueness constraint on the
     * business key has been violated.
     *
     * @param inChanges
     * @throws BizViolation
     */
    @Override
    protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
        super.validateUniqueness(inChanges);

        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
        boolean isOrderUniqueByLine = (line != null) && line.getLineopBkgUnique();

        DomainQuery dq = QueryUtils.createDomainQuery("Booking").addDqPredicate(PredicateFactory
                .eq(OrdersField.EQO_LINE, getEqoLine().getBzuGkey())).addDqPredicate(PredicateFactory
                .eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));
        if (StringUtils.isNotBlank(getEqboNbr())) {
            dq.addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, ensureBookingCaseSensitive(getEqboNbr())));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()));
        }
        // For lines not unique by booking, the duplicate check is scoped to the vessel visit. A
        // null visit adds an equality on null, so the check only considers other bookings with the
        // same number and no visit.
        if (!isOrderUniqueByLine) {
            Long vvGkey = getEqoVesselVisit() != null
                          ? getEqoVesselVisit().getCvGkey()
                          : null;
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, vvGkey));
        }
        Object pkValue = this.getPrimaryKey();
        if (pkValue != null) {
            // Excludes this record itself, so updating an existing booking does not collide with
            // its own row. A new booking has no key yet, so every matching row counts as a
            // duplicate.
            dq.addDqPredicate(PredicateFactoryBase.not(PredicateFactoryBase.pkEq(pkValue)));
        }
        if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
            if (isOrderUniqueByLine) {
                throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG, null, getEqboNbr(), getEqoLine().getBzuId());
            } else {
                // getEqoVesselVisit() is dereferenced here to build the message, so a duplicate
                // found with a null visit would throw NullPointerException rather than the
                // DUPLICATE_BKG_BY_VV violation.
                throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG_BY_VV, null, getEqboNbr(), getEqoLine().getBzuId(), getEqoVesselVisit().getCvId());
            }
        }

    }

    /**
     * Uses the Booking details to create the Routing Details/Route Information of a booking.
     */
    public Routing getRoutingInfo() {
        RoutingPoint pod1 = getEqoPod1();
        RoutingPoint pod2 = getEqoPod2();
        RoutingPoint podOptional = getEqoPodOptional();
        RoutingPoint pol = getEqoPol();

        Routing rtng = new Routing();

        rtng.setRtgPOD1(pod1);
        rtng.setRtgPOD2(pod2);
        rtng.setRtgOPT1(podOptional);
        rtng.setRtgPOL(pol);

        CarrierVisit cv = getEqoVesselVisit();
        rtng.setRtgDeclaredCv(cv);

        if (cv != null && cv.getCvCvd() != null) {
            rtng.setRtgCarrierService(cv.getCvCvd().getCvdService());
        }

        return rtng;

    }

    private boolean rollAllowed(LineOperator inLineOp) {
        return (inLineOp != null && !BookingRollEnum.NO.equals(inLineOp.getLineopBkgRoll()));
    }


    /**
     * This field set must stay in step with removeRoutingChanges. Otherwise a field would either
     * be reported twice or dropped from both events.
     */
    private static boolean hasRoutingChanges(FieldChanges inBookChanges) {
        return inBookChanges.hasFieldChange(OrdersField.EQO_VESSEL_VISIT)
                || inBookChanges.hasFieldChange(OrdersField.EQO_POL)
                || inBookChanges.hasFieldChange(OrdersField.EQO_POD1)
                || inBookChanges.hasFieldChange(OrdersField.EQO_POD2)
                || inBookChanges.hasFieldChange(OrdersField.EQO_POD_OPTIONAL)
                || inBookChanges.hasFieldChange(OrdersField.EQO_ORIGIN)
                || inBookChanges.hasFieldChange(OrdersField.EQO_DESTINATION)
                || inBookChanges.hasFieldChange(OrdersField.EQO_SHIPPER)
                || inBookChanges.hasFieldChange(OrdersField.EQO_CONSIGNEE);
    }

    private void removeRoutingChanges(FieldChanges inChanges) {
        MetafieldIdList routingFields = new MetafieldIdList(new MetafieldId[]{
                OrdersField.EQO_VESSEL_VISIT,
                OrdersField.EQO_POL,
                OrdersField.EQO_POD1,
                OrdersField.EQO_POD2,
                OrdersField.EQO_POD_OPTIONAL,
                OrdersField.EQO_ORIGIN,
                OrdersField.EQO_DESTINATION,
                OrdersField.EQO_SHIPPER,
                OrdersField.EQO_CONSIGNEE
        });

        for (Object routingField : routingFields) {
            inChanges.removeFieldChange((MetafieldId) routingField);
        }
    }

    @Override
    public LogicalEntityEnum getLogicalEntityType() {
        return LogicalEntityEnum.BKG;
    }

    public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList ids = EquipmentOrder.getUpdateFields(inEntity);

        ids.add(OrdersField.EQO_VESSEL_VISIT);
        ids.add(OrdersField.EQO_POD1);
        ids.add(OrdersField.EQO_POD2);
        ids.add(OrdersField.EQO_POD_OPTIONAL);
        ids.add(OrdersField.EQO_POL);

        return ids;
    }

    /**
     * Get predicate fields for the Booking object.
     *
     * @param inEntity Logical entity enum representing the object this method will operate on.
     * @return List of predicate fields.
     */
    public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList ids = EquipmentOrder.getPredicateFields(inEntity);

        ids.add(OrdersField.EQO_VESSEL_VISIT);
        ids.add(OrdersField.EQO_POD1);
        ids.add(OrdersField.EQO_POD2);
        ids.add(OrdersField.EQO_POL);
        ids.add(OrdersField.EQO_EQ_STATUS);
        ids.add(OrdersField.EQO_SHIPPING_MODE);
        ids.add(OrdersField.EQO_OOD);
        ids.add(OrdersField.EQO_QUANTITY);
        ids.add(OrdersField.EQO_SPECIAL_STOW);
        ids.add(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        ids.add(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
        ids.add(OrdersField.EQO_TRUCK_CO);

        return ids;
    }

    /*
    * This method returns the paths to the guardian entities: the vessel visit details of the booking's vessel visit.
    * @param inEntity
    * @return
    */
    public static MetafieldIdList getPathsToGuardians(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();

        fields.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_CVD));

        return fields;
    }

    /**
     * Gets the fields from which Business Units can be resolved.
     *
     * @param inEntity entity object
     * @return metafieldIdList
     */
    public static MetafieldIdList getPathsToBizUnits(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();

        fields.add(OrdersField.EQO_LINE);
        fields.add(OrdersField.EQO_CONSIGNEE);
        fields.add(OrdersField.EQO_SHIPPER);
        fields.add(OrdersField.EQO_TRUCK_CO);

        return fields;
    }

    /**
     * This method returns the lov to be used for the given metafield when querying
     *
     * @param inMetaFieldId
     * @return the prefix to be used for the name of this lov
     */
    public String getLovKeyNameForPathToGuardian(String inMetaFieldId) {
        if (inMetaFieldId != null) {
            String eqoVesselVisit = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_CVD).getQualifiedId();
            if (inMetaFieldId.equals(eqoVesselVisit)) {
                return "argoLov.activeVesselVisitDetails";
            }
        }
        return null;
    }

    /**
     * Returns null if there is no LOV for this LogicalEntityType
     *
     * @param inLogicalEntityType
     * @return
     */
    public String getLovKeyNameForLogicalEntityType(LogicalEntityEnum inLogicalEntityType) {
        if (inLogicalEntityType != null) {

            if (LogicalEntityEnum.VV.equals(inLogicalEntityType)) {
                // have to get the whole path
                String eqoVesselVisit = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_CVD).getQualifiedId();
                return getLovKeyNameForPathToGuardian(eqoVesselVisit);
            }
        }

        return null;
    }

    // ---------- Start of hazard related methods -----------------------------------------------------------------------------------------------------------

    /**
     * Attach a hazard object to a booking as well as updating the booking GKEY in the hazard item.  If inHazards is null, then the booking
     * hazards are removed.
     *
     * @param inHazards Hazard
     */
    public void attachHazards(Hazards inHazards) {
        if (inHazards != null) {
            // The hazard is pointed at this booking's key before tracking runs. A booking that has
            // not been saved yet passes a null key, and tracking is then skipped.
            inHazards.attachHazardToEntity("Booking", (Long) getPrimaryKey());
        }

        if ((ArgoConfig.HAZARD_TRACKING.isOn(ContextHelper.getThreadUserContext()))) {
            recordDetailedTracking(getEqoHazards(), inHazards, null, null);
        }

        this.setEqoHazards(inHazards);
    }

    /**
     * Detailed tracking of hazard elements. essentially inspects the incomung hazard with the exiting one  attached to the booking
     * and determine what to do with the items, in particular insert, update, or delete
     *
     * @param inOldHazards existing and to be replaced
     * @param inNewHazards new incoming
     */
    protected void recordDetailedTracking(Hazards inOldHazards, Hazards inNewHazards, FieldChanges inOutEdiTracedChanges, String inNotes) {
        // Tracking events need the owning booking's key, so nothing is recorded for an unsaved
        // booking.
        if (getPrimaryKey() == null) {
            return;
        }

        if (inOldHazards == null && inNewHazards != null) {
            // attached new hazards to entity which had none before: ie. are all inserts
            for (Iterator it = inNewHazards.getHazardItemsIterator(); it.hasNext(); ) {
                HazardItem item = (HazardItem) it.next();
                item.recordInsertEvent(this, inOutEdiTracedChanges, inNotes);
            }

        } else if (inOldHazards != null && inNewHazards == null) {
            // deleting hazards from entity: ie. are all deletes
            for (Iterator it = inOldHazards.getHazardItemsIterator(); it.hasNext(); ) {
                HazardItem item = (HazardItem) it.next();
                item.recordDeleteEvent(this, inOutEdiTracedChanges, inNotes);
            }

        } else if (inOldHazards != null) {
            // can have both updates and inserts or deletes.

            // first, remove any old deletes from survivors list
            for (Iterator it = inOldHazards.getHazardItemsIterator(); it.hasNext(); ) {
                HazardItem oldItem = (HazardItem) it.next();
                HazardItem newItem = (HazardItem) inNewHazards.findHazardItem(oldItem.getHzrdiImdgClass());
                if (newItem == null) {
                    oldItem.recordDeleteEvent(this, inOutEdiTracedChanges, inNotes);
                    it.remove();
                }
            }

            // second, create a sub list of newItems (this one has both untouched and inserted)
            List<HazardItem> remainingNewItems = new ArrayList<HazardItem>();

            // go ahead and insert any new ones
            for (Iterator it = inNewHazards.getHazardItemsIterator(); it.hasNext(); ) {
                HazardItem newItem = (HazardItem) it.next();
                HazardItem oldItem = inOldHazards.findHazardItem(newItem.getHzrdiImdgClass());
                // A new item whose class has no old counterpart is an insert. The rest are held so
                // that the update pass can decide whether each one is an update or an insert.
                if (oldItem == null) {
                    newItem.recordInsertEvent(this, inOutEdiTracedChanges, inNotes);
                } else {
                    // we will need to pick up on this one later for cleanup
                    remainingNewItems.add(newItem);
                }
            }

            // third, with survivors generate update and remove excess oldItems
            for (Iterator itRemainingOld = inOldHazards.getHazardItemsIterator(); itRemainingOld.hasNext(); ) {

                HazardItem oldItem = (HazardItem) itRemainingOld.next();
                if (oldItem != null) {
                    HazardItem newItem = (HazardItem)
                            inNewHazards.findHazardItem(oldItem.getHzrdiImdgClass(), oldItem.getHzrdiUNnum());
                    if (newItem != null) {
                        newItem.recordUpdateEvent(this, oldItem, inOutEdiTracedChanges, inNotes);
                        // clean up: removes any survivors from items to delete.
                        if (inOldHazards.getHzrdOwnerEntityGkey() != null &&
                                inNewHazards.getHzrdOwnerEntityGkey() != null &&
                                inOldHazards.getHzrdOwnerEntityGkey().equals(inNewHazards.getHzrdOwnerEntityGkey())) {
                            itRemainingOld.remove();
                        }
                        // Only new items with no class-and-UN-number match stay in this list.
                        // After the update pass they are recorded as inserts.
                        remainingNewItems.remove(newItem);
                    }
                }
            }

            // after all the above, remaining old items are truly to be deleted, and rest of new items are inserts
            for (Iterator itReplacedOld = inOldHazards.getHazardItemsIterator(); itReplacedOld.hasNext(); ) {
                HazardItem oldItem = (HazardItem) itReplacedOld.next();
                oldItem.recordDeleteEvent(this, inOutEdiTracedChanges, inNotes);
            }
            for (Iterator itReplacedNew = remainingNewItems.iterator(); itReplacedNew.hasNext(); ) {
                HazardItem newItem = (HazardItem) itReplacedNew.next();
                newItem.recordInsertEvent(this, inOutEdiTracedChanges, inNotes);
            }
        }
    }

    public EquipmentOrder deepClone(String inNewBkgNbr) {

        Booking copyBkg = (Booking) super.deepClone();
        copyBkg.updateEqboNbr(inNewBkgNbr);

        Hazards hzrd = getEqoHazards();
        if (hzrd != null) {
            Hazards copyHzrd = (Hazards) hzrd.deepClone();
            // The copy must have a primary key before hazards are attached, because attachHazards
            // uses it. The copied owner gkey is cleared first, so the clone's hazards are not tied
            // to the source booking.
            if (copyBkg.getPrimaryKey() == null) {
                HibernateApi.getInstance().save(copyBkg);
            }
            copyHzrd.setFieldValue(InventoryField.HZRD_OWNER_ENTITY_GKEY, null);
            copyBkg.attachHazards(copyHzrd);
        }
        return copyBkg;
    }

    public void setSpecialStow(SpecialStow inStow) {
        setEqoSpecialStow(inStow);
    }

    public void setSpecialStow2(SpecialStow inStow) {
        setEqoSpecialStow2(inStow);
    }

    public void setSpecialStow3(SpecialStow inStow) {
        setEqoSpecialStow3(inStow);
    }

    public void setShippingMode(ShippingModeEnum inMode) {
        setEqoShippingMode(inMode);
    }

    public void setDrayOff(DrayStatusEnum inStatus) {
        setEqoDrayOff(inStatus);
    }

    public void setIsEqoOOD(Boolean inBoolean) {
        setEqoOod(inBoolean);
    }

    public void setIsHoldPartials(Boolean inBoolean) {
        setEqoHoldPartials(inBoolean);
    }

    public void setIsOverrideCutoff(Boolean inBoolean) {
        setEqoOverrideCutoff(inBoolean);
    }

    public void setStowBlockAndMilitaryTcn(String inStowBlock, String inMilitaryTcn) {
        setEqoStowBlock(inStowBlock);
        setEqoMilitaryTcn(inMilitaryTcn);
    }

    /**
     * @return the Hazard table key (if any) as a new object
     */
    public Object getEqoHazardTableKey() {
        Hazards hazards = this.getEqoHazards();
        // A booking without hazards yields 0, not null.
        return (hazards == null) ? new Long(0) : hazards.getHzrdGkey();
    }

    /**
     * @return the DG codes corresponding to the HAZARD objects on the Booking,
     *         comma delimited.
     */
    public String getBkgHazardCodes() {
        Hazards hazards = this.getEqoHazards();
        StringBuilder hazCodes = new StringBuilder();
        if (hazards != null) {
            for (Iterator iterator = hazards.getHazardItemsIterator(); iterator.hasNext(); ) {
                HazardItem hazardIt = (HazardItem) iterator.next();
                ImdgClass code = hazardIt.getHzrdiImdgClass();
                StringBuilder key = new StringBuilder(code.getKey());
                String explosiveClass = hazardIt.getHzrdiExplosiveClass();
                if (explosiveClass != null) {
                    key.append(explosiveClass);
                }
                // A key is skipped when it already occurs as a whole entry in the string; a key
                // that is only a substring of an earlier one is still added.
                if (!Arrays.asList(hazCodes.toString().split(",")).contains(key.toString())) {
                    if (hazCodes.length() > 0) {
                        hazCodes.append(',');
                    }
                    hazCodes.append(key);
                }
            }
        }
        return hazCodes.toString();
    }

    /**
     * returns the BKG predicate
     * Check whether the Bookings has hazards or with one of the booking items' order items has a hazard.
     */
    public static PredicateIntf formBkgIsHazardousPredicate(
            MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
        // SubQuery
        DomainQuery eqoi = QueryUtils.createDomainQuery("EquipmentOrderItem").addDqField(InventoryField.EQBOI_ORDER);

        // TRUE matches bookings that carry hazards themselves or have any item with hazards. Every
        // other verb matches bookings with no hazards of their own and no item with hazards.
        if (PredicateVerbEnum.TRUE.equals(inVerb)) {
            // Check if order has hazards
            PredicateIntf hazardsNotNull = PredicateFactory.isNotNull(OrdersField.EQO_HAZARDS);
            // Check if booking item has hazards
            eqoi.addDqPredicate(PredicateFactory.isNotNull(OrdersField.EQOI_HAZARDS));
            PredicateIntf isEqoiExistsInEqbo = PredicateFactoryBase.subQueryIn(eqoi, InventoryField.EQBO_GKEY);
            Junction junction = PredicateFactoryBase.disjunction().add(hazardsNotNull).add(isEqoiExistsInEqbo);
            return junction;
        } else {
            PredicateIntf hazardsNull = PredicateFactory.isNull(OrdersField.EQO_HAZARDS);
            eqoi.addDqPredicate(PredicateFactory.isNotNull(OrdersField.EQOI_HAZARDS));
            PredicateIntf isEqoiExistsInEqbo = PredicateFactoryBase.subQueryIn(eqoi, InventoryField.EQBO_GKEY);
            Junction junction = PredicateFactoryBase.conjunction().add(hazardsNull).add(PredicateFactoryBase.not(isEqoiExistsInEqbo));
            return junction;
        }
    }


    // -------------------------------- Start of methods for interface ISecurable ------------------------------------------------------------

    /**
     * Specifies which fields are Security Check-able and the Business Role which
     * should be checked against. This should be provided by each ISecureable.
     *
     * @return BizFieldList which lists the field to check and the roles associated.
     */
    @Override
    public synchronized BizFieldList getBizFieldList() {
        BizFieldList fieldList = new BizFieldList();
        fieldList.add(OrdersField.EQO_LINE, BizRoleEnum.LINEOP);
        // A null shipper is accepted for the shipper role only when allowNullShipperBookings
        // allows it; a null trucking company is always accepted.
        fieldList.add(OrdersField.EQO_SHIPPER, BizRoleEnum.SHIPPER, allowNullShipperBookings());
        fieldList.add(OrdersField.EQO_CONSIGNEE, BizRoleEnum.SHIPPER);
        fieldList.add(OrdersField.EQO_TRUCK_CO, BizRoleEnum.HAULIER, true);
        fieldList.add(OrdersField.EQO_AGENT, BizRoleEnum.AGENT);

        return fieldList;
    }
    // -------------------------------- End of methods for interface ISecurable ------------------------------------------------------------

    //Document Methods
    @Override
    public String getHumanReadableKey() {
        return "B- " + getEqboNbr();
    }

    public Serializable getEqoEqoiBookingTableKey() {
        return getEqoEqoiTableKey();
    }

    /**
     * return a Booking object resolving an Equipment order
     *
     * @param inEqo Equipment order being resolved
     * @return corresponding booking obj if inEqo is a Booking, else null
     */
    public static Booking resolveBkgFromEqo(EquipmentOrder inEqo) {
        Booking bkg = null;
        if (inEqo != null && EquipmentOrderSubTypeEnum.BOOK.equals(inEqo.getEqboSubType())) {
            bkg = (Booking) HibernateApi.getInstance().downcast(inEqo, Booking.class);
        }
        return bkg;
    }

    public boolean isDrayOff() {

        boolean drayoff = false;
        if (this.getEqoDrayOff() != null && (this.getEqoDrayOff().equals(DrayStatusEnum.FORWARD) || this.getEqoDrayOff().equals(DrayStatusEnum.RETURN))) {
            drayoff = true;
        }
        return drayoff;
    }

    private static UnitFinder getUnitFinder() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }

    /**
     * Gives the required number for a release document.
     */
    public String getDocumentNbr() {
        return this.getEqboNbr();
    }

    //Document Methods
    @Override
    public String getEqboLovDescription() {
        // Throws NullPointerException when the line or the vessel visit is null.
        return "BKG " + this.getEqoLine().getBzuId() + " " + this.getEqoVesselVisit().getCvId() + " " + this.getEqoVesselVisit().getCvVisitPhase().getKey();
    }

    /**
     * Removes specified items from the booking items collection. For each of the units referencing the
     * deleted item, the best matching items is selected for switching onto it.
     * The best matching item is selected by comparing size, iso group and height.
     *
     * @param inItemsToDelete Iterable list of items to be deleted (removed)
     */
    public void removeBookingItems(Set inItemsToDelete) {
        EquipmentOrderManager eom = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

        for (Object anInItemsToDelete : inItemsToDelete) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) anInItemsToDelete;
            LOGGER.warn("removeBookingItem: removing " + eqoi);
            // Items belonging to another booking abort the whole call with a BizFailure. Items
            // handled before it have already been moved off.
            if (!this.equals(eqoi.getEqboiOrder())) {
                throw BizFailure.create("item to be deleted, " + eqoi + ", does not belong to this booking, " + this);
            }
            List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
            for (Object aUnitsList : unitsList) {
                Unit unit = (Unit) aUnitsList;
                // Every other item in the delete set is excluded, so units never move onto an item
                // that is about to go. If no other item exists, the best match is null.
                EquipmentOrderItem bestMatchingItem = findBestMatchingOrderItem(unit, inItemsToDelete);
                UnitEquipment ue = unit.getUnitPrimaryUe();

                // The tally is adjusted before the unit switches, moving the count from the
                // deleted item to the chosen one.
                eom.adjustTally(bestMatchingItem, eqoi);
                ue.switchOrderItem(bestMatchingItem);
                LOGGER.warn("removeBookingItem: " + ue.getUeUnit() + " moved from item " + eqoi + " to item " + bestMatchingItem);
            }
            // we flush now to get rid of the EqoiUe prior to deleting the EQOI.
            HibernateApi.getInstance().flush();
            Set items = this.getEqboOrderItems();
            items.remove(eqoi);
        }
    }

    /**
     * Find the item that best matches the incoming unit.
     * The match is scored on the nominal length, iso group and nominal height of the unit's primary equipment;
     * the item with the highest score wins.
     *
     * @param inUnit          unit whose primary equipment is matched
     * @param inExcludedItems set containing items to be ignored (they are about to be deleted).
     * @return best matching eqoi
     */
    private EquipmentOrderItem findBestMatchingOrderItem(Unit inUnit, Set inExcludedItems) {
        // Starting at -1 means the first eligible item is chosen even with a score of 0. Ties keep
        // the earlier item in set order.
        int bestScore = -1;
        EquipmentOrderItem bestItem = null;

        Set eqoItems = this.getEqboOrderItems();

        if (eqoItems == null || eqoItems.isEmpty()) {
            return null;
        }

        for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {

            EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
            EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
            int score = 0;
            // if new item is about to be removed, obviously can't be testing it
            if (inExcludedItems.contains(eqoi)) {
                continue;
            }

            // if we cannot find equipment on unit, skip this item
            Equipment eq = inUnit.getPrimaryEq();
            if (eq == null) {
                continue;
            }
            EquipType eqType = eq.getEqEquipType();

            if (eqType.getEqtypNominalLength().equals(eqoi.getEqoiEqSize())) {
                // Length weighs more than group and height together. For example, a length match
                // alone scores 11, while group plus height scores only 5 + 5 = 10.
                score += 11;
            }

            if (eqType.getEqtypIsoGroup().equals(eqoi.getEqoiEqIsoGroup())) {
                score += 5;
            }

            if (eqType.getEqtypNominalHeight().equals(eqoi.getEqoiEqHeight())) {
                score += 5;
            }

            if (score > bestScore) {
                bestScore = score;
                bestItem = eqoi;
            }
        }
        return bestItem;
    }

    // -------------------------------- Start of methods for interface IArchiveable ------------------------------------------------------------
    public Class getArchiveClass() {
        return ArchiveBooking.class;
    }

    public boolean doArchive() {
        UserContext userContext = ContextHelper.getThreadUserContext();
        return ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE.isOn(userContext);
    }
    // -------------------------------- End of methods for interface IArchiveable ------------------------------------------------------------


    // -------------------------------- Start of Override EquipmentOrder's Super Class Hook ------------------------------------------------------------
    protected boolean allowUnitAssign(Unit inUnit) {
        UnitCategoryEnum category = inUnit.getUnitCategory();

        // Only export, transship and domestic units may be assigned to a booking; every other
        // category, and null, is refused.
        return UnitCategoryEnum.EXPORT.equals(category) || UnitCategoryEnum.TRANSSHIP.equals(category) || UnitCategoryEnum.DOMESTIC.equals(category);
    }
    // -------------------------------- End of Override EquipmentOrder's Super Class Hook ------------------------------------------------------------


    /**
     * Hydrate a booking based on its key.
     *
     * @param inBkgGkey primary key of booking to hydrate
     * @return Booking object
     */
    public static Booking hydrate(Serializable inBkgGkey) {
        return (Booking) HibernateApi.getInstance().load(Booking.class, inBkgGkey);
    }

    public static final Long ZERO = new Long(0);

    /**
     * Perform the query specified by inDq.
     * Primary key of booking should be the simple field defined by inDq
     * Return the single matching booking, otherwise throw BizViolation
     *
     * @param inDq     DomainQuery with simple field as primary key, being the sole projection element
     * @param inBkgNbr booking number being tested for uniqueness
     * @return the booking, or null if none found
     * @throws BizViolation if key not unique
     */
    @SuppressWarnings(value = "unchecked")
    private static Booking extractBookingByDq(DomainQuery inDq, String inBkgNbr) throws BizViolation {
        Serializable bkgGkey = extractBookingGkeyByDq(inDq, inBkgNbr);

        return bkgGkey == null ? null : hydrate(bkgGkey);
    }

    /**
     * Wraps the upper-cased number in a one-element list so it can feed PredicateFactory.inUp. For
     * example, "ab123" becomes ["AB123"]. The caller must pass a non-null number, because
     * toUpperCase would throw on null; every caller first checks isNotBlank.
     */
    private static List<String> ensureBookingCaseSensitive(String inBkgNbr) {
        List<String> eqboNbrList = new ArrayList<String>(1);
        eqboNbrList.add(inBkgNbr.toUpperCase());
        return eqboNbrList;
    }

    /**
     * Perform the query specified by inDq.
     * Primary key of booking should be the simple field defined by inDq
     * Return a singleton result, otherwise throw BizViolation
     *
     * @param inDq     DomainQuery with simple field as primary key, being the sole projection element
     * @param inBkgNbr booking number being tested for uniqueness
     * @return primary key, or null if none found
     * @throws BizViolation if key not unique
     */
    @SuppressWarnings(value = "unchecked")
    private static Serializable extractBookingGkeyByDq(DomainQuery inDq, String inBkgNbr) throws BizViolation {
        Serializable bkgGkey = null;

        // Returns null when nothing matches; a booking is hydrated only when exactly one primary
        // key comes back. Two or more keys mean the number is ambiguous for the given predicates,
        // and a BizViolation naming the booking number is thrown instead of picking one.
        if (HibernateApi.getInstance().existsByDomainQuery(inDq)) {

            Serializable[] gkeys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(inDq);

            if (gkeys != null && gkeys.length > 0) {
                if (gkeys.length == 1) {
                    bkgGkey = gkeys[0];

                } else {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS, null, inBkgNbr);
                }
            }
        }

        return bkgGkey;
    }

    /**
     * For booking, checking if any of the units are reserved . will return true
     */
    public boolean isUnitsReservedForBooking() {
        UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
        boolean isUnitsReserved = false;
        // Delegates entirely to the unit finder, using this booking as the order.
        isUnitsReserved = uf.findUnitsReservedforOrderWithoutCategory(this);
        return isUnitsReserved;
    }

}
