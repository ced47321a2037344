/*
 * Builds the hazards table query for an equipment order opened from a Variform command.
 * createQuery takes the first gkey from the parent command's source list and queries that order's
 * EquipmentOrderItem gkeys into a field list. It then asks the orders business facade for the
 * hazard gkeys of the order and those items, and restricts the hazard-item query to them. The item
 * list is state shared by createQuery and getBookingAndItemHazards, so it must be filled before
 * the facade call. Subclasses change the entity name passed to the facade through getEntityName.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.portal.IOrdersBizFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hazards List data query strategy, which is used to determine the query.
 *
 */
public class AbstractOrderHazardsUiTableManager extends DefaultSharedUiTableManager {

    @Override
    public DataQuery createQuery() {
        DomainQuery dq = (DomainQuery) super.createQuery();

        // Without a Variform parent, or with a null or empty source list, the superclass query is
        // returned unfiltered.
        Object parent = getAttribute("parent");
        if (parent != null && parent instanceof VariformUiCommand) {
            VariformUiCommand apptInspectorCommand = (VariformUiCommand) parent;
            List<Serializable> gkeys = (List<Serializable>) apptInspectorCommand.getAttribute("source");
            if (gkeys != null && !gkeys.isEmpty()) {

            	    // Only the first selected gkey is used; it serves as the order key for the
            	    // item lookup.
            	    DomainQuery subQuery1 = QueryUtils.createDomainQuery("EquipmentOrderItem").addDqField(
                        InventoryField.EQBOI_GKEY).addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER , gkeys.get(0)));

            	    UserContext userContext = FrameworkPresentationUtils.getUserContext();
            	    BizResponse bizResponse = CrudDelegate.doDomainQuery(userContext, subQuery1);
            	    QueryResult queryResult = bizResponse.getQueryResult();
            	    _orderItemsGkeys.clear();
            	    if (queryResult != null) {
            	    	// Rows are read from first to last result inclusive; a null result leaves
            	    	// the item list empty.
            	    	for (int row = queryResult.getFirstResult(); row <= queryResult.getLastResult(); row++) {
            	    		Serializable eqoiGkey = (Serializable) queryResult.getValue(row, InventoryField.EQBOI_GKEY);
            	    		// The list is a field and is cleared above, so it holds only
            	    		// the item keys of the current order.
            	    		_orderItemsGkeys.add(eqoiGkey);
            	    	}
            	    }

            	    Object[] hazardsGkey = getBookingAndItemHazards(gkeys.get(0));

            	    // An empty IN list is avoided: when the facade returns null or no gkeys, rows
            	    // are limited to those with no hazards reference.
            	    if (hazardsGkey == null || hazardsGkey.length == 0) {
            	    	dq.addDqPredicate(PredicateFactory.isNull(InventoryField.HZRDI_HAZARDS));
            	    } else {
            	     dq.addDqPredicate(PredicateFactory.in(InventoryField.HZRDI_HAZARDS, hazardsGkey));
            	    }
            }
        }
        return dq;
    }

    /**
     * Looks up the facade bean by name and passes it the order gkey, the item gkeys gathered by
     * createQuery and the entity name from getEntityName.
     */
    protected Object[] getBookingAndItemHazards(Serializable inRailOrderGkey) {
    	IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
		MessageCollector mc= MessageCollectorFactory.createMessageCollector();
		return ordersBizFacade.getHazardGkeyForBookingAndItem(FrameworkPresentationUtils.getUserContext(), mc,
                inRailOrderGkey, _orderItemsGkeys, getEntityName());
    }

    /**
     * Subclasses override this to change which entity the facade resolves hazards for, e.g.
     * BookingHazardsUiTableManager returns Booking.
     */
    protected String getEntityName() {
    	    return "EquipmentOrder";
    }
    /**
     * Item gkeys of the current order, cleared and refilled on each createQuery call and read by
     * getBookingAndItemHazards.
     */
    private List _orderItemsGkeys = new ArrayList();
}
