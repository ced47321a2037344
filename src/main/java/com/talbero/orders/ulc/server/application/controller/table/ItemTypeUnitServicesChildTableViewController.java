/*
 * Child table controller whose rows come from the "ordGroupServicesForUnit" business request
 * rather than a domain query. The request's parameters are the unit and srvo keys read from the
 * master record of entity "ItemServiceTypeUnit". createQuery returns a NullDataQuery, and
 * fetchTableData builds and sends the request on each fetch.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.AbstractCustomQueryResultChildTableViewController;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

public class ItemTypeUnitServicesChildTableViewController extends AbstractCustomQueryResultChildTableViewController {

    public ItemTypeUnitServicesChildTableViewController(String inTableVariformId, String inMasterRefFieldId) {

        // The entity name given here is the same one fetchTableData uses to read the master
        // record's fields; the two must stay in step.
        super(inTableVariformId, MetafieldIdFactory.valueOf(inMasterRefFieldId), "ItemServiceTypeUnit");
    }

    @Override
    protected DataQuery createQuery() {
        return NullDataQuery.create();
    }

    @Override
    protected BizResponse fetchTableData() {
        UserContext userContext = getUserContext();
        BizRequest request = new BizRequest(userContext);
        // Both keys come from the master record identified by getMasterPrimaryKey and are cast to
        // Long. A field with no value gives a null parameter rather than an error at this point.
        Long unitGkey = (Long) ViewHelper.getEntityFieldValue("ItemServiceTypeUnit", getMasterPrimaryKey(), OrdersField.ITMSRVTYPUNIT_UNIT);
        Long srvoGkey = (Long) ViewHelper.getEntityFieldValue("ItemServiceTypeUnit", getMasterPrimaryKey(), ServiceOrderField.ITMSRVTYPUNIT_SRVO);
        // Parameter names are the string forms of the same field ids used to read the values.
        request.setParameter(OrdersField.ITMSRVTYPUNIT_UNIT.toString(), unitGkey);
        request.setParameter(ServiceOrderField.ITMSRVTYPUNIT_SRVO.toString(), srvoGkey);
        // The response is returned unchanged, so any error it carries goes back to the caller as
        // is.
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordGroupServicesForUnit");
        return response;
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
    }
}
