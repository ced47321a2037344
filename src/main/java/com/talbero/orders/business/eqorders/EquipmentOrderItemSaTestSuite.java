/*
 * Tests equipment order items (booking, EDO and ERO items) against a live persistence session at
 * yard 1111. The areas covered are cloning, field validations, item and sequence-number
 * uniqueness, hazard updates, tally counting through reserve, vessel load and rectify, and
 * off-hire/on-hire. Most tests build fixtures in one session and close it. They then call a
 * delegate or CrudDelegate request that runs on its own, and open a new session to check the
 * result, mostly re-reading entities by gkey. Values needed after a lambda or anonymous callback
 * leave it through one-element arrays. The overridden startHibernateAtYard1111 sets commit-time
 * flushing for every session it opens.
 */
package com.talbero.orders.business.eqorders;

import com.google.common.collect.Lists;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.atoms.WiMoveKindEnum;
import com.talbero.argo.business.atoms.WiMoveStageEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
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
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.MovesField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.atoms.WqTypeEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.moves.WorkInstruction;
import com.talbero.inventory.business.moves.WorkQueue;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.business.units.UnitYardVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.atoms.ServiceRuleTypeEnum;
import com.talbero.services.business.rules.EventType;
import com.talbero.services.business.rules.FlagType;
import com.talbero.services.business.rules.ServiceRule;
import com.talbero.vessel.api.VesselVisitField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.jetbrains.annotations.Nullable;

/**
 * A JUnit 3 test case. The fields at the end hold fixed container ids shared by setUp, tearDown
 * and several tests, plus vessel visit ids that are generated lazily and cached per test instance.
 */
