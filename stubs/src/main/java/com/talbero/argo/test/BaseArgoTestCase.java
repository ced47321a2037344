/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.test;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.util.BizViolation;
import com.talbero.security.business.organization.Organization;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.rules.EventType;
import com.talbero.argo.business.security.ArgoUser;
import com.talbero.security.business.user.SecRole;

/**
 * The base of the platform's tests. It gives the test scopes (operator OPR1, complex CPX11 with facilities
 * FCY111 and FCY112, yards YRD1111 and YRD1121), user contexts working in them, sessions (templates and a
 * thread-bound unit of work between startHibernate... and endHibernate), settings and assertions on responses.
 */
public class BaseArgoTestCase extends junit.framework.TestCase {

    protected HibernateApi _hibernateApi = HibernateApi.getInstance();

    private static Operator _opr1;
    private static Complex _cpx11;
    private static Facility _fcy111;
    private static Facility _fcy112;
    private static Yard _yrd1111;
    private static Yard _yrd1121;

    public BaseArgoTestCase() {
        super();
    }

    public BaseArgoTestCase(String inName) {
        super(inName);
    }

    protected void setUp() throws Exception {
        super.setUp();
        initializeTestScopes();
    }

    /** Keeps the test scopes in the store, making those missing. */
    protected static synchronized void initializeTestScopes() {
        HibernateApi api = HibernateApi.getInstance();
        if (_opr1 != null && api.isStored(_opr1) && api.isStored(_yrd1121)) {
            return;
        }
        _opr1 = new Operator();
        _opr1.setOprId("OPR1");
        api.save(_opr1);
        _cpx11 = new Complex();
        _cpx11.setCpxId("CPX11");
        _cpx11.setCpxOperator(_opr1);
        api.save(_cpx11);
        _fcy111 = createFacility(api, "FCY111");
        _fcy112 = createFacility(api, "FCY112");
        _yrd1111 = createYard(api, "YRD1111", _fcy111);
        _yrd1121 = createYard(api, "YRD1121", _fcy112);
    }

    private static Facility createFacility(HibernateApi inApi, String inId) {
        Facility fcy = new Facility();
        fcy.setFcyId(inId);
        fcy.setFcyComplex(_cpx11);
        inApi.save(fcy);
        return fcy;
    }

    private static Yard createYard(HibernateApi inApi, String inId, Facility inFacility) {
        Yard yard = new Yard();
        yard.setYrdId(inId);
        yard.setYrdFacility(inFacility);
        inApi.save(yard);
        return yard;
    }

    protected Operator getOpr1() {
        initializeTestScopes();
        return _opr1;
    }

    protected Complex getCpx11() {
        initializeTestScopes();
        return _cpx11;
    }

    protected Facility getFcy111() {
        initializeTestScopes();
        return _fcy111;
    }

    protected Facility getFcy112() {
        initializeTestScopes();
        return _fcy112;
    }

    protected Yard getYrd1111() {
        initializeTestScopes();
        return _yrd1111;
    }

    protected Yard getYrd1121() {
        initializeTestScopes();
        return _yrd1121;
    }

    /** The test user working in the given scope (null entries end the scope). */
    protected UserContext createTestUserContext(String inUserId, Serializable... inScopeGkeys) {
        return new ArgoUserContext(inUserId, inUserId, new ScopeCoordinates(inScopeGkeys));
    }

    /** The test user at the global scope. */
    public UserContext getTestUserContext() {
        return createTestUserContext("testuser");
    }

    /** The test user (at the global scope). */
    protected UserContext getTestUser() {
        return getTestUserContext();
    }

