package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoExtractField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.ArgoSecurityBizFacade;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.security.business.organization.Organization;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

	private static final String SHIPPER = "BKGSHPER";




	public void testBkgAutoRollAndUpdateVV() {
		final String ctrId = "TEST04290810";
		final String bkgNumber = "TESTBKG04291203";
		final String lineId = "PDD";
		final String eqType = "2200";
		final String vvId1 = "VSLMS01";
		final String vvId2 = "VSLMS02";
		// These one-element arrays carry keys out of the lambdas and callbacks. Each step runs in
		// its own session, so entities are hydrated again by key instead of being shared between
		// steps.
		final Serializable gkeys[] = new Serializable[1];
		final Serializable ufvGkeys[] = new Serializable[1];
		final Serializable eqboiGkeys[] = new Serializable[1];
		final Long[] vvGkeys = new Long[1];

		// Turns on storage and line storage billing in the "PRIMARY" complex so the discharge
		// produces chargeable unit events to extract.
		setStorageCueCpx("PRIMARY", new Config[]{InventoryConfig.BILLING_CREATE_STORAGE});
		setLineStorageCueCpx("PRIMARY", new Config[]{InventoryConfig.BILLING_CREATE_LINE_STORAGE});
		// Installs the extract definition loaded from "UnitExtractForObId.xml" as the setting
		// applied when an entity is updated. Later unit updates are then re-extracted with this
		// definition.
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE, loadFileAsStringFromClasspath("UnitExtractForObId.xml"))).throwIfError();

		// Removes units, the booking and both vessel visits left by earlier runs. The
		// find-or-create calls below then start from a known state.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByOrderItem(bkgNumber, eqType);
				purgeUnitsByEqId(ctrId);
				purgeBooking(bkgNumber, lineId);
				purgeCarrierVisit(vvId1);
				purgeCarrierVisit(vvId2);
			}
		});

		sessionForYard1111().invokeRunnable(() -> {
			LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
			gkeys[0] = line.getPrimaryKey();
			// Sets the line's booking roll policy to ROLL before the booking and the vessel visits
			// that depend on it are created.
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			LineOperator lineOp = LineOperator.findLineOperatorById(lineId);
			CarrierVisit bkgVesselVisit = createTestVesselVisit(vvId1, lineOp.getBzuId());
			vvGkeys[0] = bkgVesselVisit.getCvGkey();
			bkgVesselVisit.updateCvOperator(lineOp);
			// The first visit moves through INBOUND, ARRIVED and WORKING using the safe phase
			// update. The alternative visit below has its phase field set directly to the same
			// phases.
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.INBOUND);
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);

			CarrierVisit bkgVesselVisitAlternative = createTestVesselVisit(vvId2, lineId);
			bkgVesselVisitAlternative.updateCvOperator(lineOp);
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.WORKING);
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Facility fcy = getFcy111();
			RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
			RoutingPoint bkgPod1 = getRoutingPoint1();
			RoutingPoint bkgPod2 = getRoutingPoint2();

			LineOperator lineOp = LineOperator.findLineOperatorById(lineId);
			CarrierVisit bkgVesselVisit = CarrierVisit.hydrate(vvGkeys[0]);

			Unit unit = null;
			// create the booking with its order item
			Booking bkg = Booking.findOrCreateBooking(bkgNumber, lineOp, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
			EquipType eqtype = EquipType.findOrCreateEquipType(eqType);

			// The order item is created with a quantity of 5 and then raised to 100, so assigning
			// the unit does not exceed the booked quantity.
			EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(
				bkg, Long.valueOf(5), eqtype);
			eqboiGkeys[0] = eqboi.getPrimaryKey();
			eqboi.updateQty(100L);
			bkg.setEqoOrigin("ADLD");
			bkg.setEqoDestination("SIND");
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit("BKGSHPER", BizRoleEnum.SHIPPER);
			ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
			bkg.setEqoShipper(bkgShipper);
			bkg.setEqoConsignee(bkgConsignee);

			bkg.setEqoPodOptional(getRoutingPoint6());
		}).throwIfError();

		PersistenceTemplate pt = new PersistenceTemplate(getTestUserContext());
		MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				CarrierVisit bkgVesselVisit = CarrierVisit.hydrate(vvGkeys[0]);
				EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
				FieldChanges stowChanges = getVesselStowplanFieldChanges(bkgVesselVisit, ctrId, lineId, "123456", "HJH", getFcy111().getFcyRoutingPoint().getPointId(), eqtype);
				setResult(stowChanges);
			}
		});
		assertTrueResponseSuccess(mc);

		FieldChanges fc = (FieldChanges) pt.getResult();
		BizResponse stowResponse = stowPlanContainer(fc);
		assertTrueResponseSuccess(stowResponse);

		QueryResult result = stowResponse.getQueryResult();
		// The stow response returns a single row. Its unit facility visit gkey, in row 0,
		// identifies the unit in every later step.
		ufvGkeys[0] = (Serializable) result.getValue(0, InventoryField.UFV_GKEY);

		sessionForYard1111().invokeRunnable(() -> {
			// hydrate the order item and unit facility visit by their gkeys
			EquipmentOrderItem eqboi = EquipmentOrderItem.hydrate(eqboiGkeys[0]);
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkeys[0]);
			Unit unit = ufv.getUfvUnit();
			unit.setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			// The unit is marked EXPORT before it is assigned to the order item, matching the
			// booking's EXPORT category.
			unit.assignToOrder(eqboi, unit.getPrimaryEq());
		}).throwIfError();

		//Discharge Container on BKG vessel**********************************************
		FieldChanges fcs = getDefaultDischargeFcs(getTestUserContextAtYrd1111(), vvGkeys[0], ctrId);
		// The intended outbound carrier is the same vessel visit the container is discharged from.
		// That vessel visit is also the booking's vessel.
		fcs.setFieldChange(InventoryBizMetafield.UNIT_INTENDED_OB_CV, vvGkeys[0]);
		BizResponse dischResponse = dischargeFromVessel(fcs);
		assertTrueResponseSuccess(dischResponse);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit vesselVisit = CarrierVisit.hydrate(vvGkeys[0]);
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkeys[0]);
			// The outbound carrier visit is set twice, once through updateObCv and once by writing
			// the gkey directly, so the field holds vvId1 when the extract reads it.
			ufv.updateObCv(vesselVisit);
			ufv.setUfvObCv(vesselVisit.getCvGkey());
		}).throwIfError();

		// The extract has to run after the outbound carrier visit is set on the unit facility
		// visit. If it ran earlier, the queued events would carry no outbound ID to check.
		extractCue(ufvGkeys);
		List<ChargeableUnitEvent> events = findChargeableUnitEvents(ufvGkeys[0]);
		// "VSLMS01" is vvId1, the booking's vessel visit. The test passes only when at least one
		// queued discharge or in-vessel event records it as its outbound ID.
		assertTrue(isObIDSet(events, "VSLMS01"));
	}

	/**
	 * Requests an extract run over the given unit facility visits through the "invExtractEvents"
	 * delegate, so the chargeable events that the earlier steps queued are filled in before the
	 * test reads them back. The caller gets the message collector, and the test itself ignores it.
	 */
	private MessageCollector extractCue(final Serializable [] inUfvGkeys) {
		BizRequest ufvUpdateExtractReq = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", null, inUfvGkeys);
		ufvUpdateExtractReq.addCrudOperation(crud);

		BizResponse bizResponse = CrudDelegate.executeBizRequest(ufvUpdateExtractReq, "invExtractEvents");
		return bizResponse.getMessageCollector();
	}

	/**
	 * Finds only events still in "QUEUED" status for this unit facility visit, limited to the
	 * discharge and in-vessel event types. A Hibernate session is opened and closed around the
	 * query, so the call does not rely on any session the caller holds.
	 */
	private List<ChargeableUnitEvent> findChargeableUnitEvents(final Serializable inUfvGkey) {
		startHibernateAtYard1111();
		EventEnum[] eventTypes = {EventEnum.UNIT_DISCH, EventEnum.UNIT_IN_VESSEL};

		DomainQuery dq = QueryUtils
			.createDomainQuery("ChargeableUnitEvent")
			.addDqPredicate(PredicateFactory.eq(ArgoExtractField.BEXU_STATUS, "QUEUED"))
			.addDqPredicate(PredicateFactory.eq(ArgoExtractField.BEXU_UFV_GKEY, inUfvGkey))
			.addDqPredicate(PredicateFactory.in(ArgoExtractField.BEXU_EVENT_TYPE, eventTypes));

		List<ChargeableUnitEvent> chargeableEvents =
			(List<ChargeableUnitEvent>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		endHibernate();
		return chargeableEvents;
	}

	/**
	 * Returns true if any event's outbound ID matches inObId, ignoring case. An empty list gives
	 * false. Every event is visited even after a match is found.
	 */
	private boolean isObIDSet(List<ChargeableUnitEvent> inCues, String inObId) {
		boolean isSet = false;
		for (ChargeableUnitEvent cue : inCues) {
			if(cue.getBexuObId().equalsIgnoreCase(inObId))
				isSet = true;
		}
		return isSet;
	}

	static private String _eqoNbr = "TESTBKG";

	private Yard _yard;
	private Facility _facility;
	private Complex _complex;
	private RoutingPoint _pol;
	private RoutingPoint _pod1;
	private Container _ctr1;
	private Organization _org1;
	private MasterBizUnit _masterOrganization1;
	private ScopedBizUnit _lineOperator1;
	private ScopedBizUnit _lineAgent1;
	private ScopedBizUnit _trucker1;
	private LineOperator _lineOperator2;
	private CarrierVisit _vv;
	private UserContext _testOrdersUser1;
	private ArgoSecurityBizFacade _argoSecBizFacade = (ArgoSecurityBizFacade)PortalApplicationContext.getBean("argoSecurityBizFacade");
	private static final Logger LOGGER = Logger.getLogger(BookingSaTestSuite.class);
}
