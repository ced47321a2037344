package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoSecurityBizFacade;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiActionCodeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.ArgoBizRolePrivilege;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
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
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.api.VesselVisitField;
import com.talbero.vessel.business.operation.LineLoadList;
import com.talbero.vessel.business.operation.LoadListDiscrepancy;
import com.talbero.vessel.presentation.VesselDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

	private ArgoSecurityBizFacade		_argoSecBizFacade	= (ArgoSecurityBizFacade) PortalApplicationContext.getBean("argoSecurityBizFacade");
    private static final Logger         LOGGER            = Logger.getLogger(BookingSaTestSuite.class);

    public void testLoadlistBookingDiscrepancyQuery() {
		String ctrId = getUniqueId("PSKU", 7);
		String unitBkgNbr = getUniqueId("SKB", 5);
		String llBkgNbr = getUniqueId("LLB", 5);
		final String cvId = getUniqueId("SKVV", 4);
		final String discLineId = getUniqueId("PSK", 3);


		// Single-element arrays let the anonymous callback hand keys back out, since it can only
		// capture effectively final locals.
		final Long[] unitBkgGkey = new Long[1];
		final Long[] llBkgGkey = new Long[1];
		final Long[] ufvGkey = new Long[1];
		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] lineGkey = new Serializable[1];

		try {
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {
				try {
					EquipType eqtype = EquipType.findOrCreateEquipType("4200");
					Booking bkg = getBooking(unitBkgNbr, cvId, discLineId);
					assertNotNull(bkg);
					ScopedBizUnit line = bkg.getEqoLine();
					lineGkey[0] = line.getBzuGkey();
					unitBkgGkey[0] = bkg.getEqboGkey();
					Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
					ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, lineGkey[0]);
					EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(5), eqtype);
		        	UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
					ufvGkey[0] = ufv.getUfvGkey();
					Unit unit = ufv.getUfvUnit();
					unit.updateCategory(UnitCategoryEnum.EXPORT);
					unit.updateFreightKind(FreightKindEnum.FCL);
					unit.updateLineOperator(line);
			        CarrierVisit cv = bkg.getEqoVesselVisit();
			        cvGkey[0] = cv.getCvGkey();
			        ufv.updateObCv(cv);
					bkg = getBooking(llBkgNbr, cvId, discLineId);
					assertNotNull(bkg);
					EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(5), eqtype);
					llBkgGkey[0] = bkg.getEqboGkey();

				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
					}
				}
			});
		} catch (Exception ex) {
			failOnException("testLoadlistBookingDiscrepancy() failed due to some exception :: ", ex);
		}

		// Assignment runs after the setup transaction has ended, so the booking and visit it reads
		// are already persisted.
		BizResponse assignBkgResponse = assignExportBookingByUfvs(ufvGkey, unitBkgGkey[0]);
		assertTrueResponseSuccess(assignBkgResponse);

		BizResponse lineLoadListResponse = createLineLoadList(cvGkey[0], lineGkey[0], ctrId, llBkgNbr, EdiActionCodeEnum.O, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
		assertTrueResponseSuccess(lineLoadListResponse);
		Serializable loadListGkey = lineLoadListResponse.getCreatedPrimaryKey();
		// Entities are hydrated by key in a fresh session because the objects built inside the
		// callback belong to a session that is already closed.
		startHibernateAtYard1111();

		UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
		Booking unitBkg = Booking.hydrate(unitBkgGkey[0]);

		EqBaseOrder depOrder = ufv.getUfvUnit().getDepartureOrder();
		assertNotNull(depOrder);
		assertEquals("Unit is not assigned to Booking.", depOrder, unitBkg);

		LineLoadList loadlist = LineLoadList.hydrate(loadListGkey);

        // The load list was created with llBkgNbr while the unit was assigned unitBkgNbr, so the
        // two order numbers must differ here; this mismatch is what should raise the booking
        // discrepancy checked next.
        assertTrue(!depOrder.getEqboNbr().equals(loadlist.getLinellOrderNbr()));
		endHibernate();

		startHibernateAtYard1111();
		// Each check opens its own session so the query sees what the load list update committed,
		// not state cached from the previous session.
		boolean isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);
		assertTrue("No discrepancy found when Booking received in Loadlist is different from  existing Unit's Booking", isDiscrepancyExists);

		endHibernate();

		FieldChanges lineLdltFcs = new FieldChanges();

		// Setting the load list order number to the unit's own booking number should clear the
		// discrepancy, which the second check asserts.
		lineLdltFcs.setFieldChange(VesselField.LINELL_ORDER_NBR, unitBkgNbr);

		lineLoadListResponse = VesselDelegate.updateLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltFcs, loadListGkey);
		assertTrueResponseSuccess(lineLoadListResponse);

		startHibernateAtYard1111();

		ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);

		depOrder = ufv.getUfvUnit().getDepartureOrder();

		assertNotNull(depOrder);

		loadlist = LineLoadList.hydrate(loadListGkey);

        assertTrue(depOrder.getEqboNbr().equals(loadlist.getLinellOrderNbr()));

        endHibernate();

		startHibernateAtYard1111();
		// The query still filters on llBkgNbr, the value the discrepancy was recorded with, so
		// finding nothing means the record was removed, not just renamed.
		isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);
		assertFalse("Discrepancy found when Booking received in Loadlist is same from existing Unit's Booking", isDiscrepancyExists);

		endHibernate();

		// Clearing the order number to null is the edge case: an absent booking on the load list
		// must not bring the discrepancy back.
		lineLdltFcs.setFieldChange(VesselField.LINELL_ORDER_NBR, null);

		lineLoadListResponse = VesselDelegate.updateLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltFcs, loadListGkey);
		assertTrueResponseSuccess(lineLoadListResponse);

		startHibernateAtYard1111();

		loadlist = LineLoadList.hydrate(loadListGkey);

        assertNull(loadlist.getLinellOrderNbr());

        endHibernate();

		startHibernateAtYard1111();

		isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);

		assertFalse("Discrepancy found when Booking received in Loadlist is same from existing Unit's Booking", isDiscrepancyExists);

		endHibernate();
    }

    /**
     * Checks that sending an assigned export empty back to storage takes it off the booking,
     * bringing the tally from 1 to 0.
     */
    public void testReturnToStorageTallyAdjustment() {

    	final String ctrId = "EMTU04081A";
    	final String lineId = "APL";
    	final String bkgNbr = "BKG0408";
    	final String vslId = "VSL0408";
    	final String eqTypeId = "2200";

		// The unit is purged first because the container id is fixed; a unit left over from an
		// earlier run would change the tally.
		startHibernateAtYard1111();
    	purgeUnitsByEqId("EMTU04081A", getCpx11());
		endHibernate();

		startHibernateAtYard1111();
    	Booking bkg = null;
    	UnitFacilityVisit ufv = null;
    	Long bkgGkey = null;
		 try {

			 EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
			 LineOperator line = LineOperator.findOrCreateLineOperator(lineId);

			 CarrierVisit vesselVisit = findOrCreateVesselVisit(vslId, lineId);

			 Facility fcy = ContextHelper.getThreadFacility();
			 assertNotNull(fcy);

			 RoutingPoint pol = fcy.getFcyRoutingPoint();
			 RoutingPoint pod1 = getRoutingPoint4();
			 RoutingPoint pod2 = getRoutingPoint5();

			 bkg = Booking.findOrCreateBooking(bkgNbr, line, vesselVisit, FreightKindEnum.MTY, pol, pod1, pod2);
			 bkgGkey = bkg.getEqboGkey();
			 // The item quantity of 2 leaves room for the one assigned unit, so the assignment
			 // below is not limited by the item count.
			 createBookingItem(bkg, eqtype, new Long(2));
			 Container ctr = findOrCreateTestCtr(ctrId, eqTypeId, lineId);

			Unit unit = createInYardUnit(ctr);
			if (unit != null) {
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateCategory(UnitCategoryEnum.EXPORT);
			}

			// The loop keeps the last visit in the set; a unit created in the yard is expected to
			// have exactly one.
			Set ufvSet = unit.getUnitUfvSet();
			Serializable ufvGkey = null;
			if(ufvSet != null) {
				for (Iterator iterator = ufvSet.iterator(); iterator.hasNext();) {
					ufv = (UnitFacilityVisit) iterator.next();
					ufvGkey = ufv.getUfvGkey();
				}
			}

			if(ufvGkey != null) {
				IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				eqoManager.assignExportBookingByUfvs(bkgGkey, null,	new Serializable[] { ufvGkey }, false);
			}
			// The tally is read in the same session as the assignment, so one assigned unit should
			// give exactly 1.
			Long tally = bkg.getEqoTally();
			assertEquals("Booking tally in should be 1", 1, tally.intValue());
		} catch (BizViolation inBizViolation) {
			fail("unable to create Booking and Booking item for unit" + inBizViolation);
		}

		endHibernate();


		startHibernateAtYard1111();
		if (ufv != null) {
			List<UnitFacilityVisit> ufvLst = new ArrayList<UnitFacilityVisit>();
			ufvLst.add(ufv);
			try {
				getMngr().returnUnitsToStorage(ufvLst);
			} catch (BizViolation inBizViolation) {
				fail("Unable to return unit to storage" + inBizViolation);
			}
		}
		endHibernate();

		startHibernateAtYard1111();

		// The booking is loaded again in a new session so the tally reflects what
		// returnUnitsToStorage committed, not the copy held earlier.
		Booking bkg2 = (Booking)HibernateApi.getInstance().load(Booking.class, bkgGkey);
		Long tallyNew = bkg2.getEqoTally();
		assertEquals("Booking tally in should be 0", 0, tallyNew.intValue());

		endHibernate();


    }

    /**
     * Checks that a user whose role is constrained to the agent biz role sees only its own agent.
     */
    public void testBookingInstanceSecurityBasedOnAgent() {

    	final String userId = ArgoTestUtil.getUniqueId("USR", 5);
    	final String lineId = ArgoTestUtil.getUniqueId("LIN", 5);
    	final String roleId = ArgoTestUtil.getUniqueId("ROLE", 5);
      	final String agentId = ArgoTestUtil.getUniqueId("AGT", 5);
      	final String cvId = ArgoTestUtil.getUniqueId("ARG", 5);
      	// The generated id is discarded; the call only advances the unique-id sequence.
      	ArgoTestUtil.getUniqueId("EDO", 5);
      	final String bkgNbr = ArgoTestUtil.getUniqueId("BKG", 5);
      	final Serializable[] agentGkey = new Serializable[1];

      	// create the agent
      	sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      		protected void doInTransaction() {
			ScopedBizUnit agent = findOrCreateTestScopedBizUnit(agentId, BizRoleEnum.AGENT);
			assert(agent != null);
			agentGkey[0] = agent.getBzuGkey();
			}});

      	// create the Vessel and order for that agent
      	sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      		protected void doInTransaction() {
      			CarrierVisit cv = createTestVesselVisit(cvId, lineId);
      			try {
      				Booking booking = Booking.findOrCreateBooking(bkgNbr, cv.getCvOperator(), cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
      				ScopedBizUnit agent = Agent.findOrCreateAgent(agentId);
      				booking.setEqoAgent(agent);
      			} catch (BizViolation bv){
      				// A failure here is only logged, so the test continues without a booking and
      				// the agent check below still runs.
      				LOGGER.error(bv);
      			}
      		}});

      	// The user is tied to the agent's key, which is what the agent-constrained role filters
      	// on.
      	Serializable userGkey = createUser(userId, agentGkey[0]);
      	IPrivilege[] bookingPrivileges = {ArgoPrivs.BOOKINGS_VIEW};
      	Serializable roleGkey = createRoleWithConstraints(roleId, bookingPrivileges, BizRoleEnum.AGENT);
    	assignUserToRole(userGkey, roleGkey);

    	// The query must run as the constrained user; under the test admin context every agent
    	// would be visible and the size check would fail.
    	UserContext uc = getAuthenticatedUserContext(userId, userId, getTestUserContextAtYrd1111().getScopeCoordinate());

    	startHibernateWithUser(uc);

    	DomainQuery dq = QueryUtils.createDomainQuery("Agent");
		List<Agent> agentList = _hibernateApi.findEntitiesByDomainQuery(dq);

		assertNotNull(agentList);
		// Exactly one agent proves the constraint hides every other agent in the scope, not just
		// that this one is visible.
		assertEquals(1, agentList.size());
		assertEquals(agentId, agentList.get(0).getBzuId());

    	endHibernate();

      	}

    /**
     * Sends the discrepancy key through the "vslUpdateLineLoadListToUnits" API target, passing the
     * outbound vessel visit as a request parameter.
     */
    private BizResponse resolveDiscrepancy(Serializable inDiscrepancyGkey, Serializable inCvObGkey) {
		CrudOperation co = new CrudOperation();
		co.setPrimaryKeys(new Serializable[]{inDiscrepancyGkey});
		BizRequest bizReq = new BizRequest(getTestUserContextAtYrd1111());
		bizReq.setParameter(VesselVisitField.LOADDISC_VESSEL_VISIT.toString(), inCvObGkey);
		bizReq.addCrudOperation(co);
		bizReq.setApiTarget("vslUpdateLineLoadListToUnits");
		return CrudDelegate.processBizRequest(bizReq);
	}

    /**
     * Builds a role whose privileges include both the plain privilege ids and their
     * biz-role-constrained variants, then returns the role key.
     */
    private Serializable createRoleWithConstraints(final String inRoleId, IPrivilege[] inArgoPrivs, BizRoleEnum inBizRoleEnum) {
		final Serializable[] roleGkey = new Serializable[1];
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				ArgoSecRole role = ArgoSecRole.findOrCreateSecRole(inRoleId);
				role.setRoleSecName(inRoleId);
				role.setRoleDescription(inRoleId);
				role.setRoleCreator("admin");
				role.setArgroleOperator(ContextHelper.getThreadOperator());
				roleGkey[0] = role.getRoleGkey();
			}
		});

		// The field changes read the thread operator, so they are built inside a session even
		// though nothing is saved here.
		startHibernateAtYard1111();
		UserContext userContext = getTestUserContextAtYrd1111();
		FieldChanges fcs = new FieldChanges();
		fcs.setFieldChange(ArgoField.ROPRV_ROLE, inBizRoleEnum);
		fcs.setFieldChange(ArgoField.ROPRV_OPERATOR, ContextHelper.getThreadOperator().getOprGkey());
		endHibernate();

		List<String> privsList = new ArrayList<String>();
		MessageCollector innerMC = MessageCollectorFactory.createMessageCollector();
		for (IPrivilege argoPrivs : inArgoPrivs) {
			_argoSecBizFacade.createOrUpdateBizRoleConstrainedPrivilege(userContext, innerMC, argoPrivs.getPrivilegeId().getKey(), fcs);
			// The constrained id is generated for LINEOP whatever inBizRoleEnum is, while the
			// facade call above uses the role given by fcs.
			String constrainedPrivId = ArgoBizRolePrivilege.generateNewPrivilegeId(argoPrivs.getPrivilegeId().getKey(), BizRoleEnum.LINEOP);
			privsList.add(argoPrivs.getPrivilegeId().getKey());
			privsList.add(constrainedPrivId);
		}

		startHibernateAtYard1111();
		ArgoSecRole role = (ArgoSecRole)HibernateApi.getInstance().load(ArgoSecRole.class, roleGkey[0]);
		String[] privs = privsList.toArray(new String[privsList.size()]);
		FieldChanges changes = new FieldChanges();
		// The old privilege set is passed with the new one so the change is recorded as a
		// replacement of the role's privileges.
		changes.setFieldChange(SecurityBizMetafield.ROLE_PRIVILEGES,
				role.getRolePrivileges(),
				privs);
		role.applyFieldChanges(changes);
		endHibernate();
		return roleGkey[0];
	}

    /**
     * Builds one load list row for a single container and sends it through the vessel delegate,
     * which commits it in its own request; the session here only supplies facility and routing
     * values.
     */
    private BizResponse createLineLoadList(Serializable inCvGkey, Serializable inLineGkey, String inCtrId, String inOrderNbr, EdiActionCodeEnum inActionCode, UnitCategoryEnum inCategory, FreightKindEnum inFreightKind){

		startHibernateAtYard1111();
		FieldChanges lineLdltForBkg = new FieldChanges();

		lineLdltForBkg.setFieldChange(VesselField.LINELL_COMPLEX, getCpx11());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_ID, inCtrId);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_ACTION_CODE, inActionCode);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_P_O_L, getFcy111().getFcyRoutingPoint());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_P_O_D, getRoutingPoint1());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_CATEGORY, inCategory);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_FREIGHT_KIND, inFreightKind);

		// The order number is the value the discrepancy checks compare against the unit's
		// departure order.
		lineLdltForBkg.setFieldChange(VesselField.LINELL_ORDER_NBR, inOrderNbr);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_VESSEL_VISIT, inCvGkey);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_OPERATOR, inLineGkey);

		endHibernate();

		return VesselDelegate.createLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltForBkg);
	}

    /**
     * Returns null when no discrepancy matches; more than one match is not expected, since a
     * unique lookup is used.
     */
    @Nullable
    private LoadListDiscrepancy findLoadListDiscrepancy(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		LoadListDiscrepancy loadListDiscrepancy = (LoadListDiscrepancy) _hibernateApi.getUniqueEntityByDomainQuery(getDescrepancyDq(inMetafieldId, inEntityValue, inCtrId, inDiscrepancyFieldId, inCvGkey, inLineGkey));
		return loadListDiscrepancy;
	}

    @Nullable
    private LoadListDiscrepancy findBookingLoadListDiscrepancy(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, Serializable inCvGkey, Serializable inLineGkey) {
		return findLoadListDiscrepancy(inMetafieldId, inEntityValue, inCtrId, "Booking", inCvGkey, inLineGkey);
	}
    
    /**
     * All five predicates must match, so a discrepancy is tied to one container, vessel visit,
     * line operator and field id, plus the given field value.
     */
    private DomainQuery getDescrepancyDq(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		return QueryUtils.createDomainQuery("LoadListDiscrepancy")
				.addDqPredicate(PredicateFactory.eq(inMetafieldId, inEntityValue))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_FIELD_ID, inDiscrepancyFieldId))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_LINE_VESSEL_VISIT, inCvGkey))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_LINE_CTR_OP, inLineGkey))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_UNIT_ID, inCtrId));
	}
    
    /**
     * Callers must have a session open, since this uses the current Hibernate API directly.
     */
    private boolean loadListDiscrepancyExists(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		return _hibernateApi.existsByDomainQuery(getDescrepancyDq(inMetafieldId, inEntityValue, inCtrId, inDiscrepancyFieldId, inCvGkey, inLineGkey));
	}
}