    public UserContext getTestUserContextAtCpx11() {
        return createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey());
    }

    public UserContext getTestUserContextAtFcy111() {
        return createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey(), getFcy111().getPrimaryKey());
    }

    public UserContext getTestUserContextAtFcy112() {
        return createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey(), getFcy112().getPrimaryKey());
    }

    public UserContext getTestUserContextAtYrd1111() {
        return createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey(), getFcy111().getPrimaryKey(),
                getYrd1111().getPrimaryKey());
    }

    public UserContext getTestUserContextAtYrd1121() {
        return createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey(), getFcy112().getPrimaryKey(),
                getYrd1121().getPrimaryKey());
    }

    /** The administrator working at yard YRD1111. */
    public UserContext getAdminUserContextAtYrd1111() {
        return createTestUserContext("admin", getOpr1().getPrimaryKey(), getCpx11().getPrimaryKey(), getFcy111().getPrimaryKey(),
                getYrd1111().getPrimaryKey());
    }

    protected PersistenceTemplate sessionForCpx11() {
        return new PersistenceTemplate(getTestUserContextAtCpx11());
    }

    protected PersistenceTemplate sessionForFacility111() {
        return new PersistenceTemplate(getTestUserContextAtFcy111());
    }

    protected PersistenceTemplate sessionForYard1111() {
        return new PersistenceTemplate(getTestUserContextAtYrd1111());
    }

    protected PersistenceTemplate sessionForYard1121() {
        return new PersistenceTemplate(getTestUserContextAtYrd1121());
    }

    /**
     * Opens a unit of work on the thread for the user: the user context and new transaction parms (with a
     * message collector) are bound until endHibernate.
     */
    public void startHibernateWithUser(UserContext inUserContext) {
        ContextHelper.setThreadUserContext(inUserContext);
        TransactionParms.bind(new TransactionParms(inUserContext, MessageCollectorFactory.createMessageCollector()));
    }

    public void startHibernateAtCpx11() {
        startHibernateWithUser(getTestUserContextAtCpx11());
    }

    public void startHibernateAtFcy111() {
        startHibernateWithUser(getTestUserContextAtFcy111());
    }

    public void startHibernateAtYard1111() {
        startHibernateWithUser(getTestUserContextAtYrd1111());
    }

    public void startHibernateAtYard1121() {
        startHibernateWithUser(getTestUserContextAtYrd1121());
    }

    /** Ends the thread's unit of work: flushes the store and unbinds the user context and parms. */
    public void endHibernate() {
        _hibernateApi.flush();
        TransactionParms.bind(null);
        ContextHelper.setThreadUserContext(null);
    }

    /** Sets the value of the setting (null goes back to its default). */
    public void setSetting(Config inConfig, Object inValue) {
        Config.setSetting(inConfig.getConfigId(), inValue == null ? null : String.valueOf(inValue));
    }

    public Object getSetting(Config inConfig) {
        return inConfig.getSetting(ContextHelper.getThreadUserContext());
    }

    protected void clearSetting(Config inConfig) {
        setSetting(inConfig, null);
    }

    /** A date older than the days-to-retain the setting holds, so that what carries it may be purged. */
    protected Date getValidDateForPurging(Config inDaysToRetain) {
        long days = Long.parseLong(inDaysToRetain.getSetting(getTestUserContextAtCpx11()));
        return new Date(System.currentTimeMillis() - 86400000L * (days + 2));
    }

    /** The id with a tail of digits from the clock, as long as inLength allows. */
    protected String getUniqueId(String inPrefix, int inLength) {
        return ArgoTestUtil.getUniqueId(inPrefix, inLength);
    }

    protected void sleep(int inSeconds) {
        try {
            Thread.sleep(inSeconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void failOnException(String inMessage, Throwable inThrowable) {
        fail(inMessage + " " + inThrowable);
    }

    protected void assertTrueResponseSuccess(BizResponse inResponse) {
        assertTrueResponseSuccess(null, inResponse);
    }

    protected void assertTrueResponseSuccess(String inMessage, BizResponse inResponse) {
        assertNotNull("no response", inResponse);
        assertTrueResponseSuccess(inMessage, inResponse.getMessageCollector());
    }

    protected void assertTrueResponseSuccess(MessageCollector inMc) {
        assertTrueResponseSuccess(null, inMc);
    }

    protected void assertTrueResponseSuccess(String inMessage, MessageCollector inMc) {
        if (inMc != null && inMc.hasError()) {
            fail((inMessage == null ? "" : inMessage + ": ") + inMc);
        }
    }

    protected void assertResponseFailed(BizResponse inResponse, PropertyKey inKey) {
        assertResponseFailed(null, inResponse, inKey);
    }

    protected void assertResponseFailed(String inMessage, BizResponse inResponse, PropertyKey inKey) {
        assertNotNull("no response", inResponse);
        assertResponseFailed(inResponse.getMessageCollector(), inKey);
    }

    /** The collector has an error, and one message of the key. */
    protected void assertResponseFailed(MessageCollector inMc, PropertyKey inKey) {
        assertNotNull("no message collector", inMc);
        assertTrue("no error in " + inMc, inMc.hasError());
        assertTrue(inKey + " not in " + inMc, inKey == null || inMc.containsMessage(inKey));
    }

    /** The exception (or a violation of its chain) tells of the key. */
    protected void assertException(Exception inException, PropertyKey inKey) {
        assertNotNull("no exception", inException);
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        mc.registerExceptions(inException);
        assertTrue(inKey + " not in " + mc, mc.containsMessage(inKey));
    }

    /** The date is the given local time in the time zone (month 1 = January). */
    protected void assertTimestamp(String inMessage, int inYear, int inMonth, int inDay, int inHour, int inMinute, int inSecond,
                                   TimeZone inTimeZone, Date inDate) {
        assertNotNull(inMessage, inDate);
        Calendar cal = Calendar.getInstance(inTimeZone);
        cal.setTime(inDate);
        assertEquals(inMessage, inYear, cal.get(Calendar.YEAR));
        assertEquals(inMessage, inMonth, cal.get(Calendar.MONTH) + 1);
        assertEquals(inMessage, inDay, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(inMessage, inHour, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(inMessage, inMinute, cal.get(Calendar.MINUTE));
        assertEquals(inMessage, inSecond, cal.get(Calendar.SECOND));
    }

    protected CrudBizDelegate _crudDelegate = CrudDelegate.getBizDelegate();

    /** Opens a unit of work for the test user at the global scope. */
    public void startHibernate() {
        startHibernateWithUser(getTestUserContext());
    }

    /** Starts a new unit of work for the thread's user: what was done so far is flushed. */
    protected void startTransaction() {
        _hibernateApi.flush();
        startHibernateWithUser(ContextHelper.getThreadUserContext());
    }

    protected void flushHibernate() {
        _hibernateApi.flush();
    }

    /** The second complex of the test operator, made when missing. */
    protected Complex getCpx21() {
        Complex cpx = (Complex) findTestEntity("Complex", "cpxId", "CPX21");
        if (cpx == null) {
            cpx = new Complex();
            cpx.setCpxId("CPX21");
            cpx.setCpxOperator(getOpr1());
            _hibernateApi.save(cpx);
        }
        return cpx;
    }

    public void startHibernateAtCpx21() {
        startHibernateWithUser(createTestUserContext("testuser", getOpr1().getPrimaryKey(), getCpx21().getPrimaryKey()));
    }

    /** The third facility of complex CPX11, made when missing. */
    protected Facility getFcy113() {
        Facility fcy = (Facility) findTestEntity("Facility", "fcyId", "FCY113");
        if (fcy == null) {
            fcy = createFacility(_hibernateApi, "FCY113");
        }
        return fcy;
    }

    /** The first stored entity of the name whose field holds the id, or null. */
    protected Object findTestEntity(String inEntityName, String inIdField, String inId) {
        java.util.List found = _hibernateApi.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf(inIdField), inId)));
        return found.isEmpty() ? null : found.get(0);
    }

    protected Organization getOrg1() {
        return Organization.findOrCreateOrganization("ORG1", "Test organization 1", "CO");
    }

    protected Organization getOrg2() {
        return Organization.findOrCreateOrganization("ORG2", "Test organization 2", "CO");
    }

    /** The context of the user, working in the scope. */
    protected UserContext getAuthenticatedUserContext(String inUserId, String inPassword, ScopeCoordinates inScope) {
        return new ArgoUserContext(inUserId, inUserId, inScope);
    }

    protected RoutingPoint getRoutingPoint1() {
        return RoutingPoint.findOrCreateRoutingPoint("TP1", "USTP1");
    }

    protected RoutingPoint getRoutingPoint2() {
        return RoutingPoint.findOrCreateRoutingPoint("TP2", "USTP2");
    }

    protected RoutingPoint getRoutingPoint3() {
        return RoutingPoint.findOrCreateRoutingPoint("TP3", "USTP3");
    }

    protected RoutingPoint getRoutingPoint4() {
        return RoutingPoint.findOrCreateRoutingPoint("TP4", "USTP4");
    }

    protected RoutingPoint getRoutingPoint5() {
        return RoutingPoint.findOrCreateRoutingPoint("TP5", "USTP5");
    }

    protected RoutingPoint getRoutingPoint6() {
        return RoutingPoint.findOrCreateRoutingPoint("TP6", "USTP6");
    }

    public LineOperator getTestLineOp1() {
        return LineOperator.findOrCreateLineOperator("TLO1");
    }

    protected LineOperator getTestLineOp2() {
        return LineOperator.findOrCreateLineOperator("TLO2");
    }

    protected LineOperator getTestLineOp3() {
        return LineOperator.findOrCreateLineOperator("TLO3");
    }

    protected ScopedBizUnit findOrCreateTestScopedBizUnit(String inId, BizRoleEnum inRole) {
        return ScopedBizUnit.findOrCreateScopedBizUnit(inId, inRole);
    }

    /** A container of the type, operated by the line. */
    protected Container findOrCreateTestCtr(String inCtrId, String inEqTypeId, String inLineId) {
        Container ctr = createContainer(inCtrId, inEqTypeId);
        setEqOperator(ctr, findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP), DataSourceEnum.TESTING);
        return ctr;
    }

    protected Container findOrCreateTestCtr(String inCtrId, String inEqTypeId) {
        return createContainer(inCtrId, inEqTypeId);
    }

    /** The container of the id, made with the type when new (with TESTING as its data source). */
    protected Container findOrCreateTestContainer(String inCtrId, String inEqTypeId) throws BizViolation {
        return Container.findOrCreateContainer(inCtrId, inEqTypeId, DataSourceEnum.TESTING);
    }

    /** As findOrCreateTestContainer; a refused id fails the test. */
    protected Container createContainer(String inCtrId, String inEqTypeId) {
        try {
            return findOrCreateTestContainer(inCtrId, inEqTypeId);
        } catch (BizViolation e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }

    /** Makes the business unit the operator of the equipment. */
    protected void setEqOperator(Equipment inEq, ScopedBizUnit inOperator, DataSourceEnum inDataSource) {
        inEq.setEquipmentOperator(inOperator);
        _hibernateApi.update(inEq);
    }

    protected void purgeEquipment(String inEqId) {
        Equipment eq = Equipment.findEquipment(inEqId);
        if (eq != null) {
            _hibernateApi.delete(eq);
        }
    }

    protected void deleteByGkey(Class inClass, Serializable inGkey) {
        Object entity = _hibernateApi.get(inClass, inGkey);
        if (entity != null) {
            _hibernateApi.delete(entity);
        }
    }

    /** A vessel visit of the id at the facility, operated by the line. */
    protected CarrierVisit createTestVesselVisit(String inCvId, String inLineId, Facility inFacility) {
        return getVvFinder().createTestVesselVisit(inFacility, "TCLASS", inCvId, inLineId, inCvId,
                inCvId, inCvId, inCvId + "_L", inCvId + "_C", inCvId + "_I", inCvId + "_O", null);
    }

    /** A vessel visit of the id at the thread's facility, operated by the line. */
    protected CarrierVisit createTestVesselVisit(String inCvId, String inLineId) {
        return getVvFinder().createTestVesselVisit(ContextHelper.getThreadFacility(), "TCLASS", inCvId, inLineId, inCvId,
                inCvId, inCvId, inCvId + "_L", inCvId + "_C", inCvId + "_I", inCvId + "_O", null);
    }

    protected CarrierVisit createTestTrainVisit(String inCvId) {
        return CarrierVisit.findOrCreateTrainVisit(ContextHelper.getThreadFacility(), inCvId);
    }

    protected CarrierVisit reloadCv(Serializable inCvGkey) {
        return (CarrierVisit) _hibernateApi.load(CarrierVisit.class, inCvGkey);
    }

    /** Deletes the carrier visits of the id in the test complex. */
    protected void purgeCarrierVisit(String inCvId) {
        ArgoTestUtil.purgeCarrierVisit(getCpx11().getPrimaryKey(), inCvId);
    }

    protected IBizUnitManager getBizUnitManager() {
        return (IBizUnitManager) Roastery.getBean("bizUnitManager");
    }

    protected VesselVisitFinder getVvFinder() {
        return (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
    }

    protected ServicesManager getServiceManager() {
        return (ServicesManager) Roastery.getBean("servicesManager");
    }

    protected EventManager getEventManager() {
        return (EventManager) Roastery.getBean("eventManager");
    }

    /** The event type of the event. */
    protected EventType evnttyp(EventEnum inEvent) {
        return EventType.findEventType(inEvent.getKey());
    }

    protected void nullifyConfigSettings(Config[] inConfigs) {
        for (Config config : inConfigs) {
            clearSetting(config);
        }
    }

    protected void assertException(BizViolation inViolation, PropertyKey inKey) {
        assertException((Exception) inViolation, inKey);
    }

    /** Now plus the given days, hours, minutes, seconds and milliseconds. */
    protected Calendar getDate(int inDays, int inHours, int inMinutes, int inSeconds, int inMillis) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, inDays);
        cal.add(Calendar.HOUR_OF_DAY, inHours);
        cal.add(Calendar.MINUTE, inMinutes);
        cal.add(Calendar.SECOND, inSeconds);
        cal.add(Calendar.MILLISECOND, inMillis);
        return cal;
    }

    /** Now plus the given days. */
    protected Date getEffectiveDate(int inDays) {
        return getDate(inDays, 0, 0, 0, 0).getTime();
    }

    protected String getCompactStackTrace(Exception inException) {
        java.io.StringWriter sw = new java.io.StringWriter();
        inException.printStackTrace(new java.io.PrintWriter(sw));
        return sw.toString();
    }

    /** The XML file found on the class path beside the test class (or at its root). */
    protected org.jdom.Document loadDocumentFromClasspath(String inFileName) {
        try {
            java.io.InputStream in = openFromClasspath(inFileName);
            try {
                return new org.jdom.input.SAXBuilder().build(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not read " + inFileName + ": " + e, e);
        }
    }

    protected String loadFileAsStringFromClasspath(String inFileName) {
        java.util.Scanner scanner = new java.util.Scanner(openFromClasspath(inFileName), "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    private java.io.InputStream openFromClasspath(String inFileName) {
        java.io.InputStream in = getClass().getResourceAsStream(inFileName);
        if (in == null) {
            in = getClass().getClassLoader().getResourceAsStream(inFileName);
        }
        if (in == null) {
            throw new IllegalStateException("not on the class path: " + inFileName);
        }
        return in;
    }

    /** Runs the database purge (bean argoDatabasePurgeBean) for the test user at complex CPX11; a failure fails the test. */
    protected void invokePurgeBean() {
        try {
            java.util.Map<String, Long> failures = ((com.talbero.argo.business.ArgoDatabasePurgeBean) Roastery.getBean("argoDatabasePurgeBean"))
                    .purgeDatabaseWithoutJobContext(getTestUserContextAtCpx11(), null, null);
            assertTrue("purge failed: " + failures, failures.isEmpty());
        } catch (Exception e) {
            fail("purge failed: " + e);
        }
    }

    /** A user of the id (password the same), of the company business unit of the gkey; returns its gkey. */
    protected Serializable createUser(String inUserId, Serializable inBizUnitGkey) {
        return createUser(inUserId, null, null, inBizUnitGkey);
    }

    protected Serializable createUser(String inUserId, String inFirstName, String inLastName, Serializable inBizUnitGkey) {
        ArgoUser user = ArgoUser.findOrCreateArgoUser(inUserId, inUserId, inFirstName, inLastName);
        if (inBizUnitGkey != null) {
            user.setArgouserCompanyBizUnit((ScopedBizUnit) _hibernateApi.load(ScopedBizUnit.class, inBizUnitGkey));
        }
        return user.getPrimaryKey();
    }

    /** A role of the id holding the privileges; returns its gkey. */
    protected Serializable createRole(String inRoleId, com.talbero.security.authorization.IPrivilege[] inPrivileges) {
        SecRole role = new SecRole();
        role.setRoleSecName(inRoleId);
        role.setRoleDescription(inRoleId);
        role.setRoleCreator(ContextHelper.getThreadUserId());
        for (com.talbero.security.authorization.IPrivilege privilege : inPrivileges) {
            role.addPrivilege(privilege);
        }
        return _hibernateApi.save(role);
    }

    protected void assignUserToRole(Serializable inUserGkey, Serializable inRoleGkey) {
        ArgoUser user = (ArgoUser) _hibernateApi.load(ArgoUser.class, inUserGkey);
        user.getBuserRoleList().add((SecRole) _hibernateApi.load(SecRole.class, inRoleGkey));
    }

    /** Imports the SNX document of the file found on the class path, in a unit of work of the user; what fails is thrown. */
    protected void importSnxFromFile(String inFileName, UserContext inUserContext) {
        importSnxElement(loadDocumentFromClasspath(inFileName), inUserContext).throwIfError();
    }

    /** Imports the SNX document in a unit of work of the user; what failed is in the returned collector. */
    protected MessageCollector importSnxElement(final org.jdom.Document inDocument, UserContext inUserContext) {
        return new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                importSnxElements(inDocument.getRootElement());
            }
        });
    }

    /** Imports the SNX text in the unit of work running on the thread. */
    protected void importSnxStringElement(String inSnxXml) {
        try {
            importSnxElements(new org.jdom.input.SAXBuilder().build(new java.io.StringReader(inSnxXml)).getRootElement());
        } catch (org.jdom.JDOMException e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        } catch (java.io.IOException e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }

    /**
     * Gives each entity element (the root itself when it is one, else its children) to a new importer of the
     * class the host registers for the element's name (bean snxImporters).
     */
    private void importSnxElements(org.jdom.Element inRoot) {
        java.util.Map importers = (java.util.Map) Roastery.getBean("snxImporters");
        java.util.List elements = importers.containsKey(inRoot.getName())
                ? java.util.Collections.singletonList(inRoot) : new java.util.ArrayList(inRoot.getChildren());
        for (Object o : elements) {
            org.jdom.Element element = (org.jdom.Element) o;
            Object importerClass = importers.get(element.getName());
            if (importerClass == null) {
                throw com.talbero.framework.util.BizFailure.create("no SNX importer for element " + element.getName());
            }
            try {
                ((com.talbero.argo.business.snx.AbstractSnxEntityImporter) Class.forName((String) importerClass).newInstance())
                        .parseElement(element);
            } catch (BizViolation e) {
                throw com.talbero.framework.util.BizFailure.wrap(e);
            } catch (ReflectiveOperationException e) {
                throw com.talbero.framework.util.BizFailure.wrap(e);
            }
        }
    }

    protected void assertResponseFailed(String inMessage, MessageCollector inMc, PropertyKey inKey) {
        assertNotNull(inMessage, inMc);
        assertTrue(inMessage + ": no error in " + inMc, inMc.hasError());
        assertTrue(inMessage + ": " + inKey + " not in " + inMc, inKey == null || inMc.containsMessage(inKey));
    }

    /** The SNX element of the entities of the keys, written by the exporter the host registers for the entity name. */
    protected org.jdom.Element exportEntityViaSnx(String inEntityName, Serializable[] inPrimaryKeys) {
        Object exporterClass = ((java.util.Map) Roastery.getBean("snxExporters")).get(inEntityName);
        if (exporterClass == null) {
            throw com.talbero.framework.util.BizFailure.create("no SNX exporter for entity " + inEntityName);
        }
        try {
            java.lang.reflect.Constructor constructor = Class.forName((String) exporterClass).getDeclaredConstructor();
            constructor.setAccessible(true);
            return ((com.talbero.argo.business.snx.AbstractSnxXmlExporter) constructor.newInstance()).exportEntities(inPrimaryKeys);
        } catch (ReflectiveOperationException e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }

    /**
     * Exports the entity, deletes it and imports the export again: the query finds one entity, and its export is the
     * same as the first.
     */
    protected void verifySnxImportWithMinProperties(com.talbero.framework.persistence.Entity inEntity,
                                                    com.talbero.framework.portal.query.PredicateIntf inPredicate) {
        verifySnxRoundTrip((com.talbero.framework.persistence.HibernatingEntity) inEntity, inPredicate);
    }

    protected void verifySnxImportWithAllProperties(com.talbero.framework.persistence.Entity inEntity,
                                                    com.talbero.framework.portal.query.PredicateIntf inPredicate) {
        verifySnxRoundTrip((com.talbero.framework.persistence.HibernatingEntity) inEntity, inPredicate);
    }

    private void verifySnxRoundTrip(com.talbero.framework.persistence.HibernatingEntity inEntity,
                                    com.talbero.framework.portal.query.PredicateIntf inPredicate) {
        String entityName = inEntity.getEntityName();
        org.jdom.output.XMLOutputter out = new org.jdom.output.XMLOutputter();
        String exported = out.outputString(exportEntityViaSnx(entityName, new Serializable[]{inEntity.getPrimaryKey()}));
        _hibernateApi.delete(inEntity);
        importSnxStringElement(exported);
        java.util.List found = _hibernateApi.findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery(entityName).addDqPredicate(inPredicate));
        assertEquals("imported " + entityName + " found", 1, found.size());
        com.talbero.framework.persistence.HibernatingEntity imported = (com.talbero.framework.persistence.HibernatingEntity) found.get(0);
        assertEquals("export of the imported " + entityName, exported,
                out.outputString(exportEntityViaSnx(entityName, new Serializable[]{imported.getPrimaryKey()})));
    }

    /**
     * Creates an entity of the name through the CRUD delegate with the create changes, then updates it with the
     * update changes; each step must succeed. The entity is deleted again at the end.
     */
    protected void doCrudDelegateTest(String inEntityName, com.talbero.framework.portal.FieldChanges inCreateChanges,
                                      com.talbero.framework.portal.FieldChanges inUpdateChanges) {
        UserContext uc = getTestUserContextAtYrd1111();
        BizResponse created = com.talbero.framework.portal.CrudDelegate.requestCreate(uc, inEntityName, null, inCreateChanges);
        assertTrueResponseSuccess(created);
        Serializable key = created.getCreatedPrimaryKey();
        assertNotNull("no " + inEntityName + " was created", key);
        assertTrueResponseSuccess(com.talbero.framework.portal.CrudDelegate.requestUpdate(uc, inEntityName, key, inUpdateChanges));
        assertTrueResponseSuccess(CrudDelegate.getBizDelegate().requestDelete(uc, inEntityName, key));
    }

    /** The container of the id (made with the type when new), operated by the business unit of the key. */
    protected Container findOrCreateTestContainer(String inCtrId, String inEqTypeId, Serializable inOperatorGkey) throws BizViolation {
        Container ctr = findOrCreateTestContainer(inCtrId, inEqTypeId);
        setEqOperator(ctr, (ScopedBizUnit) _hibernateApi.load(ScopedBizUnit.class, inOperatorGkey), DataSourceEnum.TESTING);
        return ctr;
    }
}
