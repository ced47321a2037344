/*
 * JUnit 3 test case built on AbstractOrdersTestCase that exercises the orders helper code:
 * OrdersTestUtils.parseDate and deleteList, two OrdersQueryUtils query builders,
 * CreateTestDataImpl.populateTestData and ConfigurationProperties. Tests that touch persisted data
 * open a session with startHibernateAtYard1111 or startHibernateWithUser and close it with
 * endHibernate, and several split their work over two sessions so the checks start from a fresh
 * session. createRequestContext supplies the RequestContext the query builders need, and main runs
 * every test method through the JUnit text runner.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.ulc.server.context.DefaultUlcRequestContext;
import com.talbero.framework.ulc.server.context.StandAloneUlcApplicationContextBootstrap;
import com.talbero.orders.business.ConfigurationProperties;
import com.talbero.orders.business.eqorders.AbstractOrdersTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.model.CreateTestDataImpl;
import com.talbero.vessel.VesselConfig;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.hibernate.ObjectNotFoundException;
import org.springframework.beans.factory.ListableBeanFactory;

public class OrdersUtilsSaTestSuite extends AbstractOrdersTestCase {

	public OrdersUtilsSaTestSuite(String inName) {
		super(inName);
	}

	public void testTestUtilParseDate(){
		// Only non-null is asserted, so any string the pattern accepts passes; the parsed value
		// itself is not compared.
		Date dt = OrdersTestUtils.parseDate("2011-06-28 16:34:09", "yyyy-MM-dd hh:mm:ss");
		assertNotNull(dt);
	}

	public void testTestUtilDeleteList(){
		List testList = new ArrayList();
		final String BKGNBR = "UTLBKG";
		final String APL_LINE_ID = "APL";
		final String CV_ID = "UTLCV";
		// First session: create a booking with one item and keep only the item's key, since the
		// objects themselves belong to this session.
		startHibernateAtYard1111();
		Booking bkg = createBooking(BKGNBR, CV_ID,APL_LINE_ID,UnitCategoryEnum.DOMESTIC);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
		Serializable eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();
		// Second session: the item is reached again purely through the saved key.
		startHibernateAtYard1111();
		EquipmentOrderItem eqoi2 = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		testList.add(eqoi2);
		assertEquals("List Size should be 1 ", 1 , testList.size());
		// Deletes each element through ArgoUtils.carefulDelete; here the list holds exactly the
		// one item asserted above.
		OrdersTestUtils.deleteList(testList);
		// Loading by the same key after deletion is expected to give an object whose first
		// property access fails.
		EquipmentOrderItem item = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		boolean gotException = false;
		try {
			// Any getter would do; the call exists only to force the load and provoke
			// ObjectNotFoundException for the deleted row.
			item.getEqboiCreator();
		} catch (ObjectNotFoundException exp) {
			gotException = true;
		}
		assertTrue("ObjectNotFoundException should be thrown" , gotException);
		endHibernate();
	}

    /**
     * {@link OrdersQueryUtils#getDomainQueryOnActiveVesVisitForSelectedLine(Serializable, MetafieldId[], RequestContext, boolean)}
     */
    public void testGetDomainQueryOnActiveVesVisitForSelectedLine() {
        Serializable lineKey = null;
        RequestContext context = createRequestContext();
        startHibernateWithUser(context.getUserContext());
        // The setting is written in its own session under the request context's user, before the
        // line operator is looked up at yard 1111.
        setSetting(VesselConfig.ACTIVE_VISIT_FORWARD_VIEW_DAYS, 2);
        endHibernate();
        startHibernateAtYard1111();
        // Finds line "APL" or creates it, so the test does not depend on the line already
        // existing; only its primary key leaves the session.
        LineOperator lineOperator = LineOperator.findOrCreateLineOperator("APL");
        lineKey = lineOperator.getPrimaryKey();
        endHibernate();
        // Compound field path from the carrier visit to the vessel name, requested as a column
        // next to the visit id.
        MetafieldId vesselname = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_CVD,
                                                                           ArgoBizMetafield.CARRIER_VEHICLE_NAME);
        // Built outside any session with a new request context; only a non-null result is checked,
        // not the query's contents.
        DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineKey, new MetafieldId[]{ArgoField.CV_ID, vesselname},
                                                                                        createRequestContext(), true);
        assertNotNull("Domain Query should not be null" , dq);
    }

    /**
     * {@link OrdersQueryUtils#getDomainQueryToPopulateUnitEquipment(EquipIsoGroupEnum, EquipNominalHeightEnum, EquipNominalLengthEnum,
     * String, RequestContext)}
     */
    public void testGetDomainQueryToPopulateUnitEquipment() {
        RequestContext context = createRequestContext();
        // Calls the builder with fixed iso group, height, length and "ELO" without opening a
        // session, and checks only that a query comes back.
        DomainQuery dq = OrdersQueryUtils.getDomainQueryToPopulateUnitEquipment(EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM86,
                                                                                EquipNominalLengthEnum.NOM20, "ELO", context);
        assertNotNull("Domain Query should not be null" , dq);
    }

    public void testPopulateTestData(){
		String vslCls = "vslcls";
		String crrSrvc = "CRRSRVC";
		String crrItnr = "TTX";
		String line = "INNN";
		String vessel = "VESSEL";
		startHibernateAtYard1111();
		CreateTestDataImpl testDataImpl = new CreateTestDataImpl();
		// Data is created in one session and looked up in the next; the ids below are the ones the
		// test expects populateTestData to have created.
		testDataImpl.populateTestData(getTestUserContextAtYrd1111());
		endHibernate();
		startHibernateAtYard1111();
		VesselClass vslClass = VesselClass.findVesselClassById(vslCls);
		assertNotNull("Vessel Class should not be null ", vslClass);
		CarrierItinerary crrItn = CarrierItinerary.findCarrierItinerary(crrItnr);
		assertNotNull("CarrierItinerary should not be null ", crrItn);
		CarrierService carrServ = CarrierService.findCarrierService(crrSrvc);
		assertNotNull("CarrierService should not be null ", carrServ);
		LineOperator lineOp = LineOperator.findLineOperatorById(line);
		assertNotNull("LineOperator should not be null ", lineOp);
		Vessel vsl = Vessel.findVesselById(vessel);
		assertNotNull("Vessel should not be null ", vsl);
		endHibernate();
	}

	public void testOrderConfigurationProperties(){
		String webServiceLocation = "http://orders.example";
		ConfigurationProperties configProperties = new ConfigurationProperties();
		// Round trip through the setter and getter, then toString, each checked only for non-null.
		configProperties.setWebServicesLocation(webServiceLocation);
		String location = configProperties.getWebServicesLocation();
		assertNotNull("WebServiceLocation should not be null ", location);
		String configStr = configProperties.toString();
		assertNotNull("Configuration String should not be null ", configStr);
	}

    /**
     * Collects every public test method of this class into one suite for main.
     */
    private static Test suite() {
		return new TestSuite(OrdersUtilsSaTestSuite.class);
	}

    private RequestContext createRequestContext() {
        ListableBeanFactory beanFactory = StandAloneUlcApplicationContextBootstrap.getApplicationContext();
        // Anonymous subclass that reports the JVM default locale; each call builds a new context
        // from the stand-alone ULC application context and the test user.
        return new DefaultUlcRequestContext(beanFactory, getTestUser()) {
            public Locale getLocale() {
                return Locale.getDefault();
            }
        };
    }

    // Used to run test from within IDE

    public static void main(String[] inArgs) {
        // Runs the suite with the console runner, printing results to standard output.
        TestRunner.run(suite());
    }

}
