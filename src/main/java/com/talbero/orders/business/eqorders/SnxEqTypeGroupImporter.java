/*
 * Reads an eq-type-group element into an EqTypeGroup and merges its items. The group is looked up
 * by id. A missing group is created, and a direction is then required. An existing group is set
 * back to ACTIVE if it was OBSOLETE, and its direction and line are updated from whatever
 * attributes are present. An optional life-cycle-state attribute is applied next, and then each
 * item element is merged. An item that matches an active one is skipped, one that matches an
 * obsolete one reactivates it, and any other is created. Stored items that are not in the XML are
 * left unchanged.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class SnxEqTypeGroupImporter extends AbstractSnxEntityImporter implements SnxEqTypeGroupBase {
	@Override
	public void parseElement(Element inElement) throws BizViolation {
		// The identifier is recorded before any lookup below can throw.
		recordIdentifier(inElement, A_ID);
		
		String groupId = getRequiredAttributeStringValue(inElement, A_ID);
		EqTypeGroup eqTypeGrp = EqTypeGroup.findEqTypeGroupById(groupId);
		boolean isCreating = (eqTypeGrp == null);

		String lineId = getOptionalAttributeString(inElement, A_LINE, null);
		ScopedBizUnit line = null;	
		// An unknown line id throws badReference before the group is created or changed, so a bad
		// line leaves nothing modified.
		if (lineId != null){
			line = ScopedBizUnit.findScopedBizUnit(lineId, BizRoleEnum.LINEOP);
			if (line == null) {
				throw badReference(A_LINE, lineId);
			}
		}
		
		if (isCreating) {
			// Direction is required only when creating a group. For an existing group it is
			// optional and updated at the setOptionalProperty call below.
			EqTypeGroupKindEnum eqTypeGrpKindEnum = (EqTypeGroupKindEnum) getRequiredAttributeValue(inElement, A_DIRECTION, EqTypeGroupKindEnum.class);
			eqTypeGrp = EqTypeGroup.createEqTypeGroup(groupId, eqTypeGrpKindEnum, line);
		} else {
			// The reactivation happens before the life-cycle-state attribute is applied, so an
			// explicit attribute in the XML can still set the state back.
			if (LifeCycleStateEnum.OBSOLETE.equals(eqTypeGrp.getLifeCycleState())) {
				eqTypeGrp.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
			}
			setOptionalProperty(inElement, A_DIRECTION, eqTypeGrp,OrdersField.EQTYPEGRP_KIND, EqTypeGroupKindEnum.class);
			// When the line attribute is absent, the stored line is kept, so importing cannot
			// clear a group's line.
			if (line != null) {
				eqTypeGrp.setEqtypegrpLine(line);
			}
		}
		
		// The literal matches the A_LIFE_CYCLE_STATE name that the exporter writes.
		setOptionalProperty(inElement, "life-cycle-state", eqTypeGrp, OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE,LifeCycleStateEnum.class);
		
		Element eqTypeGrpItemsElement = getOptionalChildElement(inElement, E_EQ_TYPE_GROUP_ITEMS);
		if (eqTypeGrpItemsElement != null) {
			parseEquivTypeGrpItemsElement(eqTypeGrpItemsElement, eqTypeGrp);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private ScopedBizUnit getScopedBizUnitEntity(Element inElement) throws BizViolation{
		String inId = getRequiredAttributeStringValue(inElement, A_LINE);
		
		ScopedBizUnit scopedBizUnit = ScopedBizUnit.findScopedBizUnit(inId, BizRoleEnum.LINEOP);
		return scopedBizUnit;
	}
	
	@SuppressWarnings("unchecked")
	private void parseEquivTypeGrpItemsElement(Element inEqTypeGrpItemsElement, EqTypeGroup inEqEqTypeGrp) {
		if (inEqTypeGrpItemsElement == null) {
			return;
		}	
		
		// Only eq-type-group-item children in the items element's own namespace are read.
		List eqTypeGrpItemElement = inEqTypeGrpItemsElement.getChildren(E_EQ_TYPE_GROUP_ITEM, inEqTypeGrpItemsElement.getNamespace());
		for (Iterator itr = eqTypeGrpItemElement.iterator(); itr.hasNext();) {
			Element equivGrpItemsElement = (Element) itr.next();
			
			// These field changes are used only when no stored item matches and a new item has to
			// be created.
			FieldChanges changes = new FieldChanges();
			changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, inEqEqTypeGrp.getPrimaryKey());
			
			
			String size = getOptionalAttributeString(equivGrpItemsElement, A_SIZE, null);
			changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, size);
			
			String isoGroup =  getOptionalAttributeString(equivGrpItemsElement, A_ISO_GROUP, null);
			changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, isoGroup);
			
			String height = getOptionalAttributeString(equivGrpItemsElement, A_HEIGHT, null);
			changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, height);
				
			// A newly created item always starts ACTIVE, whatever state the XML gives the item.
			changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
			
			// if no active item matches, reactivate a matching obsolete one
			// or else create a new item.
		    
		    if (findEqTypeGroupItem(inEqEqTypeGrp, size, isoGroup, height, true) == null) {
				// Reached only when no active item has the same size, iso group and height. For
				// example, an XML item whose three keys match an obsolete stored item reactivates
				// that item and creates none, so importing the same file twice keeps the item
				// count at one.
				EqTypeGroupItem obsItem = findEqTypeGroupItem(inEqEqTypeGrp, size, isoGroup, height, false); 
				if (obsItem != null) {
					obsItem.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
				} else {
					// A new item is created only when neither an active nor an obsolete item has
					// the same three keys.
					EqTypeGroupItem.createEqTypeGroupItem(changes);
				} 
		    }	
		}
		
	}
	
	/**
	 * Scans the group's items in a linear pass and returns the first item whose three keys match
	 * and whose state is ACTIVE when inActive is true, or OBSOLETE when it is false. Items in any
	 * other state never match.
	 */
	private EqTypeGroupItem findEqTypeGroupItem(EqTypeGroup inEqEqTypeGrp, String inSize, String inIsoGroup, String inHeight, boolean inActive) {
		Set items = inEqEqTypeGrp.getEqTypes();
		// A group with no item set has no match, so each XML item leads to a create.
		if (items == null) {
			return null;
		}
		
			// Each stored enum's key is compared as a string with the attribute text from the XML,
			// so the XML must carry the keys exactly.
			for (Iterator it = items.iterator(); it.hasNext();) {
				EqTypeGroupItem item = (EqTypeGroupItem) it.next();
				// A null size, iso group or height in the XML matches only an item whose stored
				// key is also empty.
				boolean keysMatch = (item.getEqtypegrpiSize() == null ? inSize == null : item.getEqtypegrpiSize().getKey().equals(inSize)) &&
						(item.getEqtypegrpiIsoGroup() == null ? inIsoGroup == null : item.getEqtypegrpiIsoGroup().getKey().equals(inIsoGroup)) &&
						(item.getEqtypegrpiHeight() == null ? inHeight == null : item.getEqtypegrpiHeight().getKey().equals(inHeight));
				// The two state checks are exclusive, so one call only ever returns an item in the
				// requested state.
				if (inActive && LifeCycleStateEnum.ACTIVE.equals(item.getLifeCycleState()) && keysMatch) {
					return item;
				}
				if (!inActive && LifeCycleStateEnum.OBSOLETE.equals(item.getLifeCycleState()) && keysMatch) {
					return item;
				}
			}
		
		return null;
	}
	   
}
