/*
 * Tests the SNX import and export of equipment type groups against a yard 1111 context. setUp
 * makes sure line operator MAT exists. The file-based test deletes GROUP_ID1, imports a file and
 * checks its direction, line and single item. It then imports the same file again and checks that
 * there is still exactly one item, which exercises the importer's matching of existing items. The
 * other two tests build EqTypeGroup entities with minimal or full random fields and pass them,
 * with a predicate on the group id, to the base class import checks.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.test.RandomEntity;
import com.talbero.argo.util.XmlUtil;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.LogUtils;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.io.Serializable;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SnxEqTypeGroupSaTestSuite extends BaseArgoTestCase {
	public SnxEqTypeGroupSaTestSuite(String inS) {
		super(inS);
	}

	public SnxEqTypeGroupSaTestSuite() {
		super("SnxEqTypeGroupSaTestSuite");
	}

	public static Test suite() {
		return new TestSuite(SnxEqTypeGroupSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The line operator is created in its own session and committed here, because
		// verifyEqTypeGrpValues expects the imported group's line to be MAT.
		startHibernateAtYard1111();
		//setFacility to YRD-1111
		findOrCreateTestScopedBizUnit("MAT", BizRoleEnum.LINEOP);
		endHibernate();
		LogUtils.setFrameworkLogLevel(Level.WARN);

	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSnxEqTypeGroupImport() {
		// The imported file must define this group id, since the lookup after the import asserts
		// that the group exists.
		String eqTypeGroupId = "GROUP_ID1";
		
		sessionForYard1111().invokeRunnable(() -> {
			EqTypeGroup eqTypeGrp = EqTypeGroup.findEqTypeGroupById(eqTypeGroupId);
			// Removes any group left under this id, so the first import has to create the group.
			ArgoUtils.carefulDelete(eqTypeGrp);
		}).throwIfError();
		
		// The import runs outside the sessionForYard1111 blocks, and each following block opens a
		// fresh session to read the result.
		importSnxFromFile("snxTestEqTypeGroup01.xml", getTestUserContextAtYrd1111());
		
		sessionForYard1111().invokeRunnable(() -> {
			EqTypeGroup eqTypeGroup = EqTypeGroup.findEqTypeGroupById(eqTypeGroupId);
			assertNotNull("Cannot find equivalent type group", eqTypeGroup);
			// Exports the group and logs the XML at debug level, which also runs the exporter
			// against the imported data.
			exportEqTypeGrp(eqTypeGroup);
			verifyEqTypeGrpValues(eqTypeGroup);
		}).throwIfError();
		
		sessionForYard1111().invokeRunnable(() -> {
			EqTypeGroup eqTypeGroup = EqTypeGroup.findEqTypeGroupById(eqTypeGroupId);
			assertNotNull(eqTypeGroup.getEqTypes());
			// Exactly one item must exist after the first import.
			assertEquals(" equipment type is not 1 ", 1, eqTypeGroup.getEqTypes().size());
		}).throwIfError();
		
		// Importing the same file again must match the existing active item instead of adding a
		// second one, which the count below checks.
		importSnxFromFile("snxTestEqTypeGroup01.xml", getTestUserContextAtYrd1111());
		
		sessionForYard1111().invokeRunnable(() -> {
			EqTypeGroup eqTypeGroup = EqTypeGroup.findEqTypeGroupById(eqTypeGroupId);
			assertNotNull(eqTypeGroup.getEqTypes());
			assertEquals(" equipment type is not 1 ", 1, eqTypeGroup.getEqTypes().size());
		}).throwIfError();
	}
	
	/**
	 * Checks the direction RECEIVE and the line MAT, then reads the first item from the unordered
	 * set. That is meaningful only because the next session asserts the group has exactly one
	 * item.
	 */
	private void verifyEqTypeGrpValues(EqTypeGroup inEquipPrefix) {
		assertEquals("wrong value for Direction", EqTypeGroupKindEnum.RECEIVE, inEquipPrefix.getEqtypegrpKind());
		assertEquals("wrong value for Line Operator", "MAT", inEquipPrefix.getEqtypegrpLine().getBzuId());
		Set eqTypesGroupItemsSet = inEquipPrefix.getEqTypes();
		EqTypeGroupItem eqTypesGroupItems = (EqTypeGroupItem) eqTypesGroupItemsSet.iterator().next();
		
		assertEquals("wrong value for size", EquipNominalLengthEnum.NOM20, eqTypesGroupItems.getEqtypegrpiSize());
		assertEquals("wrong value for Height", EquipNominalHeightEnum.NOM49, eqTypesGroupItems.getEqtypegrpiHeight());
		assertEquals("wrong value for Iso Group", EquipIsoGroupEnum.VH, eqTypesGroupItems.getEqtypegrpiIsoGroup());
		
	}
	
	public void testSnxEqTypeGroupWithMinProperties() {
		// This test opens Hibernate directly, so building the entity and the verification share
		// one session, which is closed at the end.
		startHibernateAtYard1111();
		// moreChanges pins the id to G01 and the kind to RECEIVE on top of the minimal fields the
		// generator fills.
		Entity entity = new RandomEntity() {
			@Override
			protected void moreChanges(FieldChanges inOutChanges) {
				inOutChanges.setFieldChange(OrdersField.EQTYPEGRP_ID, "G01");
				inOutChanges.setFieldChange(OrdersField.EQTYPEGRP_KIND, EqTypeGroupKindEnum.RECEIVE);
			}
		}.getEntityWithMinChanges("EqTypeGroup");
		
		EqTypeGroup etg = (EqTypeGroup) entity;
		assertNotNull(etg);
		
		// Predicate on the group id, given to the base check to locate the group.
		PredicateIntf predicate = PredicateFactoryBase.conjunction()
	    .add(PredicateFactory.eq(OrdersField.EQTYPEGRP_ID, etg.getEqtypegrpId()));
		
		verifySnxImportWithMinProperties(etg, predicate);
		endHibernate();
	}
	
	public void testSnxEqTypeGroupWithAllProperties() {
		startHibernateAtYard1111();
		// Supplies fixed values for fields the generator would otherwise pick: the LINEOP role for
		// the business unit, and the size, height and iso group for the items.
		FieldChanges defaultValues = new FieldChanges();
		defaultValues.setFieldChange(ArgoRefField.BZU_ROLE, BizRoleEnum.LINEOP);
		defaultValues.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, EquipNominalHeightEnum.NOM40);
		defaultValues.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, EquipNominalLengthEnum.NOM20);
		defaultValues.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, EquipIsoGroupEnum.GP);
		Entity entity = new RandomEntity(defaultValues, true) {
			@Override
			protected void moreChanges(FieldChanges inOutChanges) {
				// Id G02 keeps this group apart from G01 in the minimal-properties test.
				inOutChanges.setFieldChange(OrdersField.EQTYPEGRP_ID, "G02");
				inOutChanges.setFieldChange(OrdersField.EQTYPEGRP_KIND, EqTypeGroupKindEnum.RECEIVE);
			}
		}.getEntityWithMaxChanges("EqTypeGroup");
		
		EqTypeGroup etg = (EqTypeGroup) entity;
		assertNotNull(etg);
		
		PredicateIntf predicate = PredicateFactoryBase.conjunction()
	    .add(PredicateFactory.eq(OrdersField.EQTYPEGRP_ID, etg.getEqtypegrpId()));
		
		verifySnxImportWithAllProperties(etg, predicate);
		endHibernate();
	}
	
	private void exportEqTypeGrp(EqTypeGroup inEqTypeGrp) {
		// Exports exactly one group, selected by its gkey, and force-logs the resulting XML at
		// debug level.
		Element e = exportEntityViaSnx("EqTypeGroup", new Serializable[] { inEqTypeGrp.getEqtypegrpGkey() });
		LogUtils.forceLogAtDebug(LOGGER, XmlUtil.toString(e,true));    
	}
	
	private static final Logger LOGGER = Logger.getLogger(SnxEqTypeGroupSaTestSuite.class);
	
}
