/*
 * JUnit 3 tests for how units are attached to service orders and removed from them, and for what
 * happens to them later. The tests cover the error returned for an order with no service type, the
 * refusals for cancelled orders and duplicate units, the deletion block on completed units,
 * rejection of a unit that is not in the yard, archiving before purge, the unit's service-order id
 * field and pooled chassis billed to another line. Each test first purges any service order and
 * units left under its fixed or generated ids. Work runs either inside sessionForYard1111().invoke
 * callbacks or between paired startHibernate and endHibernate calls. Values that must cross from
 * one callback to the next are held in final one-element arrays, because anonymous classes can
 * only capture final locals.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.reference.Chassis;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.pools.Pool;
import com.talbero.inventory.business.pools.PoolEquipment;
import com.talbero.inventory.business.pools.PoolMember;
import com.talbero.inventory.business.units.ArchiveUnit;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ItemServiceTypeUnitSaTestSuite extends AbstractServiceOrdersTestCase {

	private RequestContext _context;

	/**
	 * Constructor for ItemServiceTypeUnitSaTestSuite.
	 * 
	 * @param inS name of the test
	 */
	public ItemServiceTypeUnitSaTestSuite(String inS) {
		super(inS);
	}
	
	/**
	 * Sets up classes required for unit testing
	 */
	@Override
	protected void setUp() throws Exception {
		
		super.setUp();
		// Runs after the base setup, so the INFO level for this class's runtime logger is applied
		// on top of whatever the base class configured.
		LogUtils.setLogLevel(getClass(),Level.INFO);
	} 

	/**
	 * Checks two rejections on one order: a CRUD request against an order with no item or service
	 * type, and a direct add after the order is set to CANCELLED.
	 */
	public void testCreateServiceTypeUnit() {

		String srvonbr = "SRVOTST";
		final String lineid = "SRVT";
		final String ctrNbr1 = "APLU9006033";
		final String ctrNbr2 = "APLU9006027";
		
		/////////////////////////////////////////////////////////////////
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			 protected void doInTransaction() {
				 LOGGER.info("testUnitAlreadyAdded - Started");

				 // Purging first means reruns never meet an order or unit left from an earlier run
				 // under these fixed ids.
				 purgeSrvoByNbr("SRVOTST");
				 purgeUnitsByEqId("APLU9006033");
				 purgeUnitsByEqId("APLU9006027");
				 ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);

				 final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder("SRVOTST", bp, null);
				 final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SRVOTST", bp, null);
				 // The same key is held twice: as a Long for HibernateApi.load and as a
				 // Serializable for the BizRequest parameter.
				 final Long srvoGkey = srvo.getSrvoGkey();
				 final Serializable srvogkey = srvo.getSrvoGkey();

				 // add unit made in yard
				 Unit u1 = null;
				 try {
					 u1 = makeUfv(ctrNbr1, UfvTransitStateEnum.S40_YARD).getUfvUnit();
				 } catch (BizViolation inBizViolation) {
					 failOnException("Problem creating YARD unit - APLU9006033", inBizViolation);
				 }

				 // The order has no ServiceOrderItem or ItemServiceType yet, so the request is
				 // expected to come back with NO_SERVICE_TYPE_EXIST in its messages rather than
				 // throw.
				 BizResponse rsp = createServiceTypeUnit(getTestUserContextAtYrd1111(), srvogkey, "APLU9006033");
				 assertTrue(rsp.containsMessage(OrdersPropertyKeys.ERRKEY__SRVOI_NO_SERVICE_TYPE_EXIST));

				 ServiceOrder newSrvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey);

				 ItemServiceTypeUnit istu = createItemServiceTypeUnit(newSrvo, u1, 2L);
				 assertNotNull("Problem creating Service Type Unit", istu);

				 // add unit made in yard
				 Unit u2 = null;
				 try {
					 u2 = makeUfv(ctrNbr2, UfvTransitStateEnum.S40_YARD).getUfvUnit();
				 } catch (BizViolation inBizViolation) {
					 failOnException("Problem creating YARD unit - APLU9006027", inBizViolation);
				 }

				 newSrvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey);
				 // The status change is made only in memory in the current transaction, and the
				 // next add must already see it and throw SRVO_CAN_NOT_ADD_UNIT.
				 newSrvo.setSrvoStatus(ServiceOrderStatusEnum.CANCELLED);

				 try {
					 istu = createItemServiceTypeUnit(newSrvo, u2, 2L);
					 // fail() throws an AssertionFailedError, which is an Error and not an
					 // Exception, so it escapes the catch below and the test fails if no exception
					 // was raised.
					 fail("Service Order is already cancelled, Cannot Add unit to Service order exception is expected ");
				 } catch (Exception inException) {
					 assertException(inException, OrdersPropertyKeys.ERRKEY__SRVO_CAN_NOT_ADD_UNIT);
				 }
			 }
		 });
	 }

	/**
	 * Uses generated ids so runs do not collide. Purging, creating the chassis and building the
	 * order each run in their own transaction, so the chassis is committed before the order lookup
	 * needs it.
	 */
	public void testCreateServiceTypeUnitWithChassis() {

		final String srvonbr = ArgoTestUtil.getUniqueId("SRV",3);
		final String chsId = ArgoTestUtil.getUniqueId("CHSU",7);
		final String lineid = "SRVT";
		final UnitFacilityVisit[] ufv = new UnitFacilityVisit[2];
        final Serializable[] srvoGkey = new Serializable[2];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
             protected void doInTransaction() {
                 purgeSrvoByNbr(srvonbr);
                 purgeUnitsByEqId(chsId);
             }
        });

		/////////////////////////////////////////////////////////////////
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                findOrCreateTestChs(chsId);
            }
        });
        // invoke returns the MessageCollector gathered during the callback, and that collector is
        // checked after the transaction ends.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			 protected void doInTransaction() {
				 LOGGER.info("testCreateServiceTypeUnitWithChassis - Started");

				 ScopedBizUnit line = LineOperator.findOrCreateLineOperator(lineid);

				 // Unlike the first test, this order gets an item (equip type CH40, quantity 2)
				 // and a service type bound to this event. The unit is then added to an order that
				 // already has a service type.
				 EventType evntType = EventType.findOrCreateEventType("CHS_SRVO_ADD", "Chassis SO", LogicalEntityEnum.UNIT, null);

				 final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, line, null);
				 final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, line, null);
				 assertNotNull(srvo);

                 srvoGkey[0] = srvo.getSrvoGkey();
				 ServiceOrderItem srvordItem = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipType("CH40"), Long.valueOf(2L));
				 ItemServiceType.findOrCreateItemServiceType(srvordItem, evntType);

				 // add units into Service order
				 final Chassis chs = Chassis.findChassis(chsId);
				 assertNotNull(chs);
				 try {
					 ufv[0] = makeUfv(chs, UfvTransitStateEnum.S40_YARD);
					 // add unit made in yard
					 createItemServiceTypeUnit(srvo, ufv[0].getUfvUnit(),2L);
				 } catch (BizViolation inBizViolation) {
					 failOnException("Problem creating SO with Chassis - testCreateServiceTypeUnitWithChassis " + chsId, inBizViolation);
				 }
			 }
        });
  		// The unit was named by chassis id, and this checks that the id was resolved with no
  		// EQ_ID_UNKOWN message recorded.
  		assertFalse(mc.containsMessage(InventoryPropertyKeys.EQ_ID_UNKOWN));
	}


	/**
	 * Sends the order key and full primary equipment id through the "ordCreateServiceTypeUnit"
	 * CRUD request, so problems come back as messages on the BizResponse for the caller to
	 * inspect.
	 */
	private static BizResponse createServiceTypeUnit(UserContext inUserContext, Serializable inSrvoGkey, String inUnitId) {

		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvoGkey);
		request.setParameter(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString(), inUnitId);
		BizResponse response = CrudDelegate.executeBizRequest(request, "ordCreateServiceTypeUnit");
		return response;
	}

	/**
	 * Adds one yard unit to one order twice within a single transaction; only the second add is
	 * expected to fail, with UNIT_ALREADY_ADDED.
	 */
	public void testUnitAlreadyAdded() {

		final String srvonbr = "UNITADDED";
		String lineid = "SRVT";
		final String ctrNbr = "APLU9004099";

		/////////////////////////////////////////////////////////////////
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			 protected void doInTransaction() {
				 LOGGER.info("testUnitAlreadyAdded - Started");

				 purgeSrvoByNbr("UNITADDED");
				 purgeUnitsByEqId("APLU9004099");
				 ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");

				 final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder("UNITADDED", bp, null);
				 final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("UNITADDED", bp, null);

				 Unit u = null;

				 try {
					 u = makeUfv("APLU9004099", UfvTransitStateEnum.S40_YARD).getUfvUnit();
				 } catch (BizViolation inBizViolation) {
					 failOnException("Problem creating YARD unit", inBizViolation);
				 }

				 ItemServiceTypeUnit istu = createItemServiceTypeUnit(srvo, u, 2L);
				 // add same unit again
				 try {
					 // The same unit is added a second time and must be rejected as already added.
					 // If no exception is thrown, the test fails.
					 istu = createItemServiceTypeUnit(srvo, u, 2L);
					 fail("Unit is already added to the Service order, exception is expected ");
				 } catch (Exception inException) {
					 assertException(inException, OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_ADDED);
				 }
			 }
		 });
	 }

	/**
	 * Uses manual sessions: the first session only purges and is ended before the fixture is
	 * built, so creation starts from committed, empty state.
	 */
	public void testUnitForDeletion() {

		final String srvonbr = "UNITCOMPLETED";
		String lineid = "SRVT";
		final String ctrNbr = "APLU9004015";

		startHibernateAtYard1111();
		LOGGER.info("testUnitForDeletion - Started");
				
		purgeSrvoByNbr("UNITCOMPLETED");
		purgeUnitsByEqId("APLU9004015");
		endHibernate();
		
		startHibernateAtYard1111();
		ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
		
		final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder("UNITCOMPLETED", bp, null);
		final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("UNITCOMPLETED",	bp, null);
		
		Unit u = null;

		try {
        u = makeUfv("APLU9004015",
				UfvTransitStateEnum.S40_YARD).getUfvUnit();
		} catch (BizViolation inBizViolation) {
			failOnException("Problem creating Yard unit", inBizViolation);
		}

		// The returned link's status drives deletion. With COMPLETED, deleteUnitsForServiceOrder
		// must throw UNIT_CAN_NOT_BE_DELETED; with NEW, it must succeed.
		ItemServiceTypeUnit istu = createItemServiceTypeUnit(srvo, u, 2L);
		// Make the unit status COMPLETED
		istu.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.COMPLETED);
		
		// try deleting the unit now
		try {
           getServiceOrderManager().deleteUnitsForServiceOrder(srvo, u);
           fail("UNIT CAN NOT BE DELETED exception is expected!!");
		} catch (BizViolation inBizViolation) {
			assertException(inBizViolation, OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED);
		}
		
		// Returning the status to NEW in the same session is what lets the second delete call
		// pass.
		istu.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
		try{
		   getServiceOrderManager().deleteUnitsForServiceOrder(srvo, u);
		} catch (BizViolation inBizViolation) {
			failOnException("Problem in deleting service order unit",
					inBizViolation);
		}

		endHibernate();
	}

	/**
	 * Covers the same completed-unit rule as testUnitForDeletion, but calls validateDeletion
	 * directly. That method returns the BizViolation instead of throwing it, so the test checks
	 * for a non-null result and its message key.
	 */
	public void testSpecificUnitForDeletion() {

		final String srvonbr = "UNITCOMPDEL2";
		String lineid = "SRVT";
		final String ctrNbr = "CDEL9004015";

		startHibernateAtYard1111();
		LOGGER.info("testSpecificUnitForDeletion - Started");

		purgeSrvoByNbr("UNITCOMPDEL2");
		purgeUnitsByEqId("CDEL9004015");
		endHibernate();

		startHibernateAtYard1111();
		ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");

		final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder("UNITCOMPDEL2", bp, null);
		final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("UNITCOMPDEL2", bp, null);

		Unit u = null;

		try {
			u = makeUfv("CDEL9004015", UfvTransitStateEnum.S40_YARD).getUfvUnit();
		} catch (BizViolation inBizViolation) {
			failOnException("Problem creating Yard unit", inBizViolation);
		}

		ItemServiceTypeUnit istu = createItemServiceTypeUnit(srvo, u, 2L);
		// Make the unit status COMPLETED
		istu.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.COMPLETED);

		// try deleting the unit now
		BizViolation bv = istu.validateDeletion();
		assertTrue("Should Fail: Unit cannot be deleted error",(bv!=null) && OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED.equals(bv.getMessageKey()));
		
		endHibernate();
	}

	/**
	 * Sets up an order with an item (equip type 2200) and a CTR_DENT service type, and a unit that
	 * is only S20_INBOUND. The manager is then asked to add that unit by container id.
	 */
	public void testUnitNotInYard() {
		final String srvonbr = "UNITNOTINYARD";
		String lineid = "SRVT";
		final String ctrNbr = "APLU9004023";

		startHibernateAtYard1111();
		LOGGER.info("testUnitNotInYard - Started");
				
		purgeSrvoByNbr("UNITNOTINYARD");
		purgeUnitsByEqId("APLU9004023");
		endHibernate();
		
		startHibernateAtYard1111();
		ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
		
		EventType evntType = EventType.findOrCreateEventType("CTR_DENT",
				"Container Denting", LogicalEntityEnum.UNIT, null);
		final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder("UNITNOTINYARD", bp, null);
		final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("UNITNOTINYARD",	bp, null);
		
		ServiceOrderItem srvordItem = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipType("2200"), Long.valueOf(2L));
		ItemServiceType srvType = ItemServiceType.findOrCreateItemServiceType(srvordItem, evntType);
		
		try {
        makeUfv("APLU9004023",UfvTransitStateEnum.S20_INBOUND).getUfvUnit();
		} catch (BizViolation inBizViolation) {
			failOnException("Problem creating Inbound unit", inBizViolation);
		}
		// Ending here commits the order, the service type and the inbound unit before the add is
		// attempted in a fresh session.
		endHibernate();

		startHibernateAtYard1111();
		try{
		  getServiceOrderManager().createServiceTypeUnit(srvo, "APLU9004023", srvType);
		}catch(BizViolation inBizViolation){
			// The expected violation is NO_ACTIVE_ADVISED_UNIT_FOUND, raised when the id lookup
			// does not accept the inbound unit.
			assertException(inBizViolation, InventoryPropertyKeys.NO_ACTIVE_ADVISED_UNIT_FOUND);
		}
		endHibernate();
	}

	/**
	 * Tests the purging of Units. If ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE is set to true,
	 * perform an archiving on the unit as well.
	 * 
	 */
	public void testSpecificUnitPurge() {
		String srvonbr = "PURGEUNIT";
		String lineid = "SRVT";
		String ctrId = "PURU9004015";

		startHibernateAtYard1111();
		purgeSrvoByNbr("PURGEUNIT");
		purgeUnitsByEqId("PURU9004015");
		endHibernate();

		try {
			startHibernateAtYard1111();
		    ScopedBizUnit lineOp = LineOperator.findOrCreateLineOperator("SRVT");
		    ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("PURGEUNIT", lineOp, null);
			Unit unit = null;
			try {
				unit = makeUfv("PURU9004015", UfvTransitStateEnum.S40_YARD).getUfvUnit();
			} catch (BizViolation inBizViolation) {
				failOnException("Unit creation failed", inBizViolation);
			}

			ItemServiceTypeUnit istu = createItemServiceTypeUnit(srvo, unit, 2L);
			// Make the unit status COMPLETED
			istu.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.COMPLETED);

			endHibernate();

			// Enable archive on the faculties
            startHibernateAtCpx11();
			// The archive flag is set in a session at the complex level (Cpx11), not at the yard.
			// The finally block sets it back to FALSE, so later tests run with it off even when an
			// assertion here fails.
			setSetting(ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE, Boolean.TRUE);
			endHibernate();

			startHibernateAtYard1111();
			UserContext uc = getTestUserContextAtCpx11();
			// Backdate unit outside purge range
			Date newDate = new Date(new Date().getTime() - (86400L * 1000L 
			        * (ArgoConfig.PURGE_DEPARTED_STORAGE_ACTUAL_DAYS_TO_RETAIN.getValue(uc) + 2)));
            // The unit is fetched again in the new session, and its gkey is read from this
            // reloaded copy.
            UnitFacilityVisit ufv = reloadUfvById("PURU9004015");
            assertNotNull(ufv);
            unit = ufv.getUfvUnit();

			// Time in, and the time out set through rectify below, both get the backdated value.
			// The rectify call also moves the visit to S70_DEPARTED / DEPARTED, so it looks like a
			// departed visit older than the retention window.
			ufv.updateUfvTimeIn(newDate);
			_hibernateApi.saveOrUpdate(ufv);
			RectifyParms parms = new RectifyParms();
			parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
			parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
			parms.setTimeOut(newDate);
			try {
				getMngr().rectifyUfv(ufv, parms);
			} catch (BizViolation inBizViolation) {
				failOnException("rectify unit failed", inBizViolation);
			}
			// The gkey is captured before the session ends because the archive row is matched on
			// this original key after the purge.
			Serializable unitGkey = unit.getUnitGkey();
			endHibernate();

			uc = getTestUserContextAtCpx11();
			// The purge bean is looked up from Roastery by name and run with the complex-level
			// context, outside any started session.
			ArgoDatabasePurgeBean purgeBean = (ArgoDatabasePurgeBean) Roastery.getBean("argoDatabasePurgeBean");
			purgeBean.purgeDatabaseWithoutJobContext(uc, null, null);
			
			startHibernateAtYard1111();
			// Matches the archive row on both the container id and the original unit gkey.
			// getUniqueEntityByDomainQuery expects one row, and the assertion requires that the
			// purge archived the unit.
			DomainQuery dq = QueryUtils.createDomainQuery("ArchiveUnit")
	    	    .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_UNIT_ID, "PURU9004015"))
			    .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_UNIT_ORIGINAL_GKEY, unitGkey));
			ArchiveUnit archiveUnit = (ArchiveUnit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
			assertNotNull("Archive unit not found: PURU9004015", archiveUnit);
			endHibernate();
		} finally {
		   // Disable archive on the faculties
		   startHibernateAtCpx11();
		   setSetting(ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE, Boolean.FALSE);
		   endHibernate();	
		}
	}

	/**
	 * Adds one unit to two orders with quantity 1. After the first add, the unit's service-orders
	 * id must equal that order's number; after the second, it must hold the literal "[ORDERS] 2"
	 * instead of either number.
	 */
	public void testUfvServiceOrderIdFieldUpdated() {
		final String serviceOrderOneNumber = "SRVOTST";
		final String serviceOrderTwoNumber = "SRVOTST2";
		final String lineid = "SRVT";
		final String containerNumberOne = "APLU9006033";

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			 protected void doInTransaction() {
				 purgeSrvoByNbr(serviceOrderOneNumber);
				 purgeSrvoByNbr(serviceOrderTwoNumber);
				 purgeUnitsByEqId(containerNumberOne);

				 Unit unit = null;
				 try {
					 unit = makeUfv(containerNumberOne, UfvTransitStateEnum.S40_YARD).getUfvUnit();
				 } catch (BizViolation inBizViolation) {
					 failOnException("Problem creating YARD unit - " + containerNumberOne, inBizViolation);
				 }

				 assertNotNull("Error creating unit " + containerNumberOne + ". Unable to test Item Service Type Units.", unit);

				 ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
				 final ServiceOrder serviceOrderOne = ServiceOrder.findOrCreateServiceOrder(serviceOrderOneNumber, bp, null);
				 ItemServiceTypeUnit istuOne = createItemServiceTypeUnit(serviceOrderOne, unit, 1L);
				 assertEquals(serviceOrderOneNumber, unit.getUnitServiceOrdersId());

				 final ServiceOrder serviceOrderTwo = ServiceOrder.findOrCreateServiceOrder(serviceOrderTwoNumber, bp, null);
				 ItemServiceTypeUnit istuTwo = createItemServiceTypeUnit(serviceOrderTwo, unit, 1L);
				 assertEquals("[ORDERS] 2", unit.getUnitServiceOrdersId());
			 }
		 }
		);
	}
	
	// Adding a pooled chassis to a service order of another line must not report a billing party mismatch.
	public void testServiceOrderWithEqipmentPool() {
		 final String lineId = "MAR";
		 final String srvoNbr = ArgoTestUtil.getUniqueId("SRV",3);
		 final String chssId = ArgoTestUtil.getUniqueId("CHSU",7);				
		 final UnitFacilityVisit[] ufv = new UnitFacilityVisit[2];
		 final Serializable[] srvoGkey = new Serializable[2];
		 final Serializable[] poolGkey = new Serializable[1];
		 final ScopedBizUnit[] bizUnits = new ScopedBizUnit[1];
		 
		 // purging the already existing pools and eq units
		 sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			 protected void doInTransaction() {
			   // Obsoletable delete is turned off around the cleanup deletes and turned back on at
			   // the end of the same callback.
			   HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
			   Pool pool = Pool.findPool(lineId);
			   if(pool != null) {
		       ScopedBizUnit scopeOper = LineOperator.findLineOperatorById(lineId);
		       PoolMember pm = PoolMember.findPoolMember(pool, scopeOper);
		       if(pm != null){
		    		 // The pool member and pool equipment rows, both looked up through the pool,
		    		 // are deleted before the pool itself.
		    		 ArgoUtils.carefulDelete(pm);
		       }
		       Equipment equipment = Equipment.findEquipment(chssId);
		       PoolEquipment pe = PoolEquipment.findPoolEquipment(pool, equipment);
		       if (pe != null) {
		    	   ArgoUtils.carefulDelete(pe);
		       }
		       ArgoUtils.carefulDelete(pool);
			   }
		     purgeSrvoByNbr(srvoNbr);
		     purgeUnitsByEqId(chssId);
		     HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
			 }
		 }
		 );
		 
		 sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		        protected void doInTransaction() {
		        	// Create a pool and update it in the Eq. Units as their respective equipment Pool.
		        	Pool pool = Pool.findOrCreatePool(lineId, lineId);
		        	// Only the pool key leaves this transaction; later callbacks rebuild the pool
		        	// from it with Pool.hydrate.
		        	poolGkey[0] = pool.getPoolGkey();
		  	  }
		  	 }	
		);

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
										protected void doInTransaction() {
      	// update eq unit account holder and pool member
        ScopedBizUnit lineOpr = LineOperator.findOrCreateLineOperator(lineId);
        Pool pool = Pool.hydrate(poolGkey[0]);
    	  // Line MAR joins the pool, becomes the chassis unit's line operator and becomes the
    	  // chassis' equipment operator. This gives the unit a line that differs from the order's
    	  // line below.
    	  PoolMember.findOrCreatePoolMember(pool,lineOpr,null);
    	  bizUnits[0] = lineOpr;
    	  Chassis chassis = findOrCreateTestChs(chssId);
		    assertNotNull(chassis);
		    // Create the chassis unit
		    try {
					ufv[1] = makeUfv(chassis, UfvTransitStateEnum.S40_YARD);
					ufv[1].getUfvUnit().updateLineOperator(bizUnits[0]);
					EquipmentState.upgradeEqOperator(chassis, bizUnits[0], DataSourceEnum.TESTING);
			} catch (BizViolation inBizViolation) {
				failOnException("Problem creating Chassis - " + chssId, inBizViolation);
			}
  	  }
  	 }
		); 
		
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
      	// update the pool equipment of the eq units
      	Pool pool = Pool.hydrate(poolGkey[0]);
      	assertNotNull(pool.getPoolMembers());
        // The chassis equipment is linked to the pool in its own transaction, after the unit and
        // its equipment are committed.
        PoolEquipment.findOrCreatePoolEquipment(pool, ufv[1].getUfvUnit().getUnitEquipment());       
  	  }
  	 }			
		);
		
		MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        protected void doInTransaction() {
           LOGGER.info("testCreateServiceTypeUnitWithChassis equipment pool - Started");
           // The order is created under line RAM while the chassis unit belongs to MAR, so the add
           // exercises an order whose line does not match the unit's line.
           ScopedBizUnit line = LineOperator.findOrCreateLineOperator("RAM");
           // create a  serviceType
           EventType evntType = EventType.findOrCreateEventType("CHS_SRVO_ADD", "Chassis SO", LogicalEntityEnum.UNIT, null);
           final ServiceOrder tmpSrvo = ServiceOrder.findOrCreateServiceOrder(srvoNbr, line, null);
           final ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvoNbr, line, null);
           assertNotNull(srvo);
           srvoGkey[0] = srvo.getSrvoGkey();
          // create a service Order Item for SO
          ServiceOrderItem srvordItem = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipType("CH40"), Long.valueOf(2L));
          ItemServiceType.findOrCreateItemServiceType(srvordItem, evntType);
          // add unit to Service order
          createItemServiceTypeUnit(srvo, ufv[1].getUfvUnit(),1L);
     }
    }
   );
    // The collector returned by the last callback must not contain the billing-party mismatch
    // message, even though the order's line and the unit's line differ.
    assertFalse(mc.containsMessage(OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_UNIT_LINE));
	}
 	
	/**
	 * Returns the test suite.
	 * 
	 * @return Test
	 */
	public static Test suite() {
		// TestSuite uses reflection to collect every public test* method of this class.
		return new TestSuite(ItemServiceTypeUnitSaTestSuite.class);
	}

	/**
	 * Static, so it is set up when the class initializes, before any test method logs its start
	 * message.
	 */
	private static final Logger LOGGER = Logger.getLogger(ItemServiceTypeUnitSaTestSuite.class);
}
