/*
 * Exports carrier visit service orders as XML elements. The scalar query selects the order fields,
 * and createOneEntityElement turns them into attributes on a carrier-visit-service-order element.
 * appendServiceTypeElements then runs a second query, keyed by the order's gkey, and nests the
 * order's service types under that element. Compound metafield ids reach through related entities,
 * so identifiers rather than objects end up in the attributes.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoField;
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
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class SnxCarrierVisitServiceOrderExporter extends AbstractSnxXmlExporter implements SnxCarrierVisitServiceOrderBase {

    /**
     * Each compound id follows a reference and reads one field of the referenced entity. The
     * order's line, billing party and carrier visit give their ids. The carrier visit also gives
     * its carrier mode.
     */
    private static final MetafieldId SRVO_LINE_ID = MetafieldIdFactory
            .getCompoundMetafieldId(OrdersField.SRVO_LINE, ArgoRefField.BZU_ID);

    private static final MetafieldId SRVO_BILLING_PARTY_ID = MetafieldIdFactory
            .getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID);

    private static final MetafieldId CVSO_CV_ID = MetafieldIdFactory
            .getCompoundMetafieldId(OrdersField.CVSO_CARRIER_VISIT, ArgoField.CV_ID);

    private static final MetafieldId CVSO_CV_MODE = MetafieldIdFactory
            .getCompoundMetafieldId(OrdersField.CVSO_CARRIER_VISIT, ArgoField.CV_CARRIER_MODE);

    /**
     * Starts from the service type rather than the order, so it only fits the per-order service
     * type query below.
     */
    private static final MetafieldId CVSO_EVENT_TYPE = MetafieldIdFactory
            .getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);

    /**
     * Passes null translations and a null namespace to the base class.
     */
    @SuppressWarnings("unused")
    protected SnxCarrierVisitServiceOrderExporter() {
    	super(null, null);
    }

    protected SnxCarrierVisitServiceOrderExporter(Map inTranslations, Namespace inNamespace) {
        super(inTranslations, inNamespace);
    }

    /**
     * Lists the order fields that createOneEntityElement turns into attributes. The full left
     * outer join keeps an order in the result even when a referenced entity, such as its line or
     * billing party, is absent; an inner join would drop that order.
     */
    protected DomainQuery createScalarQuery() {
        DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceOrder")
                .addDqField(OrdersField.SRVO_NBR)
                .addDqField(SRVO_LINE_ID)
                .addDqField(CVSO_CV_ID)
                .addDqField(CVSO_CV_MODE)
                .addDqField(OrdersField.SRVO_START_DATE)
                .addDqField(OrdersField.SRVO_COMPLETION_DATE)
                .addDqField(SRVO_BILLING_PARTY_ID)
                .addDqField(OrdersField.SRVO_NOTES)
                .addDqField(OrdersField.SRVO_STATUS)
                .addDqField(OrdersField.SRVO_SUB_TYPE)
                .setFullLeftOuterJoin(true);
        return dq;
    }

    protected Element createOneEntityElement() {
        // The first four attributes use setAttributeFromField, while line, dates, notes and status
        // use the optional variant.
        Element cvsoElement = createElement(E_CV_SERVICE_ORDER);
        setAttributeFromField(cvsoElement, A_CVSO_NBR, OrdersField.SRVO_NBR);
        setAttributeFromField(cvsoElement, A_CVSO_BILLING_PARTY_ID, SRVO_BILLING_PARTY_ID);
        setAttributeFromField(cvsoElement, A_CVSO_CV, CVSO_CV_ID);
        setAttributeFromField(cvsoElement, A_CVSO_CV_MODE, CVSO_CV_MODE);
        setOptionalAttributeFromField(cvsoElement, A_CVSO_LINE, SRVO_LINE_ID);
        setOptionalAttributeFromField(cvsoElement, A_CVSO_START_DATE, OrdersField.SRVO_START_DATE);
        setOptionalAttributeFromField(cvsoElement, A_CVSO_COMPLETION_DATE, OrdersField.SRVO_COMPLETION_DATE);
        setOptionalAttributeFromField(cvsoElement, A_CVSO_NOTES, OrdersField.SRVO_NOTES);
        setOptionalAttributeFromField(cvsoElement, A_CVSO_STATUS, OrdersField.SRVO_STATUS);

        // Adds one extra database query for every exported order.
        appendServiceTypeElements(cvsoElement);
        return cvsoElement;

    }

    /**
     * Reads the current order's gkey and queries the service types that point to that order. It
     * then adds one carrier-visit-service-types wrapper with one carrier-visit-service-type child
     * per row. If the gkey or the element is null, it logs a warning and adds nothing. For
     * example, an order with two service types gains one wrapper holding two children.
     */
    private void appendServiceTypeElements(Element inCvsoElement) {
        Serializable cvsoGkey = (Serializable)getProperty(OrdersField.SRVO_GKEY);
        if (cvsoGkey == null || inCvsoElement == null) {
            LOGGER.warn("appendServiceTypeElements called with null args");
            return;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType")
                .addDqField(CVSO_EVENT_TYPE)
                .addDqField(OrdersField.CVSRVTYP_STATUS)
                .addDqField(OrdersField.CVSRVTYP_GKEY)
                .addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_SERVICE_ORDER, cvsoGkey));
        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // Returning here means an order without service types gets no empty wrapper element.
        if (qr == null || qr.getTotalResultCount() == 0) {
            return;
        }

        Element srvTypeElements = createElement(E_CV_SERVICE_TYPES);
        for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
            Object[] row = (Object[])(Object[])iterator.next();
            Element itemElement = createElement(E_CV_SERVICE_TYPE);
            // Row columns follow the addDqField order above: index 0 is the event type id and
            // index 1 the status. The gkey at index 2 is not read.
            Object eventType = row[0];
            Object status = row[1];
            setOptionalAttribute(itemElement, A_SERVICE_TYPE, eventType);
            setOptionalAttribute(itemElement, A_SERVICE_STATUS, status);
            srvTypeElements.addContent(itemElement);
        }
        inCvsoElement.addContent(srvTypeElements);
    }

    private static final Logger LOGGER = Logger.getLogger(SnxCarrierVisitServiceOrderExporter.class);

}