public class EquipmentOrderItemSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * Constructor with test name
	 * 
	 * @param inS
	 */
	public EquipmentOrderItemSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * Builds a suite with one instance of this class per public test method, so the cached _cvId
	 * and _vvId start out null for every test.
	 */
	public static Test suite() {
		return new TestSuite(EquipmentOrderItemSaTestSuite.class);
	}

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Only error-level output from this class's logger is shown while the tests run.
		LogUtils.setLogLevel(EquipmentOrderItemSaTestSuite.class, Level.ERROR);

		// Removes units for every fixed container id before a test, so a unit left by an earlier
		// or failed run cannot collide with the one the test creates. Tests that declare a local
		// constant with the same name as one of these fields, such as EDO_CTR_ID or FULL_CTR_ID,
		// shadow it, so their generated ids are not purged here.
		startHibernateAtYard1111();
		purgeUnitsByEqId(EDO_CTR_ID);
		purgeUnitsByEqId(FULL_CTR_ID);
		purgeUnitsByEqId(FULL_CTR_ID_HOLD);
		purgeUnitsByEqId(CTR_ID1);
		purgeUnitsByEqId(CTR_ID2);
		purgeUnitsByEqId(CTR_ID3);
		purgeUnitsByEqId(CTR_ID);
		endHibernate();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();

		// Repeats the purge after the base tearDown; JUnit calls tearDown after a failing test
		// too, so the fixed ids are cleared even when an assertion stopped the test midway.
		startHibernateAtYard1111();
		purgeUnitsByEqId(EDO_CTR_ID);
		purgeUnitsByEqId(FULL_CTR_ID);
		purgeUnitsByEqId(FULL_CTR_ID_HOLD);
		purgeUnitsByEqId(CTR_ID1);
		purgeUnitsByEqId(CTR_ID2);
		purgeUnitsByEqId(CTR_ID3);
		purgeUnitsByEqId(CTR_ID);
		endHibernate();
	}

	/*
	 * create a booking with an item and then deep clone the item; make sure
	 * the clone is a different object and the other fields are populated
	 * from the existing item
	 */
	public void testDeepClone() {
		// Generated ids keep this vessel visit, booking and commodity from matching rows left by
		// other runs.
		final String cvId = ArgoTestUtil.getUniqueId("TST", 5);
		final String ORDER_ID = ArgoTestUtil.getUniqueId("TST", 5);
		final String CMDY_ID = ArgoTestUtil.getUniqueId("CMD", 5);

		startHibernateAtYard1111();
		CarrierVisit vv = createTestVesselVisit(cvId, "POPEYE"); // the test vv
		// An LCL booking for the test line on the test visit, with three routing points; the item
		// below is a reefer-group item of quantity 10.
		final EquipmentOrder order = Booking.create(ORDER_ID, getTestLineOp1(), vv,
				FreightKindEnum.LCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());

		// create original item
		final EquipmentOrderItem item = EquipmentOrderItem.create(order, new Long(10), EquipNominalLengthEnum.NOM20,
				EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM40);
		// Every field set from here on is compared on the clone. The commodity gets a temperature
		// range of -10 to 10, the tally is set to 5 and the tally limit to 6.
		item.setEqoiAccType(EquipIsoGroupEnum.GS.getKey());
		item.setEqoiCo2Required(1.1);
		item.setEqoiTempRequired(4.1);
		item.setEqoiHumidityRequired(2.1);
		item.setEqoiO2Required(3.1);
		item.setEqoiVentRequired(5.0);
		item.setEqoiVentUnit(VentUnitEnum.PERCENTAGE);
		Commodity commodity = Commodity.findOrCreateCommodity(CMDY_ID);
		commodity.updateCmdyTempMax(new Double(10));
		commodity.updateCmdyTempMin(new Double(-10));
		item.setEqoiCommodity(commodity);
		item.setEqoiCommodityDesc("something good");
		EquipGrade grade = EquipGrade.findOrCreateEquipGrade("EOI");
		item.setEqoiEqGrade(grade);
		item.setEqoiEqMaterial(EquipMaterialEnum.ALUMINUM);
		EquipFeature feature = EquipFeature.findOrEquipFeature("EOI");
		item.setEqoiFtr(feature);
		item.setEqoiGrossWeight(new Double(123333.0));
		item.setEqoiTally(new Long(5));
		item.setEqoiTallyLimit(new Long(6));

		// The clone is made while the session is still open, so the referenced commodity, grade
		// and feature can be compared by their gkeys.
		final EquipmentOrderItem cloneItem = item.deepClone();

		assertNotSame("Item and clone should be two different objects", item, cloneItem);
		// Besides being a different object, the clone must carry its own gkey, while quantity,
		// height, length, iso group and parent order must match the original.
		assertNotSame("Item and clone should have different gkeys", item.getEqboiGkey(), cloneItem.getEqboiGkey());
		assertEquals("Item and clone should have same quantity", item.getEqoiQty(), cloneItem.getEqoiQty());
		assertEquals("Item and clone should have same height", item.getEqoiEqHeight(), cloneItem.getEqoiEqHeight());
		assertEquals("Item and clone should have same length", item.getEqoiEqSize(), cloneItem.getEqoiEqSize());
		assertEquals("Item and clone should have same isogroup", item.getEqoiEqIsoGroup(), cloneItem.getEqoiEqIsoGroup());
		assertEquals("Item and clone should have same parent", item.getEqboiOrder(), cloneItem.getEqboiOrder());
		assertEquals("Item and clone should have same acctype", item.getEqoiAccType(), cloneItem.getEqoiAccType());
		assertEquals("Item and clone should have same co2Req", item.getEqoiCo2Required(), cloneItem.getEqoiCo2Required());
		assertEquals("Item and clone should have same tempReq", item.getEqoiTempRequired(), cloneItem
				.getEqoiTempRequired());
		assertEquals("Item and clone should have same humReq", item.getEqoiHumidityRequired(), cloneItem
				.getEqoiHumidityRequired());
		assertEquals("Item and clone should have same 02Req", item.getEqoiO2Required(), cloneItem.getEqoiO2Required());
		assertEquals("Item and clone should have same ventReq", item.getEqoiVentRequired(), cloneItem
				.getEqoiVentRequired());
		assertEquals("Item and clone should have same ventUnit", item.getEqoiVentUnit(), cloneItem.getEqoiVentUnit());
		assertEquals("Item and clone should have same commodity", item.getEqoiCommodity().getCmdyGkey(), cloneItem
				.getEqoiCommodity().getCmdyGkey());
		assertEquals("Item and clone should have same commodityDesc", item.getEqoiCommodityDesc(), cloneItem
				.getEqoiCommodityDesc());
		assertEquals("Item and clone should have same grade", item.getEqoiEqGrade().getEqgrdGkey(), cloneItem
				.getEqoiEqGrade().getEqgrdGkey());
		assertEquals("Item and clone should have same material", item.getEqoiEqMaterial(), cloneItem.getEqoiEqMaterial());
		assertEquals("Item and clone should have same ftr", item.getEqoiFtr().getEqftrGkey(), cloneItem.getEqoiFtr()
				.getEqftrGkey());
		assertEquals("Item and clone should have same weight", item.getEqoiGrossWeight(), cloneItem.getEqoiGrossWeight());
		// Tally is not copied: the original holds 5 but the clone must start at 0. The tally limit
		// of 6 is copied, and the receive tally must not be the same object.
		assertEquals("Item and clone should have same tally", new Long(0), cloneItem.getEqoiTally());
		assertEquals("Item and clone should have same tallyLimit", item.getEqoiTallyLimit(), cloneItem
				.getEqoiTallyLimit());
		assertNotSame("Item and clone should have different tallyRec", item.getEqoiTallyReceive(), cloneItem
				.getEqoiTallyReceive());

		endHibernate();
	}

	public void testValidateCommodityForDryContainerType() {
		// The whole check runs in one callback transaction. The exception expected from the flush
		// is caught inside the callback and matched against the expected property key.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				String bkgNbr = ArgoTestUtil.getUniqueId("VNRB", 4);

				CarrierVisit vv = createTestVesselVisit(getCvId(), "POPEYE");
				final EquipmentOrder order = Booking.create(bkgNbr, getTestLineOp1(), vv, FreightKindEnum.LCL,
						getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());

				// create original item
				final EquipmentOrderItem item = EquipmentOrderItem.create(order, new Long(10L),
						EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);

				try {
					// The expected key names a refrigerated commodity on a dry container. Here the
					// commodity carries a minimum temperature of -5 and the item is in the GP
					// group, so reaching the fail call means no validation fired.
					Commodity cmdy = Commodity.findOrCreateCommodity("ICE");
					cmdy.updateCmdyTempMin(new Double(-5));
					item.setEqoiCommodity(cmdy);
					flushHibernate();
					vv.getCvGkey();
					order.getEqboGkey();

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows reefer based commodity");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_NOT_ALLOWED_FOR_DRY_CONTAINER_WITH_REFRIGERATED_COMMODITY);
				}
			}
		});
	}

	public void testValidateTempRequiredForDryContainerType() {
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				String bkgNbr = ArgoTestUtil.getUniqueId("VNRDB", 4);

				CarrierVisit vv = createTestVesselVisit(getCvId(), "POPEYE");
				Booking order = Booking.create(bkgNbr, getTestLineOp1(), vv, FreightKindEnum.LCL, getRoutingPoint1(),
						getRoutingPoint2(), getRoutingPoint3());

				// create original item
				EquipmentOrderItem item = EquipmentOrderItem.create(order, new Long(10L),
						EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);

				// The gkey is kept so that each block below can hydrate the item afresh and set
				// just one reefer-only value. Temperature, CO2, O2, vent and humidity must each be
				// refused with the same dry-container key.
				final Long eqoiGkey = item.getEqboiGkey();

				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.setEqoiTempRequired(1d);
					flushHibernate();

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows item to have temperature");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER);
				}
				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.setEqoiCo2Required(1d);
					flushHibernate();

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows item to have Co2 req.");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER);
				}
				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.setEqoiO2Required(1d);
					flushHibernate();

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows item to have o2 req.");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER);
				}
				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.setEqoiVentRequired(1d);
					flushHibernate();

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows item to have vent req.");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER);
				}
				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.setEqoiHumidityRequired(1d);

					fail("ISO code is <" + EquipIsoGroupEnum.GP + "> but allows item to have humidity req.");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER);
				}
			}
		});
	}

	/*
	 * tests the tare and safe weights. sets a test tare weight on an edo
	 * item greater than the test safe weight and expects a validation
	 * failure here
	 */
	public void testValidateWeights() {
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				final String edoNbr = ArgoTestUtil.getUniqueId("EVW", 5);
				EquipmentDeliveryOrder edo = null;

				try {
					// findOrCreateEdo declares BizViolation, so a creation failure ends the test
					// here rather than showing up later as a null order.
					edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, getTestLineOp1(), "DEST", "SHIPPER");
				} catch (BizViolation inBizViolation) {
					fail("Unable to create EDO " + inBizViolation);
				}

				// create equipment order item
				EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10),
						getBasic2200EquipType());
				Long eqoiGkey = item.getEqboiGkey();

				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					// A tare maximum of 1200.0 is above the safe minimum of 1000.0, so the flush
					// must refuse the item with the tare-exceeds-safe key.
					item.setEqoiTareWeightMax(new Double(1200.0));
					item.setEqoiSafeWeightMin(new Double(1000.0));
					flushHibernate();

					fail("It should fail here! Tare Wt exceeds Safe Wt");
				} catch (Exception inEx) {
					assertException(inEx, OrdersPropertyKeys.ERRKEY__EQOI_TARE_WT_EXCEEDS_SAFE_WT);
				}

			}
		});
	}

	/*
	 * Creates an EDO item whose manufacture date max is before its
	 * manufacture date min and expects a validation failure
	 */
	public void testValidateManfDates() {
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			// Item and gkey are fields of the anonymous callback so they can be reassigned inside
			// doInTransaction.
			Long eqoiGkey;
			EquipmentOrderItem item;

			protected void doInTransaction() {
				final String edoNbr = ArgoTestUtil.getUniqueId("EVM", 5);
				EquipmentDeliveryOrder edo = null;

				try {
					edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, getTestLineOp1(), "DEST", "SHIPPER");
				} catch (BizViolation inBizViolation) {
					fail("Unable to create EDO " + inBizViolation);
				}

				// create equipment order item
				item = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10), getBasic2200EquipType());
				eqoiGkey = item.getEqboiGkey();

				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					// 24*60*60*1000 = 86,400,000 ms, one day after the epoch. The maximum
					// manufacture date therefore falls long before the minimum, which is set to
					// the current time, and the flush must refuse it.
					Date compareDate1970 = new Date(24 * 60 * 60 * 1000);
					item.setEqoiManufactureDateMin(ArgoUtils.timeNow());
					item.setEqoiManufactureDateMax(compareDate1970);
					flushHibernate();

					fail("It should fail here! Manufacture Date Max is before Manufacture Date Min");
				} catch (Exception inEx) {
					assertException(inEx, OrdersPropertyKeys.ERRKEY__EQOI_LMDATE_BEFORE_EMDATE);
				}
			}
		});
	}

	/*
	 * test the Tally out value against and Edo item qty.
	 */
	public void testValidateQtyVsTallyOut() {
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				final String edoNbr = ArgoTestUtil.getUniqueId("EVT", 5);
				EquipmentDeliveryOrder edo = null;

				try {
					edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, getTestLineOp1(), "DEST", "SHIPPER");
				} catch (BizViolation inBizViolation) {
					fail("Unable to create EDO " + inBizViolation);
				}

				// create equipment order item
				EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10),
						getBasic2200EquipType());
				Long eqoiGkey = item.getEqboiGkey();

				// update the tally for the order item..this is usually updated
				// when
				// vessel load is done
				item.updateTally(new Long(10));

				try {
					item = EquipmentOrderItem.hydrate(eqoiGkey);
					item.updateQty(new Long(9));
					flushHibernate();

					fail("It should fail here! Qty is lesser than the Tally Out");
				} catch (Exception inEx) {
					assertException(inEx, OrdersPropertyKeys.ERRKEY__EDO_QTY_EXCEEDED);
				}

			}
		});
	}

	
	public void testEDOTallyCountAfterRectifyUnit() {
		final String LINE_ID = "APL";
		final String ERO_NBR = ArgoTestUtil.getUniqueId("ETR", 5);

		Container ctr = null;
		EquipmentOrderItem item = null;
		Unit yardUnit = null;
		UnitFacilityVisit ufv = null;
		EquipmentDeliveryOrder edo = null;
		EqBaseOrderItem eqBoi = null;

		// Clears this unit and this test's vessel visit from earlier runs. getCvId returns the
		// same id for the rest of this test.
		startHibernateAtYard1111();
		purgeUnitsByEqId(CTR_ID);
		purgeCarrierVisit(getCvId());
		endHibernate();

		// Create a Inbound vessel visit , units and conventional ufvs

		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator(LINE_ID);
		Yard yard = ContextHelper.getThreadYard();
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();
		// Before any load the visit is arrived at the facility, moved to WORKING, and marked as a
		// common carrier on its vessel visit details.
		CarrierVisit cv = createTestVesselVisit(getCvId(), LINE_ID);
		cv.arriveToFacility(null);
		cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);
		// Set Is Common Carrier to true
		VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
		vvd.setFieldValue(VesselVisitField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);

		endHibernate();
		startHibernateAtYard1111();

		// Import Conventional unit at Yard
		ctr = createContainer(CTR_ID, "2200");
		try {
			// The container is placed at yard slot Y54.1, with the generic truck visit and the
			// test vessel visit as its carriers. It is then made empty and given APL as line and
			// equipment operator, matching the EDO raised for that line below.
			yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y54.1", CarrierVisit.getGenericTruckVisit(complex), cv);
		} catch (BizViolation inBizViolation) {
			failOnException("Failed to create Yard unit", inBizViolation);
		}

		yardUnit.updateFreightKind(FreightKindEnum.MTY);
		yardUnit.updateLineOperator(line);
		yardUnit.getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
		endHibernate();

		// Creating EDO and EDO item
		startHibernateAtYard1111();
		Long eqoiGkey = null;
		try {
			edo = EquipmentDeliveryOrder.findOrCreateEdo(ERO_NBR, line, null, null);
			assertNotNull("No EquipmentDeliveryOrder (EDO) found", edo);
			edo.getPrimaryKey();
		} catch (BizViolation inBizViolation) {
			fail("Unable to create EDO" + inBizViolation);
		}

		// An EDO item for 20 units of the basic 2200 type. Its gkey is the handle for the reserve
		// call, which runs outside any session opened here.
		item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(20), getBasic2200EquipType());
		assertNotNull(item);
		eqoiGkey = item.getEqboiGkey();

		endHibernate();

		BizResponse br = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey, CTR_ID);
		assertTrueResponseSuccess("Assigning Pre-advised unit for EDO failed", br);

		startHibernateAtYard1111();
		item = EquipmentOrderItem.hydrate(eqoiGkey);
		assertTrue("Edo Quantity is not set correctly", item.getEqoiQty().equals(new Long(20)));
		endHibernate();

		// Vessel Load the unit
		startHibernateAtYard1111();
		// Only the vessel visit detail gkey is read inside a session; the load call takes it as a
		// plain key.
		Serializable cvdGkey = cv.getCvCvd().getCvdGkey();
		endHibernate();

		// Loading the reserved unit must raise the EDO item's tally from 0 to 1. The tally is
		// reached through the unit's departure order item.
		BizResponse resp = loadUnitToVessel(cvdGkey, CTR_ID, false);
		assertTrueResponseSuccess("Vessel Load failed : ", resp);
		final Serializable ufvGkey = extractUfvGkeyFromResponse(resp);

		startHibernateAtYard1111();
		ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class, ufvGkey);
		assertTrue("Failed to get Ufv for Unit", ufv != null);

		eqBoi = ufv.getUfvUnit().getUnitDepartureOrderItem();
		EquipmentOrderItem eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(eqBoi);

		assertTrue("Invalid EDO tally count", eqoItem.getEqoiTally().equals(new Long(1)));

		UnitVisitStateEnum visitState = ufv.getUfvUnit().getUnitVisitState();
		endHibernate();
		// Rectify the unit and check the edo tally count , should be 0
		FieldChanges rectifyChanges = getRectifyChanges(UfvTransitStateEnum.S40_YARD, visitState);
		final BizResponse rectifyResp = rectifyUnit(rectifyChanges, new Serializable[] { ufvGkey });
		assertTrueResponseSuccess("Rectify Unit failed ", rectifyResp);

		startHibernateAtYard1111();
		ufv = UnitFacilityVisit.hydrate(ufvGkey);
		eqBoi = ufv.getUfvUnit().getUeDepartureOrderItem();
		eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(eqBoi);
		assertTrue("Invalid EDO tally count", eqoItem.getEqoiTally().equals(new Long(0)));
		endHibernate();

	}

	
	public void testOffHireOnHire() {
		final String EDO_LINE_ID = "MAT";
		final String ERO_LINE_ID = "APL";
		final String EDO_NBR = ArgoTestUtil.getUniqueId("EDR", 5);
		final String ERO_NBR = ArgoTestUtil.getUniqueId("ERO", 5);
		final String EDO_CTR_ID = ArgoTestUtil.getUniqueId("MTMU");
		// 1. create a yard unit with line op MAT
		// 2. raise an EDO and tie to the unit above
		// 3. raise ERO and tie to EDO unit above
		// 4. do off hire/on hire by ufv

		// create a yard unit
		try {

			startHibernateAtYard1111();
			createContainer(EDO_CTR_ID, "2200");
			LineOperator edoLine = LineOperator.findOrCreateLineOperator(EDO_LINE_ID);
			// An import unit at S40_YARD, moved by generic truck visits, gets MAT as line,
			// operator and owner and is made empty, so it fits the EDO raised under MAT next.
			final UnitFacilityVisit yardUfv = this.makeUfv(EDO_CTR_ID, UfvTransitStateEnum.S40_YARD,
					UnitCategoryEnum.IMPORT, "2200", CarrierVisit.getGenericTruckVisit(getCpx11()),
					CarrierVisit.getGenericTruckVisit(getCpx11()));
			yardUfv.getUfvUnit().updateLineOperator(edoLine);
			yardUfv.getUfvUnit().getUnitEquipmentState().upgradeEquipmentOperator(edoLine, DataSourceEnum.TESTING);
			yardUfv.getUfvUnit().getUnitEquipmentState().upgradeEquipmentOwner(edoLine, DataSourceEnum.TESTING);
			yardUfv.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
		} catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		}
		endHibernate();

		startHibernateAtYard1111();
		Serializable edoGkey = null;
		try {
			LineOperator edoLine = LineOperator.findOrCreateLineOperator(EDO_LINE_ID);
			final EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(EDO_NBR, edoLine, null, null);
			assertNotNull("No EquipmentDeliveryOrder (EDO) found", edo);
			edoGkey = edo.getEqboGkey();

		} catch (BizViolation inBizViolation) {
			fail("Unable to create EDO" + inBizViolation);
		}
		endHibernate();
		startHibernateAtYard1111();
		EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.hydrate(edoGkey);
		final EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(20),
				getBasic2200EquipType());
		assertNotNull("Unable to create Equipment Order Item ", item);
		Long eqoiGkey = item.getEqboiGkey();
		endHibernate();

		// Reserving ties the unit to the EDO item. The off-hire/on-hire below then moves it from
		// that EDO under MAT to the ERO under APL.
		BizResponse br = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey, EDO_CTR_ID);
		assertTrueResponseSuccess("Assigning Pre-advised unit for EDO failed", br);

		Serializable eroGkey = null;
		Serializable eroLineGkey = null;
		startHibernateAtYard1111();

		try {
			final LineOperator eroLine = LineOperator.findOrCreateLineOperator(ERO_LINE_ID);
			eroLineGkey = eroLine.getBzuGkey();
			final EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(ERO_NBR, eroLine,
					FreightKindEnum.MTY);
			assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
			eroGkey = ero.getEqboGkey();

			EquipmentOrderItem eroOrderItem = EquipmentOrderItem.findOrCreateOrderItem(ero, Long.valueOf(20),
					getBasic2200EquipType());
			assertNotNull(eroOrderItem);

		} catch (BizViolation inBizViolation) {
			fail("unable to create ERO" + inBizViolation);
		}

		endHibernate();

		startHibernateAtYard1111();
		EquipmentReceiveOrder ero = EquipmentReceiveOrder.hydrate(eroGkey);
		// Neither counter has moved yet: the EDO item tally and the ERO receive tally are both 0
		// before the off-hire/on-hire.
		assertTrue("Invalid EDO tally count", item.getEqoiTally().equals(new Long(0)));

		UnitFacilityVisit yardUfv = reloadUfvById(EDO_CTR_ID);
		assertNotNull("UFV is NULL", yardUfv);

		Serializable[] ufvKeys = new Serializable[1];
		ufvKeys[0] = yardUfv.getUfvGkey();

		assertTrue("ERO receive tally count is invalid", ero.getEqoTallyReceive().equals(new Long(0)));
		endHibernate();

		sleep(2);
		// Three calls with the same unit and orders. A date one day ahead must be refused, the
		// current time must succeed, and a repeat must fail with the not-active key after the
		// first success.
		final Date tomorrow = getEffectiveDate(1);
		BizResponse response = offHireOnHireByUfvs(ufvKeys, eroLineGkey, tomorrow, edoGkey, eroGkey, null);
		assertResponseFailed("future date", response, OrdersPropertyKeys.ERRKEY__FUTURE_DATE_NOT_ALLOWED);

		response = offHireOnHireByUfvs(ufvKeys, eroLineGkey, ArgoUtils.timeNow(), edoGkey, eroGkey, null);
		assertTrueResponseSuccess("ON Hire Off Hire failed", response);

		response = offHireOnHireByUfvs(ufvKeys, eroLineGkey, ArgoUtils.timeNow(), edoGkey, eroGkey, null);
		assertResponseFailed("not active", response, OrdersPropertyKeys.ERRKEY__UNIT_IS_NOT_ACTIVE);

	}

	
	/**
	 * Test off-hire/on-hire of a full container
     */
	public void testOffHireOnHireFullContainer() {
		final String FROM_LINE_ID = "MAT";
        final String TO_LINE_ID = "APL";
		final String FULL_CTR_ID = ArgoTestUtil.getUniqueId("OHOU");
        LineOperator fromLine, toLine;
		try {

			startHibernateAtYard1111();
			purgeUnitsByEqId(CTR_ID1);
			purgeUnitsByEqId(CTR_ID2);
			endHibernate();

			startHibernateAtYard1111();
            // Only the gkey of line APL is kept; it is the target line of every off-hire/on-hire
            // call in this test.
            toLine = LineOperator.findOrCreateLineOperator(TO_LINE_ID);
            Serializable toLineGkey = toLine.getBzuGkey();
			endHibernate();

			startHibernateAtYard1111();
			fromLine = LineOperator.findOrCreateLineOperator(FROM_LINE_ID);

			// create ufv
			final UnitFacilityVisit yardUfv = this.makeUfv(FULL_CTR_ID, UfvTransitStateEnum.S40_YARD,
					UnitCategoryEnum.IMPORT);
			Serializable ufvGkey = yardUfv.getUfvGkey();
			yardUfv.getUfvUnit().updateLineOperator(fromLine);
			yardUfv.getUfvUnit().getUnitEquipmentState().upgradeEquipmentOperator(fromLine, DataSourceEnum.TESTING);
			yardUfv.getUfvUnit().getUnitEquipmentState().upgradeEquipmentOwner(fromLine, DataSourceEnum.TESTING);
			endHibernate();

            startHibernateAtYard1111();
            UnitFacilityVisit yardUfv1 = UnitFacilityVisit.hydrate(ufvGkey);
            Unit yardUnit = yardUfv1.getUfvUnit();

            ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
            
            // Event types the services manager reports as prevented for this unit have their
            // active service rules deleted, so such a rule cannot block the off-hire. A null or
            // empty list skips the loop.
            List<IEventType> preventedEventTypes = srvcMgr.getPreventedEventTypes(yardUnit, null);

            // get all active service rules for this event type, needs to be deleted
            if (!(preventedEventTypes == null || preventedEventTypes.isEmpty())) {
                for (IEventType eventType : preventedEventTypes) {
                    EventType serviceType = EventType.resolveIEventType(eventType);
                    Collection<ServiceRule> serviceRules = ServiceRule.findActiveServiceRulesForEntityAndEventType(yardUnit, serviceType);
                    if (!(serviceRules == null || serviceRules.isEmpty())) {
                        for (ServiceRule rule : serviceRules) {
                            ArgoUtils.carefulDelete(rule);
                        }
                    }
                }
            }

            endHibernate();
			sleep(2);
            // The first call succeeds and the second is refused as not active, as in the EDO/ERO
            // case.
            BizResponse response = offHireOnHireByUfvs(new Serializable[]{ufvGkey}, toLineGkey, ArgoUtils.timeNow());
			assertTrueResponseSuccess("On-Hire Off-Hire Failed", response);

            response = offHireOnHireByUfvs(new Serializable[]{ufvGkey}, toLineGkey, ArgoUtils.timeNow());
			assertResponseFailed("Not Active", response, OrdersPropertyKeys.ERRKEY__UNIT_IS_NOT_ACTIVE);

			startHibernateAtYard1111();
			CarrierVisit vesselVisit = createTestVesselVisit(getVvId(), "POPEYE");
			vesselVisit = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), getVvId());

			// Two units arrive by the test vessel in slots 001 and 002. The snx import that
			// follows is expected to give CTR_ID1 a bill of lading, so off-hire of that unit must
			// fail with the bills-of-lading key.
			createIncomingUfvByVessel(CTR_ID1, vesselVisit, "001");
			createIncomingUfvByVessel(CTR_ID2, vesselVisit, "002");

			endHibernate();
			// one to fail because of a BL
			importSnxFromFile("snxTestSimpleGoodsBlImport.xml", getTestUserContextAtYrd1111());
			startHibernateAtYard1111();
			final UnitFacilityVisit blUfv = reloadUfvById(CTR_ID1);
			assertNotNull("UFV is NULL", blUfv);
			Serializable[] blUfvKeys = new Serializable[1];
			blUfvKeys[0] = blUfv.getUfvGkey();
			endHibernate();

            response = offHireOnHireByUfvs(blUfvKeys, toLine.getBzuGkey(), ArgoUtils.timeNow());
            assertResponseFailed("Has a BL", response, OrdersPropertyKeys.ERRKEY__OLD_UNIT_HAS_BILLS_OF_LADING);

		} catch (BizViolation inBizViolation) {
			failOnException("Failed to create yard unit", inBizViolation);
		}

	}

	public void testOffHireOnHireFullContainerWithHold() {
		final String FROM_LINE_ID = "MAT";
        final String TO_LINE_ID = "APL";
		Unit yardUnit = null;

		startHibernateAtYard1111();
		Yard yard = ContextHelper.getThreadYard();
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();
		endHibernate();
		
		startHibernateAtYard1111();
		// find the line op
		LineOperator fromLine = LineOperator.findOrCreateLineOperator(FROM_LINE_ID);
		LineOperator toLine = LineOperator.findOrCreateLineOperator(TO_LINE_ID);
		endHibernate();
		
		startHibernateAtYard1111();
		// FULL_CTR_ID_HOLD is a class constant, so setUp and tearDown purge this unit around the
		// test.
		Container ctr = createContainer(FULL_CTR_ID_HOLD, "2200");
		try {
			yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y54.1", CarrierVisit.getGenericTruckVisit(complex), 
					CarrierVisit.getGenericTruckVisit(complex));
		} catch (BizViolation inBizViolation) {
			failOnException("Failed to create yard unit", inBizViolation);
		}
		// A full import unit with MAT as line and operator. The operator is set both through
		// upgradeEquipmentOperator and directly on the equipment state field.
		yardUnit.updateFreightKind(FreightKindEnum.FCL);
		yardUnit.updateCategory(UnitCategoryEnum.IMPORT);
		yardUnit.updateLineOperator(fromLine);
		yardUnit.getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(fromLine, DataSourceEnum.TESTING);
		UnitEquipment newEquipment = yardUnit.getUnitPrimaryUe();
		EquipmentState newEquipmentState = newEquipment.getUeEquipmentState();
		newEquipmentState.setFieldValue(InventoryField.EQS_EQ_OPERATOR, fromLine);
		endHibernate();
		
		startHibernateAtYard1111();
		// find the ufv
		final UnitFacilityVisit yardUfv = yardUnit.getUfvForFacilityLiveOnly(facility);
		assertNotNull("UFV is NULL", yardUfv);
		
		Serializable[] ufvKeys = new Serializable[1];
		ufvKeys[0] = yardUfv.getUfvGkey();
		
		// apply Hold
		String holdId = "DERAMP_HOLD";
		String ruleId = "DERAMP_HOLD_RULE";
		EventEnum eventTypeEnum = EventEnum.UNIT_DERAMP;
		final FlagType flagType = FlagType.findOrCreateFlagType(holdId, "testflag EquipmentOrderItemSaTestSuite", FlagPurposeEnum.HOLD, false, LogicalEntityEnum.UNIT);
		EventType eventType = EventType.findEventType(eventTypeEnum.getKey());
		ServiceRule.findOrCreateServiceRule(ruleId, ServiceRuleTypeEnum.SIMPLE_HOLD, null, null, eventType, flagType, null);
		try {
			ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        	sm.applyHold(holdId, yardUnit, null, null, null);
		} catch (BizViolation e) {
			failOnException("", e);
		}
		endHibernate();
		
		BizResponse response;
		response = offHireOnHireByUfvs(ufvKeys, toLine.getBzuGkey(), ArgoUtils.timeNow()); 
		assertResponseFailed("has a hold", response, InventoryPropertyKeys.UNIT_ON_HOLD);
		
		// remove hold
		startHibernateAtYard1111();
		// Applies the permission for the same flag id, the counterpart of the hold applied above.
		ServicesManager sm = (ServicesManager)Roastery.getBean("servicesManager");
		try {
			sm.applyPermission(holdId, yardUnit, null, null, null);
		} catch (BizViolation e) {
			failOnException("", e);
		}
		endHibernate();
	}

	/**
	 * Creating a yard unit with by-vessel ufv type with slot "inSlot"
	 * 
	 * @param inCtrId
	 * @param inCv
	 * @param inSlot
	 */
	private void createIncomingUfvByVessel(final String inCtrId, final CarrierVisit inCv, final String inSlot) {
		// The visit is arrived only when it is not already at the facility, so calling this once
		// each for CTR_ID1 and CTR_ID2 arrives it once. The container and its incoming visit at
		// the given slot are found or created. The unit gets line POPEYE and is received at its
		// arrival position, and any BizViolation fails the test.
		if (!inCv.isAtFacility()) {
			inCv.arriveToFacility(null);
		}

		Container ctr = null;
		try {
			ctr = findOrCreateTestContainer(inCtrId, "2200");
		} catch (BizViolation bizViolation) {
			failOnException("Container creation failed!", bizViolation);
		}

		LineOperator line = LineOperator.findLineOperatorById("POPEYE");
		try {
			UnitFacilityVisit ufv = findOrCreateUfvIncomingByVessel(ctr, inCv, inSlot, null);

			assertNotNull(ufv);
			ufv.getUfvUnit().updateLineOperator(line);
			ufv.receiveIntoFacility(ufv.getUfvArrivePosition());
		} catch (BizViolation bizViolation) {
			failOnException("Ufv creation failed!", bizViolation);
		}
	}

	/*
	 * this test uses an EDO and enables and disables the
	 * orderitemnotunique flag and checks for the orderitem creation
	 */
	
	public void testOrderItemUniqueness() {

		Long edoGkey = null;
		Long edoItemGkey = null;
		EquipmentDeliveryOrder edo = null;
		startHibernateAtYard1111();
		try {
			// Starts EDO-333 clean: its items from earlier runs are deleted and the test line's
			// order-item-not-unique flag is set to false, so the first findOrCreate below creates
			// a fresh item.
			edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder("EDO-333", getTestLineOp());
			purgeAllEqoItems(edo);

			LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp());
			line.updateLineopOrderItemNotUnique(Boolean.FALSE);

		} catch (BizViolation inBizViolation) {
			fail("Error occured while purging EDO items " + inBizViolation);
		}
		endHibernate();
		startHibernateAtYard1111();
		try {
			edo = EquipmentDeliveryOrder.findOrCreateEdo("EDO-333", getTestLineOp(), "DEST", "SHIPPER");
			edoGkey = edo.getEqboGkey();
		} catch (BizViolation inBizViolation) {
			fail("Unable to create EDO " + inBizViolation);
		}

		EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(10), getBasic2200EquipType());
		edoItemGkey = item.getEqboiGkey();
		endHibernate();

		// flip the "order item can be non-unique" to true, and make sure it can
		// create duplicate eqoi
		startHibernateAtYard1111();
		// With the flag true, findOrCreate with the same order, quantity and type is expected to
		// add a duplicate item for that type.
		edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGkey);
		LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp());
		line.updateLineopOrderItemNotUnique(Boolean.TRUE);
		item = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10), getBasic2200EquipType());
		endHibernate();

		// flip the "order item can be non-unique" back to false and now try to
		// insert duplicate eqoi
		startHibernateAtYard1111();
		try {
			// With the flag back to false, another duplicate for the same order is expected to be
			// refused with the duplicate-insert key.
			line = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp());
			line.updateLineopOrderItemNotUnique(Boolean.FALSE);

			edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGkey);
			item = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10), getBasic2200EquipType());
		} catch (Exception inException) {
			assertException(inException, OrdersPropertyKeys.ERRKEY__EQOI_TRYING_TO_INSERT_DUP);
		}

		// even if the "order item can be non-unique" is set back to false, user
		// should be able to update
		// the remarks and other fields other than eq type(size,iso,height) for
		// the dup eqoi
		try {
			// The first item, loaded by its saved gkey, must still accept a remarks change and a
			// size change to NOM40 while the flag is false.
			item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, edoItemGkey);
			item.updateRemarks("TEST");
			_hibernateApi.saveOrUpdate(item);

		} catch (Exception inException) {
			failOnException("problem updating remarks", inException);
		}

		try {
			item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, edoItemGkey);
			item.setEqoiEqSize(EquipNominalLengthEnum.NOM40);
			_hibernateApi.saveOrUpdate(item);
		} catch (Exception inException) {
			failOnException("Error occured while updating eq size for the existing order item", inException);
		}
		endHibernate();

	}

	/*
	 * Items of the same order may have a null sequence number, but a
	 * sequence number that is set must be unique within the order
	 */
	public void testUniqueSequenceNumber() {

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {
				Long item1;
				Long orderGkey1;
				EquipmentDeliveryOrder edo = null;
				try {
					edo = EquipmentDeliveryOrder.findOrCreateEdo("EDO-444", getTestLineOp1(), "DEST", "SHIPPER");
				} catch (BizViolation inBizViolation) {
					fail("Unable to create EDO " + inBizViolation);
				}
				orderGkey1 = edo.getEqboGkey();

				// create item
				EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(10),
						getBasic2200EquipType());
				item1 = item.getEqboiGkey();

				// when order type is not booking -> seq nbr is null
				item.setEqoiSeqNbr(null);

				// create second item with different type and seq nbr 1
				try {
					edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, orderGkey1);
					EquipmentOrderItem itemWithSeqNbr = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(10),
							getBasic4000EquipType());
					// A second item of type 4000 takes sequence 1. Item1 then moves from null to 2
					// without error, and only setting item1 to 1 as well must fail at flush with
					// the duplicate-sequence key.
					itemWithSeqNbr.setEqoiSeqNbr(1L);
				} catch (Exception e) {
					fail("no exception expected; " + CarinaUtils.getCompactStackTrace(e));
				}

				try {
					item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, item1);
					item.setEqoiSeqNbr(2L);
					flushHibernate();
				} catch (Exception e) {
					fail("no exception expected; " + CarinaUtils.getCompactStackTrace(e));
				}

				try {
					item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, item1);
					item.setEqoiSeqNbr(1L);
					_hibernateApi.update(item);
					flushHibernate();

					fail("Duplicate sequence number should not be allowed");
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.ERRKEY__EQO_SEQUENCE_NBR_DUPLICATE);
				}

			}
		});

	}

	public void testFinderBySequenceNumber() {
		Long item1Gkey;
		Long orderGkey1;
		EquipmentOrderItem item;
		EquipmentOrderItem foundItem;
		startHibernateAtYard1111();
		final String edoNbr = ArgoTestUtil.getUniqueId("EDO44", 5);
		EquipmentDeliveryOrder edo = null;
		
		try {
			edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, getTestLineOp1(), "DEST","SHIPPER");
		} catch (BizViolation inBizViolation) {
			fail("Unable to create EDO " + inBizViolation);
		}
		orderGkey1 = edo.getEqboGkey();
		// create item
		item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(10), getBasic2200EquipType());
		item1Gkey = item.getEqboiGkey();
		
		// when order type is not booking -> seq nbr is null
		// use hibernate api to write directly
		item.setEqoiSeqNbr(null);
		// Saved with a null sequence number before the session ends, so the searches below run
		// against stored data.
		_hibernateApi.save(item);
		endHibernate();
		
		startHibernateAtYard1111();
		// do search via EDO to test join
		edo = EquipmentDeliveryOrder.hydrate(orderGkey1);
		
		// search for null
		foundItem = EquipmentOrderItem.findEqoItemBySequenceNbr(edo, (Long) null);
		assertNull("No item should be found with 'null' sequence number", foundItem);
		
		// search for non-existing sequence number
		foundItem = EquipmentOrderItem.findEqoItemBySequenceNbr(edo, 1L);
		assertNull("No item should be found with non-existing sequence number ... but found " + foundItem, foundItem);
		endHibernate();
		
		// set correct sequence number
		startHibernateAtYard1111();
		try {
			item = EquipmentOrderItem.hydrate(item1Gkey);
			item.setEqoiSeqNbr(1L);
			flushHibernate();
		} catch (Exception e) {
			fail("no exception expected; " + CarinaUtils.getCompactStackTrace(e));
		}
		endHibernate();
			
		// search for a wrong sequence number
		startHibernateAtYard1111();
		edo = EquipmentDeliveryOrder.hydrate(orderGkey1);
		// After the item is set to 1, a search for 2 gives null and a search for 1 returns this
		// item, compared by gkey.
		foundItem = EquipmentOrderItem.findEqoItemBySequenceNbr(edo, 2L);
		assertNull("No item should be found with wrong sequence number", foundItem);
		
		// search for existing sequence number
		foundItem = EquipmentOrderItem.findEqoItemBySequenceNbr(edo, 1L);
		assertNotNull("item should be found with correct sequence number", foundItem);
		assertEquals("Wrong item found", item1Gkey, foundItem.getEqboiGkey());
		
		endHibernate();
	}

   /* 
    * Test to update hazards of EquipmentOrderItem multiple times with hazards with same IMDG class and UN number.
    */
	public void testUpdateMultipleHazardousWithSameIMDGAndNNACode() {
		final String bkgnbr = "DEMO0001";
		// The arrays let the lambdas below hand the item gkey, the hazards gkey and the hazard
		// value objects back to the test, because captured locals must be effectively final.
		final Serializable[] hzrdGkey = new Serializable[1];
		final ValueHolder[] itemsHzdsVaoArray = new ValueHolder[2];
		final Serializable[] eqoiGkey = new Serializable[1];
		final String UnCode = "1993";

		sessionForYard1111().invokeRunnable(() -> {
			Booking bkg = Booking.findOrCreateBooking("DEMO0001", getTestLineOp(), null, FreightKindEnum.FCL,
					getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
			EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(10),
					getBasic2200EquipType());
			eqoiGkey[0] = item.getEqboiGkey();

		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Hazards itemsHzds = Hazards.createHazardsEntity();
			hzrdGkey[0] = (Serializable) itemsHzds.getPrimaryKey();
			itemsHzds = (Hazards) HibernateApi.getInstance().load(Hazards.class, hzrdGkey[0]);
			// Two hazard items with the same IMDG class 1 and UN number are made under a new
			// Hazards entity. Only their value objects are kept, as input for the request.
			for (int i = 0; i < 2; i++) {
				HazardItem HzdItem = HazardItem.createHazardItemEntity(itemsHzds, ImdgClass.IMDG_1, "1993");
				ValueObject vao = HzdItem.getValueObject();
				itemsHzdsVaoArray[i] = vao;
			}
		}).throwIfError();

		FieldChanges fc = new FieldChanges();
		CrudOperation crud = new CrudOperation();
		crud.setFieldChanges(fc);
		// The ordItemWithHazardsUpdate request sets the item's hazard items from the two value
		// objects. The item is addressed by the EQBOI_GKEY parameter.
		fc.setFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, null, itemsHzdsVaoArray);
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		request.addCrudOperation(crud);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), eqoiGkey[0]);
		CrudDelegate.executeBizRequest(request, "ordItemWithHazardsUpdate");
		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderItem item = (EquipmentOrderItem) HibernateApi.getInstance()
					.load(EquipmentOrderItem.class, eqoiGkey[0]);
			Hazards itemHzds = item.getEqoiHazards();
			List<HazardItem> items = Lists.newArrayList(itemHzds.getHazardItemsIterator());
			// Both entries must remain, and both must match class 1 and the same UN number, so the
			// update neither merges nor refuses repeated hazards.
			assertEquals(2, items.size());
			int count = 0;
			for (Iterator hzItemItr = itemHzds.getHazardItemsIterator(); hzItemItr.hasNext(); ) {
				HazardItem hzItem = (HazardItem) hzItemItr.next();
				if ((hzItem.getHzrdiImdgClass().equals(ImdgClass.IMDG_1))
						&& (hzItem.getHzrdiUNnum().equals("1993"))) {
					count++;
				}
			}
			assertEquals(2, count);
			
		}).throwIfError();

	}

    /**
     * Creating an Equipment order item with vent unit cubic meters per hour should not produce severe messages.
     */
	public void testVentRequiredForDifferentVentUnit() {
		Booking bkg;
		final String bkgnbr = "VENT";
        Serializable bkgGkey = null;
		startHibernateAtYard1111();
		// Ensures an equipment type 45R1 exists with the RT iso group, NOM40 length and NOM96
		// height that the item below asks for.
		findOrCreateArchType("45R1", EquipNominalHeightEnum.NOM96,
				EquipIsoGroupEnum.RT, EquipNominalLengthEnum.NOM40);
		try {
			bkg = Booking.findOrCreateBooking("VENT", getTestLineOp(), null, FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
            bkgGkey = bkg.getEqboGkey();
		    // Existing items of the VENT booking are deleted, so repeated runs start from an empty
		    // booking.
		    purgeAllEqoItems(bkg);
		} catch (BizViolation inBizViolation) {
			failOnException("Problem creating bkg with bkg nbr - " + bkgnbr,
					inBizViolation);
		}
		endHibernate();

		final FieldChanges fcs = new FieldChanges();
        // The item is described only by field changes: order, quantity 4, and the same length, iso
        // group and height as 45R1.
        fcs.setFieldChange(InventoryField.EQBOI_ORDER, bkgGkey);
        fcs.setFieldChange(OrdersField.EQOI_QTY, 4L);
        fcs.setFieldChange(OrdersField.EQOI_EQ_SIZE, EquipNominalLengthEnum.NOM40);
        fcs.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, EquipIsoGroupEnum.RT);
        fcs.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, EquipNominalHeightEnum.NOM96);
				
		// Vent 5.0 in cubic metres per hour. The test passes when the response carries no SEVERE
		// message.
		fcs.setFieldChange(OrdersField.EQOI_VENT_REQUIRED, 5.0);
		fcs.setFieldChange(OrdersField.EQOI_VENT_UNIT, VentUnitEnum.CUBIC_M_HOUR);

        BizResponse response = OrdersDelegate.createEqoiWithHazards(getTestUserContextAtYrd1111(), bkgGkey, fcs);
		assertFalse("Problem in creating Equipment order item with vent unit - Cubic meters per hour ",
				response.containsMessageLevel(MessageLevel.SEVERE));
	}
	
	/* 
	 * To test whether booking OOD field is getting updated on change in eqoi order item out of gauge dimensions
	 */
	public void testChangeInEqoiOOGUpdatesBkgOOG() throws BizViolation {
		
		startHibernateAtYard1111();

		Booking book = Booking.findOrCreateBooking("Test_102", getTestLineOp(), null, FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
        Serializable bkgGkey = book.getEqboGkey();
		// Sets the booking's sub type to BOOK before its item is created.
		book.setFieldValue(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK);
		EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(book, Long.valueOf(10), getBasic2200EquipType());

		// Only the back overhang is set, to 8 cm, while the item's OOG flag is explicitly set
		// false. The assertions expect the item flag to end up true and the booking's OOD flag to
		// follow once the flush is done.
		final long oogBack = 8;
		item.setEqoiIsOog(Boolean.FALSE);
		item.setEqoiOogBackCm(oogBack);

		HibernateApi.getInstance().flush();
		endHibernate();
		startHibernateAtYard1111();
		// item is the instance from the closed session, so this reads the value it held after the
		// flush.
		assertTrue(item.getEqoiIsOog());
		book = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		Boolean bkgOod = book.getEqoOod();
		endHibernate();
		assertTrue(bkgOod);

	}
	
	public void testUniqueHazardToOrderItem() throws BizViolation {
		startHibernateAtYard1111();
		Booking book = Booking.findOrCreateBooking("BKG001TEST", getTestLineOp(), null, FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
		EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(book, Long.valueOf(10), getBasic2200EquipType());
		Long eqoiGkey =  item.getEqboiGkey();
		// The booking itself receives one hazard item with IMDG class 1 and UN01 and is saved.
		Hazards hzds = Hazards.createHazardsEntity();
		final Serializable hzrdGkey = hzds.getPrimaryKey();
		hzds = (Hazards) HibernateApi.getInstance().load(Hazards.class, hzrdGkey);
		ValueHolder[] hazardsVaoArray = new ValueHolder[1];	
		for (int i = 0; i < 1; i++) {
			HazardItem HzdItem = HazardItem.createHazardItemEntity(hzds,
					ImdgClass.IMDG_1, "UN01");
			ValueObject vao = HzdItem.getValueObject();
			hazardsVaoArray[i] = vao;
		}
		hzds.setHazardsHazItemsVao(hazardsVaoArray);
		
		book.attachHazards(hzds);
		_hibernateApi.saveOrUpdate(book);
		
		endHibernate();
		
		startHibernateAtYard1111();
		// A second Hazards entity with the same class and UN number supplies the value objects for
		// the item update.
		Hazards itemsHzds = Hazards.createHazardsEntity();
		java.io.Serializable hzrdGkey1 = itemsHzds.getPrimaryKey();
		itemsHzds = (Hazards) HibernateApi.getInstance().load(Hazards.class, hzrdGkey1);
		ValueHolder[] itemsHzdsVaoArray = new ValueHolder[1];
		for (int i = 0; i < 1; i++) {
			HazardItem HzdItem = HazardItem.createHazardItemEntity(itemsHzds, ImdgClass.IMDG_1, "UN01");
			ValueObject vao = HzdItem.getValueObject();
			itemsHzdsVaoArray[i] = vao;
		}
		
		endHibernate();
		
		FieldChanges fc = new FieldChanges();
		CrudOperation crud = new CrudOperation();
		crud.setFieldChanges(fc);
		fc.setFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, null, itemsHzdsVaoArray);
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		request.addCrudOperation(crud);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), eqoiGkey);
		// Setting that hazard on an item of the same booking must return the
		// booking-already-has-this-hazard message.
		BizResponse response = CrudDelegate.executeBizRequest(request, "ordItemWithHazardsUpdate");
		assertTrue("The validation unexpectedly through.",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__BOOKING_ALREADY_HAS_THIS_IMDG_HAZARD));
		
	}
	
	public void testOrderItemHazardsDeletion() throws BizViolation {
		EquipmentOrderItem item;
		startHibernateAtYard1111();
		Booking book = Booking.findOrCreateBooking("DPW_BKG_999", getTestLineOp(), null, FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
		item = EquipmentOrderItem.findOrCreateOrderItem(book, Long.valueOf(10), getBasic2200EquipType());
		Long eqoiGkey =  item.getEqboiGkey();
		Hazards hzds = Hazards.createHazardsEntity();
		final Serializable hzrdGkey = hzds.getPrimaryKey();
		hzds = (Hazards) HibernateApi.getInstance().load(Hazards.class, hzrdGkey);
		ValueHolder[] itemsHzdsVaoArray = new ValueHolder[2];
		// The item first gets hazards for IMDG classes 1 and 2, both with UN01.
		List<ImdgClass> imdg = new ArrayList<ImdgClass>(2);
		imdg.add(0, ImdgClass.IMDG_1);
		imdg.add(1, ImdgClass.IMDG_2);
		for (int i = 0; i < 2; i++) {
			HazardItem HzdItem = HazardItem.createHazardItemEntity(hzds, imdg.get(i), "UN01");
			ValueObject vao = HzdItem.getValueObject();
			itemsHzdsVaoArray[i] = vao;
		}
		hzds.setHazardsHazItemsVao(itemsHzdsVaoArray);
		endHibernate();
		
		FieldChanges fc = new FieldChanges();
		CrudOperation crud = new CrudOperation();
		crud.setFieldChanges(fc);
		fc.setFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, null, itemsHzdsVaoArray);
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		request.addCrudOperation(crud);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), eqoiGkey);
		CrudDelegate.executeBizRequest(request, "ordItemWithHazardsUpdate");
		
		endHibernate();
	
	/*Update item Hazards*/
		startHibernateAtYard1111();
		item = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqoiGkey);
		Hazards itemHzds = item.getEqoiHazards();
		// Class 2 must be present after the first update.
		HazardItem hItem = itemHzds.findHazardItem(ImdgClass.IMDG_2);
		assertNotNull(hItem);
		Hazards hzds1 = Hazards.createHazardsEntity();
		java.io.Serializable hzrdGkey1 = hzds1.getPrimaryKey();
		hzds1 = (Hazards) HibernateApi.getInstance().load(Hazards.class, hzrdGkey1);
		// The second update sends only a class 1 entry with UN89, so the item's hazard list is
		// replaced and class 2 must be gone afterwards.
		ValueHolder[] itemsHzdsVaoArray1 = new ValueHolder[1];
		List<ImdgClass> imdgList = new ArrayList<ImdgClass>(1);
		imdgList.add(0, ImdgClass.IMDG_1);
		for (int i = 0; i < 1; i++) {
			HazardItem HzdItem = HazardItem.createHazardItemEntity(hzds1, imdgList.get(i), "UN89");
			ValueObject vao = HzdItem.getValueObject();
			itemsHzdsVaoArray1[i] = vao;
		}
		hzds1.setHazardsHazItemsVao(itemsHzdsVaoArray1);
		endHibernate();
		
		FieldChanges fc1 = new FieldChanges();
		CrudOperation crud1 = new CrudOperation();
		crud1.setFieldChanges(fc1);
		fc1.setFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, null, itemsHzdsVaoArray1);
		BizRequest request1 = new BizRequest(getTestUserContextAtYrd1111());
		request1.addCrudOperation(crud1);
		request1.setParameter(InventoryField.EQBOI_GKEY.toString(), eqoiGkey);
		CrudDelegate.executeBizRequest(request1, "ordItemWithHazardsUpdate");
		
		endHibernate();
		
		startHibernateAtYard1111();
		item = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqoiGkey);
		itemHzds = item.getEqoiHazards();
		hItem = itemHzds.findHazardItem(ImdgClass.IMDG_2);
		assertNull(hItem);
		endHibernate();

	}

   /*
	* Loads an EDO-reserved unit to a vessel twice and checks the EDO tally out
	*/
	
	public void testEDOTallyCountAfterUnitLoad() { 
	
	final String JASON_LINE_ID = "MAT";
	final String EDO_NBR = getUniqueId("EDOTLY", 3);
	final String CVID = getUniqueId("VES7",4);
	final String UNIT_ID = getUniqueId("DHLU",7);

	startHibernateAtYard1111();
	LineOperator line = LineOperator.findOrCreateLineOperator(JASON_LINE_ID);
	endHibernate();
	startHibernateAtYard1111();
	CarrierVisit cv =  createTestVesselVisit(CVID, "MAT");
	cv.arriveToFacility(null);
	cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);
	VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
	assertNotNull(vvd);
	vvd.setFieldValue(VesselVisitField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
	endHibernate();
	startHibernateAtYard1111();
	try {
		final Container ctr = this.createContainer(UNIT_ID, "2200");
		// The visit is re-read by gkey because the instance in hand came from the session that was
		// closed above.
		cv = (CarrierVisit)CarrierVisit.hydrate(cv.getCvGkey());
		final Unit yardUnit = this.createYardUnit(ctr, ContextHelper.getThreadYard(), "Y54.8", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
		assertNotNull(yardUnit);
		yardUnit.updateDeclaredIbCv(cv);
		yardUnit.updateFreightKind(FreightKindEnum.MTY);
		yardUnit.updateLineOperator(line);
		yardUnit.getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
	}
	catch(BizViolation inBizViolation){
		failOnException("Failed to create Yard unit", inBizViolation);
	}

	endHibernate();
	// Create Edo
	Long eqoiGkey = createEdo(getTestUserContextAtYrd1111(), EDO_NBR, "MAT", "2200");
	BizResponse response = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey, UNIT_ID);
	assertTrueResponseSuccess(response);
	//Do vslload and check TALLY for vessel visit unit
	response = loadUnitToVessel(getTestUserContextAtYrd1111(), cv.getCvCvd().getCvdGkey(), UNIT_ID, false);
	assertTrueResponseSuccess(response);
	Serializable ufvGkey1 = extractUfvGkeyFromResponse(response);
	// After the first load the EDO tally is 1. The same unit is then loaded again and the tally
	// must still be 1, so a repeated load is not counted twice.
	assertTally(getTestUserContextAtYrd1111(), ufvGkey1, 1l);
	//Do vslload and check TALLY for vessel visit unit
	response = loadUnitToVessel(getTestUserContextAtYrd1111(), cv.getCvCvd().getCvdGkey(), UNIT_ID, false);
	assertTrueResponseSuccess(response);
	Serializable ufvGkey2 = extractUfvGkeyFromResponse(response);
	assertTally(getTestUserContextAtYrd1111(), ufvGkey2, 1l);
	
	startHibernateAtYard1111();
	purgeUnitsByEqId(UNIT_ID);
	endHibernate();

	} 

	/**
	 * Each session opened through this helper flushes only at commit or on an explicit flush, not
	 * automatically before queries. The tests call flushHibernate where they expect a validation
	 * to fail.
	 */
	@Override
	public void startHibernateAtYard1111() {
		super.startHibernateAtYard1111();
		HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
	}
	
	public void testValidateQtyVsTallyOutDuringVesselLoad() {
		final String BRAT_LINE_ID = "BRAT";
		
		final String stowPos = "123456";
		final String[] ctrIds = { CTR_ID3 };
		
		EquipmentOrderItem item = null;
		Container ctr = null;
		Unit yardUnit = null;
		Long primaryUeGkey = null;
		WorkInstruction wi = null;

		// Removes any active unit already at vessel slot 123456 before this test places its own
		// unit there.
		purgeUfvByPositionSlot("123456");
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator(BRAT_LINE_ID);
		Yard yard = ContextHelper.getThreadYard();
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();
		final CarrierVisit cv = createTestVesselVisit(getCvId(), BRAT_LINE_ID);
		cv.arriveToFacility(null);

		VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
		assertNotNull("Not able to resolve vessel visit details", vvd);
		vvd.setFieldValue(VesselVisitField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		EquipmentDeliveryOrder edo = null;
		try {
			edo = EquipmentDeliveryOrder.findOrCreateEdo("EDO-vslLoad", line, "DEST", "SHIPPER");
			edo.getEqboGkey();
		} catch (BizViolation inBizViolation) {
			fail("Unable to create EDO " + inBizViolation);
		}
		item = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(1), getBasic2200EquipType());

		Long eqoiGkey = item.getEqboiGkey();
		
		// Quantity 1 and tally 1 mean the item is already full before the unit is reserved and
		// loaded.
		item.updateTally(1l);
		item.updateQty(1l);
		HibernateApi.getInstance().save(item);
		endHibernate();

		startHibernateAtYard1111();
		ctr = createContainer (CTR_ID3, "2200");
		try {
			yardUnit = createYardUnit (ctr, ContextHelper.getThreadYard(), "Y54.1", CarrierVisit.getGenericTruckVisit(complex), cv);
		} catch (BizViolation inBizViolation) {
			failOnException("Failed to create Yard unit", inBizViolation);
		}
		assertNotNull("Error creating yard unit " + CTR_ID3, yardUnit);
		yardUnit.updateFreightKind(FreightKindEnum.MTY);
		yardUnit.updateLineOperator(line);
		yardUnit.getUnitPrimaryUe().getUeEquipmentState()
						.upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
		primaryUeGkey = yardUnit.getUnitPrimaryUe().getUeGkey();

		UnitFacilityVisit ufv = (UnitFacilityVisit) yardUnit.getUnitActiveUfvNowActive();
		assertNotNull(ufv);

		// The unit's facility visit gets a stow factor, and its yard visit becomes the subject of
		// the work instruction below.
		ufv.setFieldValue(InventoryField.UFV_STOW_FACTOR, "STOWFAC1");
		UnitYardVisit uyv = ufv.getUyvForYard(yard);

		// A LOAD work queue on the vessel, plus a vessel-load work instruction at CARRY_COMPLETE
		// with its position on the vessel at slot 123456, give the load request below a planned
		// move for this unit.
		WorkQueue wq = WorkQueue.findOrCreateWorkQueue(yard.getYrdGkey(), 45L);
		wq.setFieldValue(MovesField.WQ_NAME, cv.getCvId() + "-LOAD-05A");
		wq.setFieldValue(MovesField.WQ_POS_LOC_ID, cv.getCvId());
		wq.setFieldValue(MovesField.WQ_POS_LOC_TYPE, LocTypeEnum.VESSEL);
		wq.setFieldValue(MovesField.WQ_TYPE, WqTypeEnum.LOAD);

		wi = WorkInstruction.findOrCreateWorkInstruction(uyv, 1.0d, wq, 1);
		wi.setFieldValue(MovesField.WI_CARRIER_LOC_TYPE, LocTypeEnum.VESSEL);
		wi.setFieldValue(MovesField.WI_CARRIER_LOC_ID, cv.getCvId());
		wi.setFieldValue(MovesField.WI_MOVE_KIND, WiMoveKindEnum.VeslLoad);
		wi.setFieldValue(MovesField.WI_MOVE_STAGE, WiMoveStageEnum.CARRY_COMPLETE);

		LocPosition cvPos = LocPosition.createVesselPosition(cv, "123456",null);
		wi.setFieldValue(MovesField.WI_POSITION, cvPos);
		HibernateApi.getInstance().saveOrUpdate(wi);
		endHibernate();

		// Reserving must return no error, even though the item is already at its tally.
		BizResponse br = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey, CTR_ID3);
		assertFalse("Assigning Pre-advised unit for EDO failed" + br.getMessages().toString(),
				br.hasError());

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		// The vessel detail gkey, container ids, stow slot and crane TESTCHE go to invLoadThruXPS
		// as request parameters.
		request.setParameter(InventoryBizMetafield.UNIT_LOAD_VESSEL.getFieldId(), cv.getCvCvd().getCvdGkey());
		request.setParameter(InventoryBizMetafield.UNIT_DIGITS.getFieldId(), ctrIds);
		request.setParameter(InventoryBizMetafield.UNIT_STOW_POS.getFieldId(),
				new String[] { "123456" });
		request.setParameter(InventoryBizMetafield.VESSEL_CRANE.getFieldId(), "TESTCHE");
		BizResponse response = CrudDelegate.executeBizRequest(request, "invLoadThruXPS");
		response.getMessageCollector();

		startHibernateAtYard1111();
		purgeUnitsByEqId(CTR_ID3);
		endHibernate();
	}
	
	/**
	 * This is to test the vessel load functionality on exports units. When unit is loaded thru vessel load its loaded tally of booking should get changed.
	 */
	
	public void testQtyVsTallyOutForExpBkgForVslLoad() {
		
		final String LINE_ID = "BRAT";
		final String BOOKING_ID = ArgoTestUtil.getUniqueId("BRB",5);
		final String CTR_ID = ArgoTestUtil.getUniqueId("BRBU",5);
		final String CV_ID = ArgoTestUtil.getUniqueId("BRV",5);
		
		Booking bkg;
		
		startHibernateAtYard1111();
		CarrierVisit cv = createTestVesselVisit(CV_ID, LINE_ID);
		Long vvGkey4 = cv.getCvGkey();
		endHibernate();
		
		EquipmentOrderItem item = null;
		Container ctr = null;
		Unit yardUnit = null;
		
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator(LINE_ID);
		// The visit is re-read by gkey in each new session before it is changed.
		cv = CarrierVisit.hydrate(vvGkey4);
		cv.arriveToFacility(null);
		cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);
		VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
		assertNotNull("Not able to resolve vessel visit details", vvd);
		vvd.setFieldValue(VesselVisitField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		endHibernate();

		startHibernateAtYard1111();
		cv = CarrierVisit.hydrate(vvGkey4);
		// An empty booking with one item for 2 units of type 2200.
		bkg = createBooking(BOOKING_ID, CV_ID, LINE_ID);
		bkg.setEqoEqStatus(FreightKindEnum.MTY);
		HibernateApi.getInstance().saveOrUpdate(bkg);
		Long bkgGkey = bkg.getEqboGkey();
		EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 2L);
		bkgItem.getEqboiGkey();
		endHibernate();

		startHibernateAtYard1111();
		ctr = createContainer (CTR_ID, "2200");
		try {
			cv = CarrierVisit.hydrate(vvGkey4);
			yardUnit = createYardUnit (ctr, ContextHelper.getThreadYard(), "Y54.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
		} catch (BizViolation inBizViolation) {
			failOnException("Failed to create Yard unit", inBizViolation);
		}
		assertNotNull("Error creating yard unit "+CTR_ID, yardUnit);
		yardUnit.updateFreightKind(FreightKindEnum.MTY);
		yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
		yardUnit.updateLineOperator(line);
		yardUnit.getUnitEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
		endHibernate();

		startHibernateAtYard1111();
		UnitFacilityVisit ufv = reloadUfvById(CTR_ID);
		assertNotNull(ufv);
		Serializable[] ufvs = {ufv.getUfvGkey()};
		endHibernate();
		// Assigning the export unit to the booking must raise the booking tally to 1, checked
		// after re-reading the booking.
		BizResponse response = assignExportBookingByUfvs(ufvs, bkgGkey);
		assertTrueResponseSuccess("Assigning unit " + CTR_ID + " to booking " + BOOKING_ID + " failed :" + response.getMessages().toString(), response);

		startHibernateAtYard1111();
		bkgItem = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(2), getBasic2200EquipType());
		bkg = createBooking(BOOKING_ID, CV_ID, LINE_ID);
		assertTrue("Booking tally out did not get incremented",bkg.getEqoTally() == 1);
		endHibernate();
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		response = CrudDelegate.executeBizRequest(request, "invLoadToVessel");
		
		// The load request carries the vessel detail gkey, container id, stow slot and crane as
		// field changes of a Unit crud operation.
		FieldChanges fcs = new FieldChanges();
		fcs.setFieldChange(InventoryBizMetafield.UNIT_LOAD_VESSEL, cv.getCvCvd().getCvdGkey());
		fcs.setFieldChange(InventoryBizMetafield.UNIT_DIGITS, CTR_ID);
		fcs.setFieldChange(InventoryBizMetafield.UNIT_STOW_POS, "123456");
		fcs.setFieldChange(InventoryBizMetafield.VESSEL_CRANE, "TESTCHE");
		CrudOperation crudOperation = new CrudOperation(null, 1, "Unit" ,fcs,null);
		request.addCrudOperation(crudOperation);
		response = CrudDelegate.executeBizRequest(request, "invLoadToVessel");
		assertTrueResponseSuccess("Vessel Load Failed", response);
		
		startHibernateAtYard1111();
		bkgItem = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(2), getBasic2200EquipType());
		bkg = createBooking(BOOKING_ID, CV_ID, LINE_ID);
		// The tally must still be 1 after the vessel load, the same count as after the assignment.
		assertTrue("Booking tally out did not get incremented",bkg.getEqoTally() == 1);
		endHibernate();
		
		startHibernateAtYard1111();
		purgeUnitsByEqId(CTR_ID);
		endHibernate();
		startHibernateAtYard1111();
		// The booking is deleted at the end, after its unit has been purged.
		HibernateApi.getInstance().delete(bkg);
		endHibernate();
		
		vvGkey4 = null;
		
	}
	
	/**
	 * <p>Test for delete equipment order item-should not allow to delete order item from booking who has received eq. </p>
	 */
    public void testDeleteOrderItemFromBooking(){

		final String BKG_NBR = getUniqueId("BKG",5);
		final String LINE_ID = getUniqueId("MNS",4);
		final String CV_ID = getUniqueId("JMP",5);
        final String CONTAINER_1 = ArgoTestUtil.getUniqueId("NAGU", 7);
		BizResponse deleqoResponse;
		// One-element arrays carry the item and booking keys out of the anonymous callback.
		final Long[] eqoiGkey1 = new Long[1];
		final Serializable[] bkgGkey = new Serializable[1];
		
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
		
		CarrierVisit cv = createTestVesselVisit(CV_ID,LINE_ID);
		
		try {
			Booking booking = Booking.findOrCreateBooking(BKG_NBR, cv.getCvOperator(), cv, FreightKindEnum.FCL,
					cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
			assertNotNull("Unable to create booking with BOOKING_NO "+BKG_NBR,booking);
			EquipType eqtype1 = EquipType.findOrCreateEquipType("2200");
			EquipmentOrderItem equipmentOrderItem1 = EquipmentOrderItem.findOrCreateOrderItem(booking,
					Long.valueOf(5), eqtype1);
			UnitFacilityVisit ufvAdvised1 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), CONTAINER_1, 
					getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv.getCvOperator(), 
					CarrierVisit.getGenericTruckVisit(getCpx11()), booking.getEqoVesselVisit(), 
					DataSourceEnum.TESTING, null);
			/*Check the function of preadviseUnit*/
			equipmentOrderItem1.preadviseUnit(ufvAdvised1.getUfvUnit());
			bkgGkey[0] = booking.getEqboGkey();
			// Out-of-gauge dimensions in cm on the item: back 10, front 5, left 6, right 20, top
			// 10.
			equipmentOrderItem1.setFieldValue(OrdersField.EQOI_OOG_BACK_CM, 10L);
			equipmentOrderItem1.setFieldValue(OrdersField.EQOI_OOG_FRONT_CM,5L);
			equipmentOrderItem1.setFieldValue(OrdersField.EQOI_OOG_LEFT_CM, 6L);
			equipmentOrderItem1.setFieldValue(OrdersField.EQOI_OOG_RIGHT_CM, 20L);
			equipmentOrderItem1.setFieldValue(OrdersField.EQOI_OOG_TOP_CM,10L);
			eqoiGkey1[0] = equipmentOrderItem1.getEqboiGkey();
			} catch (BizViolation inBizViolation) {
				failOnException("", inBizViolation);
			}
		}});
		
		// Deleting an item that has a preadvised unit must fail, with both the received and the
		// preadvised keys present in the response.
		deleqoResponse = _crudDelegate.requestDelete(getTestUserContextAtYrd1111(), "EquipmentOrderItem", eqoiGkey1[0]);
		assertResponseFailed(deleqoResponse, OrdersPropertyKeys.ERRKEY__EQOI_RECEIVED_SHOULD_NOT_ALLOW_DELETE);
		assertResponseFailed(deleqoResponse, OrdersPropertyKeys.ERRKEY__EQOI_PREADVISED_SHOULD_NOT_ALLOW_DELETE);
		startHibernateAtYard1111();
		Booking booking = Booking.hydrate(bkgGkey[0]);
		EquipmentOrderItem eqorderItem = EquipmentOrderItem.hydrate(eqoiGkey1[0]);
		// The booking quantity must still equal the item quantity of 5 after the refused delete.
		assertEquals(booking.getEqoQuantity(), eqorderItem.getEqoiQty());
		endHibernate();
		
	}

	/**
	 * Test for cancel the preadvised unit which belongs to another facility. Expecting message saying
	 * facility mismatch between preadvise unit and login user facility.
	 */
	public void testCancelPreadviseUnitInWrongFacility() {

		final String BKG_NBR = "BKG37474";
		final String LINE_ID = "B74";
		final String CV_ID = "VV37474";
		final String CONTAINER_NO = "BELU159753";
		Booking booking = null;
		UnitFacilityVisit activeUfv = null;
		Unit unit = null;
		Serializable unitGkey = null;

		// The purge runs in a plain session and transaction rather than through the yard 1111
		// helper.
		startHibernate();
		startTransaction();
		purgeUnitsByEqId(CONTAINER_NO);
		endHibernate();

		//create a booking with item with equip type 2200
		startHibernateAtYard1111();
		CarrierVisit cv = createTestVesselVisit(CV_ID, LINE_ID);

		try {
			booking = Booking.findOrCreateBooking(BKG_NBR, cv
					.getCvOperator(), cv, FreightKindEnum.FCL, cv
					.getCvFacility().getFcyRoutingPoint(),
					getRoutingPoint3(), getRoutingPoint2());
			assertNotNull("Unable to create booking with BOOKING_NO "
					+ BKG_NBR, booking);
		} catch (Exception ex) {
			failOnException("Error occurred while creating the booking ", ex);
		}

		EquipType eqtype1 = EquipType.findOrCreateEquipType("2200");
		EquipmentOrderItem equipmentOrderItem1 = EquipmentOrderItem
				.findOrCreateOrderItem(booking, Long.valueOf(5), eqtype1);

		try {
			// The preadvised unit is created at facility fcy111 and is tied to the booking item by
			// preadviseUnit.
			activeUfv = getMngr().findOrCreatePreadvisedUnit(getFcy111(),
						CONTAINER_NO, getBasic2200EquipType(),
						UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv
								.getCvOperator(), CarrierVisit
								.getGenericTruckVisit(getCpx11()), booking
								.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
			assertNotNull("Unable to create active unit with BOOKING_NO ", activeUfv);
			unit = activeUfv.getUfvUnit();
			unitGkey = unit.getUnitGkey();
		} catch (Exception ex) {
			failOnException(
					"Error occurred while creating the active UFV for the facility(fcy111) ", ex);
		}

		try{
			equipmentOrderItem1.preadviseUnit(activeUfv.getUfvUnit());
		}catch (BizViolation inBizViolation) {

			failOnException(
					"Error occurred while creating the active UFV for the facility(fcy111) ", inBizViolation);
		}
		endHibernate();

		BizResponse responses = new BizResponse();
		// The cancel runs with the user context of yard 1121. It must be refused with
		// UNIT_NOT_ALLOWED_CANCEL because the unit belongs to the other facility.
		responses = OrdersDelegate.cancelPreadvise(getTestUserContextAtYrd1121(),
				unitGkey);
		assertTrue("user is logged in different facility (FCY112), but system allow to cancel pre-advise unit (FCY111)",
				responses.containsMessage(InventoryPropertyKeys.UNIT_NOT_ALLOWED_CANCEL));
	}

    public void testEDOReduceQtyLessThanReservedUnits() {
        final String lineId = "LGK";
        final String eroNbr = ArgoTestUtil.getUniqueId("LGK", 5);
        final String unitNbr1 = "LGKU1251452";
        final String unitNbr2 = "LGKU2251452";

        final Serializable[] cvGkey = new Serializable[1];
        final Complex[] complex = new Complex[1];
        final LineOperator[] line = new LineOperator[1];
        final Long[] eqoiGkey = new Long[1];
        final EquipmentOrderItem[] item = new EquipmentOrderItem[1];
	    final UnitFacilityVisit ufv = null;
	    final EquipmentDeliveryOrder[] edo = new EquipmentDeliveryOrder[1];
	    final EqBaseOrderItem eqBoi = null;

        // Each invokeRunnable is its own session. Cleanup, vessel visit, units and EDO are built
        // in separate steps, with shared values held in one-element arrays.
        sessionForYard1111().invokeRunnable(() -> {
            purgeUnitsByEqId(unitNbr1);
            purgeUnitsByEqId(unitNbr2);
            purgeCarrierVisit(getCvId());
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            line[0] = LineOperator.findOrCreateLineOperator(lineId);
            Yard yard = ContextHelper.getThreadYard();
            assertNotNull(yard);
            Facility facility = yard.getYrdFacility();
            complex[0] = facility.getFcyComplex();
            CarrierVisit cv = createTestVesselVisit(getCvId(), lineId);
            cvGkey[0] = cv.getCvGkey();
            cv.arriveToFacility(null);
            cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);
            // Set Is Common Carrier to true
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
            assertNotNull(vvd);
            vvd.setFieldValue(VesselVisitField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);

        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            // Import Conventional unit at Yard
            Container ctr = createContainer(unitNbr1, "2200");
            Unit yardUnit = null;
            CarrierVisit cv = (CarrierVisit) CarrierVisit.hydrate(cvGkey[0]);
            try {
                yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y54.1",
                        CarrierVisit.getGenericTruckVisit(complex[0]), cv);
            } catch (BizViolation inBizViolation) {
                failOnException("Failed to create Yard unit", inBizViolation);
            }
            assertNotNull(yardUnit);
            yardUnit.updateFreightKind(FreightKindEnum.MTY);
            yardUnit.updateLineOperator(line[0]);
            assertNotNull(yardUnit.getUnitPrimaryUe());
            yardUnit.getUnitPrimaryUe().getUeEquipmentState()
                    .upgradeEquipmentOperator(line[0], DataSourceEnum.TESTING);

            Container ctr1 = createContainer(unitNbr2, "2200");
            Unit yardUnit1 = null;
            try {
                yardUnit1 = createYardUnit(ctr1, ContextHelper.getThreadYard(), "Y54.1",
                        CarrierVisit.getGenericTruckVisit(complex[0]), cv);
            } catch (BizViolation inBizViolation) {
                failOnException("Failed to create Yard unit", inBizViolation);
            }
            assertNotNull(yardUnit1);
            yardUnit1.updateFreightKind(FreightKindEnum.MTY);
            yardUnit1.updateLineOperator(line[0]);
            assertNotNull(yardUnit1.getUnitPrimaryUe());
            yardUnit1.getUnitPrimaryUe().getUeEquipmentState()
                    .upgradeEquipmentOperator(line[0], DataSourceEnum.TESTING);

        }).throwIfError();

        // Create EDO and EDO item for the above IB containers
        sessionForYard1111().invokeRunnable(() -> {
            try {
                edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(eroNbr, line[0], null, null);
                assertNotNull("No EquipmentDeliveryOrder (EDO) found", edo[0]);
                edo[0].getPrimaryKey();
            } catch (BizViolation inBizViolation) {
                fail("Unable to create EDO" + inBizViolation);
            }

            // EDO item for quantity 2; the two units reserved next fill it.
            item[0] = EquipmentOrderItem.findOrCreateOrderItem(edo[0], Long.valueOf(2), getBasic2200EquipType());
            assertNotNull(item[0]);
            eqoiGkey[0] = item[0].getEqboiGkey();
        }).throwIfError();

        BizResponse br = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey[0], unitNbr1);
        assertTrueResponseSuccess("Assigning Pre-advised unit for EDO failed", br);
        br = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey[0], unitNbr2);
        assertTrueResponseSuccess("Assigning Pre-advised unit for EDO failed", br);

        sessionForYard1111().invokeRunnable(() -> {
            item[0] = EquipmentOrderItem.hydrate(eqoiGkey[0]);
            assertTrue("Edo Quantity is not set correctly", item[0].getEqoiQty().equals(new Long(2)));
        }).throwIfError();


        // The template is kept so its message collector can be read after the callback. Lowering
        // the quantity to 1, below the 2 associated units, is expected to fail. The collector must
        // then hold exactly one message with the lesser-than-associated-units key.
        PersistenceTemplate pt = sessionForYard1111();
        pt.invokeRunnable(() -> {
            try {
                item[0] = EquipmentOrderItem.hydrate(eqoiGkey[0]);
                item[0].updateQty(new Long(1));
                flushHibernate();
            } catch (Exception inEx) {
                assertException(inEx, OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_ASSOCIATED_UNITS);
            }
        });

        List<UserMessage> msgs = pt.getMessageCollector().getMessages();
        assertNotNull(msgs);
        assertEquals(1, msgs.size());
        assertTrue(msgs.get(0).getMessageKey().equals(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_ASSOCIATED_UNITS));

    }

	// --------------------------------------------------------
	// Utilities
	// --------------------------------------------------------

	private void purgeAllEqoItems(final EquipmentOrder inEqo) {
		// A null order does nothing. Each item that resolves to an EquipmentOrderItem is deleted
		// and removed through the iterator, which keeps the order's set in step with the deletes
		// without a concurrent modification error. Items that do not resolve stay in the set.
		if (inEqo == null) {
			return;
		}

		Set eqoiSet = inEqo.getEqboOrderItems();
		if (eqoiSet != null) {
			Iterator it = eqoiSet.iterator();
			while (it.hasNext()) {
				EqBaseOrderItem eqboi = (EqBaseOrderItem) it.next();
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
				if (eqoi != null) {
					_hibernateApi.delete(eqoi);
					it.remove();
				}
			}
		}
	}

	/**
	 * Return the ufv which the given digits query matches, or null if not
	 * found.
	 *
	 * @param inUnitId
	 */
	@Nullable
	private Serializable findUfvByDigits(final String inUnitId) {
		// Runs invFindUfvByDigits for an exact id match, including departed units and chassis. The
		// count comes from the first result row, and a missing count is treated as 0. A gkey is
		// returned only when exactly one visit matched, so 0 or 2 or more matches give null.
		Serializable ufvGkey = null;
		FinderQuery query = new FinderQuery();
		query.setFinderApiName("invFindUfvByDigits");
		query.setQueryParameter(ArgoRefField.EQ_ID_NBR_ONLY.getFieldId(), inUnitId);
		query.setQueryParameter("ignoreDeparted", Boolean.FALSE);
		query.setQueryParameter("searchChassis", Boolean.TRUE);
		query.setQueryParameter("searchExactMatch", Boolean.TRUE);

		BizResponse response = CrudDelegate.doFinderQuery(ContextHelper.getThreadUserContext(), query);
		QueryResult result = response.getQueryResult();
		Object value = result.getValue(0, InventoryBizMetafield.QUERY_RESULT_COUNT);
		int nFound = (value == null) ? 0 : ((Long) value).intValue();
		if (nFound == 1) {
			ufvGkey = (Serializable) result.getValue(0, UnitField.UFV_GKEY);
		}

		return ufvGkey;
	}

	/**
	 * Get our line - make one up if it has not been one already.
	 *
	 * @return Line Operator
	 */
	@Nullable
	private ScopedBizUnit getTestLineOp() {
		// Line operator CHARON, found or created as a scoped business unit with the LINEOP role.
		return findOrCreateTestScopedBizUnit("CHARON", BizRoleEnum.LINEOP);
	}

	/**
	 * Assert Tally
	 * @param inUc
	 * @param inUfvGkey
	 * @param inExpectedTally
	 */
	private void assertTally(UserContext inUc,
		Serializable inUfvGkey,
		Long inExpectedTally){
		// Opens its own session as the given user and follows the unit's primary equipment to its
		// departure order item. It compares the tally with Long.equals, so the expected value must
		// be a Long, such as 1l in the callers.
		startHibernateWithUser(inUc);
		UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
		ufv.getUfvUnit();
		EqBaseOrderItem eqBoi = ufv.getUfvUnit().getUnitPrimaryUe().getUeDepartureOrderItem();
		EquipmentOrderItem orderItem = EquipmentOrderItem.resolveEqoiFromEqboi(eqBoi);
		assertTrue("Invalid EDO tally count", inExpectedTally.equals(orderItem.getEqoiTally()));
		endHibernate();
	}

	/**
	 * Purges the active units positioned on a vessel at the given slot.
	 * Doesn't do anything for UFVS inside the yard.
	 * @param inPosSlot
	 */
	private void purgeUfvByPositionSlot(final String inPosSlot) {

		// Matches only facility visits that are active and positioned on a vessel at the given
		// slot. Each match's unit is purged by its id, and a null or empty result does nothing.
		startHibernateAtYard1111();
		DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
		    .addDqPredicate(PredicateFactory.eq(UnitField.UFV_POS_LOC_TYPE,LocTypeEnum.VESSEL))
			.addDqPredicate(PredicateFactory.eq(InventoryField.UFV_VISIT_STATE,UnitVisitStateEnum.ACTIVE))
				.addDqPredicate(PredicateFactory.eq(UnitField.UFV_POS_SLOT, inPosSlot));
		List<UnitFacilityVisit> ufvList = _hibernateApi.findEntitiesByDomainQuery(dq);
		if (ufvList != null && !ufvList.isEmpty()) {
		for (UnitFacilityVisit ufv : ufvList) {
			purgeUnitsByEqId(ufv.getUfvUnit().getUnitId());
			}
		}
		endHibernate();
	}
	// --------------------------------------------------------
	// Member variables
	// --------------------------------------------------------
	
	private String _cvId = null;
	/**
	 * Both visit ids start null and are filled on first use by the getters below.
	 */
	private String _vvId = null;
	/**
	 * Fixed container ids that stay the same across runs, which is why setUp and tearDown purge
	 * them.
	 */
	private static final String EDO_CTR_ID = "MATZ1111111";
	private static final String FULL_CTR_ID = "FULL1111113";
	private static final String FULL_CTR_ID_HOLD = "FULL1111112";
	private static final String CTR_ID = "BLAH0000114";
	private static final String CTR_ID1 = "SMPU1234001";
	private static final String CTR_ID2 = "SMPU2234001";
	private static final String CTR_ID3 = "SMPU3234001";
	private static final Logger LOGGER = Logger.getLogger(EquipmentOrderItemSaTestSuite.class);
	
	/**
	 * Generated on the first call and cached for the life of this test instance, so every call
	 * within one test names the same vessel visit.
	 */
	public String getVvId() {
		if(_vvId == null) {
			_vvId = ArgoTestUtil.getUniqueId("BLI", 5);
		}
		return _vvId;
	}
	
	/**
	 * Same lazy caching as getVvId, with its own id prefix; tests that purge and then recreate a
	 * visit rely on getting the same id twice.
	 */
	public String getCvId() {
		if(_cvId == null) {
			_cvId = ArgoTestUtil.getUniqueId("VTV", 5);
		}
		return _cvId;
	}
	
}
