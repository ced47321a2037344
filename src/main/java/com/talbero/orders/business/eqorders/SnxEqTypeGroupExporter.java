/*
 * Writes equipment type groups as XML. createScalarQuery selects each group's gkey, id, kind and
 * line id. createOneEntityElement turns the current row into an eq-type-group element and then
 * calls appendEqTypeGrpItemsElement. That method runs a second query for the items whose group is
 * the gkey read from the same row. Because the items are found through that value, the gkey must
 * stay in the scalar query even though it is never written out as an attribute.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEqTypeGroupExporter extends AbstractSnxXmlExporter implements SnxEqTypeGroupBase {
	/**
	 * default constructor
	 */
	protected SnxEqTypeGroupExporter() {
		// Passes null translations and a null namespace to the base exporter.
		super(null, null);
	}

	protected SnxEqTypeGroupExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	@Override
	protected DomainQuery createScalarQuery() {
		// EQTYPEGRP_GKEY is selected only so that appendEqTypeGrpItemsElement can read it back
		// with getProperty.
		DomainQuery domainQuery = QueryUtils.createDomainQuery("EqTypeGroup")
		                                    .addDqField(OrdersField.EQTYPEGRP_GKEY)
		                                    .addDqField(OrdersField.EQTYPEGRP_ID)
		                                    .addDqField(OrdersField.EQTYPEGRP_KIND)
				                            .addDqField(EQ_TYPE_GRP_LINE)
				                            .setFullLeftOuterJoin(true);
		return domainQuery;
	}

	@Override
	protected Element createOneEntityElement() {
		Element eqTypeGrpElement = createElement(E_EQ_TYPE_GROUP);
		setAttributeFromField(eqTypeGrpElement,   A_ID, OrdersField.EQTYPEGRP_ID);
		setAttributeFromField(eqTypeGrpElement,   A_DIRECTION, OrdersField.EQTYPEGRP_KIND);
		// The line may be absent, so it is written only when the compound line field has a value.
		setOptionalAttributeFromField(eqTypeGrpElement, A_LINE , EQ_TYPE_GRP_LINE);
		
		// Items are added as children of the group element, so each group carries its own item
		// list.
		appendEqTypeGrpItemsElement(eqTypeGrpElement);
		
		return eqTypeGrpElement;
	}

	@Override
	protected MetafieldId getLifeCycleStateField() {
		return OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE;
	}

	private void appendEqTypeGrpItemsElement(Element inEqTypeGrpElement) {
		// Reads the gkey from the row currently being exported. A null gkey logs a warning and
		// leaves the group without items.
		Serializable equivgroupGkey = (Serializable) getProperty(OrdersField.EQTYPEGRP_GKEY);
		if (equivgroupGkey == null || inEqTypeGrpElement == null) {
			LOGGER.warn("appendEqTypeGrpItemsElement method called with null args");
			return;
		}
		
		// The order of the addDqField calls fixes the array positions read below: 0 size, 1 iso
		// group, 2 height, 3 life cycle state.
		DomainQuery domainSubQuery = QueryUtils.createDomainQuery("EqTypeGroupItem")
		                                    .addDqField(OrdersField.EQTYPEGRPI_SIZE)
		                                    .addDqField(OrdersField.EQTYPEGRPI_ISO_GROUP)
		                                    .addDqField(OrdersField.EQTYPEGRPI_HEIGHT)
		                                    .addDqField(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE)
				                            .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_GROUP, equivgroupGkey));
		// The item query is run once for each exported group.
		QueryResult queryResult = HibernateApi.getInstance().findValuesByDomainQuery(domainSubQuery);
		
		// When a group has no items, no eq-type-group-items element is written at all, rather than
		// an empty one.
		if ( queryResult == null || queryResult.getTotalResultCount() == 0) {
			return;
		}
		
		Element equivTypeGrpItemsElement = createElement(E_EQ_TYPE_GROUP_ITEMS);
		for (Iterator iterator = queryResult.getIterator(); iterator.hasNext();) {
			Element equivTypeGrpItemElement = createElement(E_EQ_TYPE_GROUP_ITEM);
			// The item element is attached to the list before its attributes are set, and it is
			// filled in place.
			equivTypeGrpItemsElement.addContent(equivTypeGrpItemElement);
			
			Object[] values = (Object[]) iterator.next();
			setOptionalAttribute(equivTypeGrpItemElement,  A_SIZE, values[0]);
			setOptionalAttribute(equivTypeGrpItemElement,  A_ISO_GROUP, values[1]);
			setOptionalAttribute(equivTypeGrpItemElement,  A_HEIGHT, values[2]);
			// No predicate filters on state, so obsolete items are exported too, each with its
			// life-cycle-state.
			setOptionalAttribute(equivTypeGrpItemElement,  A_LIFE_CYCLE_STATE, values[3]);
			
		}
		inEqTypeGrpElement.addContent(equivTypeGrpItemsElement);
	}
	private static final Logger LOGGER = Logger.getLogger(SnxEqTypeGroupExporter.class);
	/**
	 * Not in SnxEqTypeGroupBase. The importer reads the same attribute using the literal
	 * "life-cycle-state".
	 */
	private static final String             A_LIFE_CYCLE_STATE = "life-cycle-state";
	/**
	 * Compound field that goes from the group's line to that business unit's id, so the exported
	 * line attribute is the line id rather than a key.
	 */
	private static final MetafieldId EQ_TYPE_GRP_LINE = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQTYPEGRP_LINE,ArgoRefField.BZU_ID);
}
