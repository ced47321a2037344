package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.AgentRepresentation;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.business.security.BizGkeysByRole;
import com.talbero.argo.business.security.BizGroup;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.LogUtils;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.eqorders.Booking;

import java.util.Collection;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Tests instance security filtering of booking finds.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class InstanceSecuritySaTestSuite extends BaseArgoTestCase {
  // Passes the test method name to the base test case, which JUnit uses to pick the method to run.
  public InstanceSecuritySaTestSuite(String inS) {
    super(inS);
  }

  // Builds the suite by reflection from every public test method, so each method gets its own
  // setUp and tearDown.
  public static Test suite() {
    return new TestSuite(InstanceSecuritySaTestSuite.class);
  }

  @Override
  protected void setUp() throws Exception {
    super.setUp();

    // An ArgoUserContext is needed because the tests later call setUserBizGkeysByRole on it; if
    // the base returns another type, fail stops setUp at once.
    UserContext userContext = super.getTestUserContextAtYrd1111();
    if (userContext instanceof ArgoUserContext) {
      _userContext = (ArgoUserContext) userContext;
    } else
      fail("user context was created as UserContext, but should be ArgoUserContext");

    LogUtils.setLogLevel(this.getClass(), Level.DEBUG);
    LogUtils.setLogLevel("org.hibernate", Level.INFO);
    // All the setup entities are created inside this one session, which closes at endHibernate, so
    // the tests must reopen their own.
    startHibernateWithUser(_userContext);

    // Create Biz Units
    _masterLine1 = MasterBizUnit.findOrCreateBizUnit(_lineId1, BizRoleEnum.LINEOP, null);
    // Master units are created before the scoped ones for the same ids; the find-or-create calls
    // reuse existing rows, so a leftover run does not cause duplicates.
    _masterLine2 = MasterBizUnit.findOrCreateBizUnit(_lineId2, BizRoleEnum.LINEOP, null);
    _masterShipper = MasterBizUnit.findOrCreateBizUnit(_shipperId1, BizRoleEnum.SHIPPER, null);
    _masterAgent = MasterBizUnit.findOrCreateBizUnit(_agentId, BizRoleEnum.AGENT, null);

    _scopedLine1 = LineOperator.findOrCreateLineOperator(_lineId1);
    _scopedLine2 = LineOperator.findOrCreateLineOperator(_lineId2);
    _scopedShipper = Shipper.findOrCreateShipper(_shipperId1, null);
    _scopedAgent = Agent.findOrCreateAgent(_agentId);
    // The representation linking agent to shipper is kept in a field so tearDown can delete it.
    _agentRepresentation = _scopedAgent.addAgentRepresentation(_scopedShipper);

    // Create biz group
    _bizGroup1 = BizGroup.findOrCreate(_bizGroupId1, _bizGroupName1);
    _bizGroup1.addBizUnit(_scopedLine1);
    _bizGroup1.addBizUnit(_scopedShipper);
    _bizGroup1.addBizUnit(_scopedAgent);

    _bizGroup2 = BizGroup.findOrCreate(_bizGroupId2, _bizGroupName2);
    _bizGroup2.addBizUnit(_scopedLine2);

    // Booking
    _pod = RoutingPoint.resolveRoutingPointFromPortCode(_podId);
    _cv = CarrierVisit.findOrCreateVesselVisit(ContextHelper.getThreadFacility(), _cvId);
    _bkg = Booking.create(_bkgNbr, _scopedLine1, _cv, FreightKindEnum.FCL, null, _pod, null);
    _bkg.updateBizUnitDetails(_shipperId1, null, null, null);

    endHibernate();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();

    // Clears the affiliation keys left by the test that just ran, so the shared context starts
    // bare for the next test.
    _userContext.setUserBizGkeysByRole(null);

    // clean up, delete everything created
    deleteTestData("Booking", _bkg);
    deleteTestData("CarrierVisit", _cv);
    deleteTestData("RoutingPoint", _pod);

    deleteTestData("AgentRepresentation", _agentRepresentation);
    deleteTestData("BizGroup", _bizGroup1);
    deleteTestData("BizGroup", _bizGroup2);
    deleteTestData("ScopedBizUnit", _scopedLine1);
    deleteTestData("ScopedBizUnit", _scopedLine2);
    deleteTestData("ScopedBizUnit", _scopedShipper);
    deleteTestData("Agent", _scopedAgent);
    deleteTestData("MasterBizUnit", _masterLine1);
    deleteTestData("MasterBizUnit", _masterLine2);
    deleteTestData("MasterBizUnit", _masterShipper);
    deleteTestData("MasterBizUnit", _masterAgent);
  }

  public void testDummy() {
    // this method is just so Junit can determine the class is a test class.
  }

  // Skips and logs a null entity, which happens when setUp failed before creating it; otherwise it
  // deletes by primary key through the CRUD delegate under the test user context.
  private void deleteTestData(String inEntityName, Entity inEntity) {
    if (inEntity == null) {
      LOGGER.info("Key is null, delete ignored: " + inEntityName + "");
    } else {
      LOGGER.info("Delete " + inEntityName + " with key " + inEntity.getPrimaryKey());
      _delegate.requestDelete(_userContext, inEntityName, inEntity.getPrimaryKey());
    }
  }

  /**
   * No Affiliations so there should be no filtering of finds.
   */
  public void testNoAffilations() {
    // No biz keys are set, so the find should see the booking unfiltered.
    startHibernateWithUser(_userContext);

    _scopedLine1 = ScopedBizUnit.loadByPrimaryKey(_scopedLine1.getBzuGkey());
    Collection bkgs = _finder.findEquipmentOrderByNbrAndLine(_bkgNbr, _scopedLine1);
    assertNotNull("No Group: Booking collection is null", bkgs);
    assertEquals("No Group: Booking collection should have 1 entry", 1, bkgs.size());

    endHibernate();
  }


  /**
   * Has same affiliation as the entity so there should be no filtering.
   */
  public void testAffilatedWithRightLine() {
    startHibernateWithUser(_userContext);

    _bizGroup1 = BizGroup.loadByPrimaryKey(_bizGroup1.getBizgrpGkey());
    BizGkeysByRole bizGkeys = _bizGroup1.getBizUnitGkeysByRole();
    _userContext.setUserBizGkeysByRole(bizGkeys);

    Collection bkgs = _finder.findEquipmentOrderByNbrAndLine(_bkgNbr, _scopedLine1);
    assertNotNull("Assign Group1: Booking collection is null", bkgs);
    assertEquals("Assign Group1: Booking collection should have 1 entry", 1, bkgs.size());

    endHibernate();
  }


  /**
   * Has no affiliations with entity so should return empty collection.
   */
  public void testAffilatedWithWrongLine() {
    startHibernateWithUser(_userContext);

    _bizGroup2 = BizGroup.loadByPrimaryKey(_bizGroup2.getBizgrpGkey());
    BizGkeysByRole bizGkeys = _bizGroup2.getBizUnitGkeysByRole();
    _userContext.setUserBizGkeysByRole(bizGkeys);

    Collection bkgs = _finder.findEquipmentOrderByNbrAndLine(_bkgNbr, _scopedLine1);
    assertNotNull("Assign Group2: Booking collection is null", bkgs);
    assertEquals("Assign Group1: Booking collection should have 0 entries", 0, bkgs.size());

    endHibernate();
  }

  // Lets the suite run from the command line with the text runner.
  public static void main(String[] inArgs) {
    TestRunner.run(suite());
  }

  // TEST-prefixed ids keep the created reference data apart from real records.
  private String _lineId1 = "TESTBiz1";
  private String _lineId2 = "TESTBiz2";
  private String _shipperId1 = "TESTShipper";
  private String _agentId = "TESTAgent";
  private MasterBizUnit _masterLine1;
  private MasterBizUnit _masterLine2;
  private MasterBizUnit _masterShipper;
  private MasterBizUnit _masterAgent;
  private ScopedBizUnit _scopedLine1;
  private ScopedBizUnit _scopedLine2;
  private ScopedBizUnit _scopedShipper;
  private Agent _scopedAgent;
  private AgentRepresentation _agentRepresentation;
  private String _bizGroupId1 = "TEST1";
  private String _bizGroupName1 = "Test Group 1";
  private BizGroup _bizGroup1;
  private String _bizGroupId2 = "TEST2";
  private String _bizGroupName2 = "Test Group 2";
  private BizGroup _bizGroup2;
  private Booking _bkg;
  private String _bkgNbr = "TSTBKG1";
  private RoutingPoint _pod;
  private String _podId = "TST";
  private CarrierVisit _cv;
  private String _cvId = "TST123";

  // The finder is looked up by bean id once per test instance and runs the filtered booking
  // queries.
  protected final OrdersFinder _finder = (OrdersFinder) Roastery.getBean("ordersFinder");

  private ArgoUserContext _userContext;

  private static final Logger LOGGER = Logger.getLogger(InstanceSecuritySaTestSuite.class);

  // The CRUD delegate used only by deleteTestData to remove setup entities.
  CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();

}
