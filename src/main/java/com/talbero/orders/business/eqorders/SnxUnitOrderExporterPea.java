/*
 * Builds the SNX XML element that stands for one equipment order item, with the tag chosen by the
 * order's sub type. createEntityElement sets the given item gkey as the only primary key and
 * returns the first element from the inherited iterator. createScalarQuery selects the item
 * sequence number, order number and order sub type from EquipmentOrderItem. createOneEntityElement
 * reads those values back through getProperty and turns them into a tagged element.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.inventory.business.api.ISnxUnitOrderExporter;
import com.talbero.inventory.business.units.SnxUnitBase;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 *  The purpose of this class is to provide an SNX XML representation of an EQO when a unit links to it.
 *  The tag represents the EQO itself.
 *
 */
public class SnxUnitOrderExporterPea extends AbstractSnxXmlExporter implements SnxUnitBase, ISnxUnitOrderExporter {

	/**
	 * Only the first element is taken, since exactly one primary key is set just before.
	 */
	public Element createEntityElement(Serializable inOrderItemGkey) {
		setPrimaryKeys(new Serializable[]{inOrderItemGkey});
		return (Element) getElementIterator().next();
	}

	/**
	 * The public constructor passes null translations and a null namespace to the base exporter.
	 */
	public SnxUnitOrderExporterPea() {
		super(null, null);
	}

	protected SnxUnitOrderExporterPea(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	/**
	 * The three fields added here are the only values createOneEntityElement reads through
	 * getProperty.
	 */
	protected DomainQuery createScalarQuery() {
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem")
		        .addDqField(EQOI_SEQ_NBR)
		        .addDqField(ORDER_NBR)
		        .addDqField(ORDER_SUB_TYPE)
		        .setFullLeftOuterJoin(true);
		return dq;
	}

	protected Element createOneEntityElement() {
		// BOOK maps to booking, EDO to edo, ERO to ero and ELO to elo. Each tag gets id from the
		// order number and seq-nbr from the item sequence number, set through the
		// optional-attribute helper.
		EquipmentOrderSubTypeEnum eqoSubType = (EquipmentOrderSubTypeEnum) getProperty(ORDER_SUB_TYPE);
		if (EquipmentOrderSubTypeEnum.BOOK.equals(eqoSubType)) {
			Element e = createElement("booking");
			setOptionalAttributeFromField(e, "id", ORDER_NBR);
			setOptionalAttributeFromField(e, "seq-nbr", EQOI_SEQ_NBR);
			return e;
		} else if (EquipmentOrderSubTypeEnum.EDO.equals(eqoSubType)) {
			Element e = createElement("edo");
			setOptionalAttributeFromField(e, "id", ORDER_NBR);
			setOptionalAttributeFromField(e, "seq-nbr", EQOI_SEQ_NBR);
			return e;
		} else if (EquipmentOrderSubTypeEnum.ERO.equals(eqoSubType)) {
			Element e = createElement("ero");
			setOptionalAttributeFromField(e, "id", ORDER_NBR);
			setOptionalAttributeFromField(e, "seq-nbr", EQOI_SEQ_NBR);
			return e;
		} else if (EquipmentOrderSubTypeEnum.ELO.equals(eqoSubType)) {
			Element e = createElement("elo");
			setOptionalAttributeFromField(e, "id", ORDER_NBR);
			setOptionalAttributeFromField(e, "seq-nbr", EQOI_SEQ_NBR);
			return e;
		} else {
			// A null sub type also lands here, because each check calls equals on the enum
			// constant. The method then returns null and produces no element.
			LOGGER.warn("Equipment order sub type does not match!");
		}
		return null;
	}

	/**
	 * Short aliases for the order-item and order fields, shared by the query and the element
	 * builder.
	 */
	private static final MetafieldId EQOI_SEQ_NBR = OrdersField.EQOI_SEQ_NBR;
	private static final MetafieldId ORDER_NBR = EquipmentOrderField.EQOI_EQO_NBR;
	private static final MetafieldId ORDER_SUB_TYPE = EquipmentOrderField.EQOI_EQO_SUB_TYPE;
	private static final Logger LOGGER        = Logger.getLogger(SnxUnitOrderExporterPea.class);
}
