/*
 * Shows, in an inspector table, the hazard items that belong to an order and to the order's items.
 * The constructor first collects the gkeys of the order's items. The table's query then asks the
 * orders facade for hazard gkeys tied to the order, those items and the name from getEntityName,
 * and keeps only rows for those hazards. Subclasses change only getEntityName, which sets the
 * owner kind the facade is asked about.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.argo.ulc.server.application.view.component.AbstractTableViewInspectorPanel;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.portal.IOrdersBizFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AbstractBookingInspectorPanel extends AbstractTableViewInspectorPanel {
	/**
	 * Gkey of the inspected order. When it is null, setOrderItemGkeys loads no items.
	 */
	private Serializable _eqoGkey;
	private PropertyKey _titleNameKey;

	public AbstractBookingInspectorPanel(Serializable inEqoGkey, PropertyKey inTitleNameKey) {
		_eqoGkey = inEqoGkey;
		_titleNameKey = inTitleNameKey;
		// Runs in the constructor body, after field initializers, so _orderItemsGkey already holds
		// an empty list even though it is declared at the bottom of the class.
		setOrderItemGkeys();
	}

	@Override
	protected ITableViewController createTableViewController() {
		return new ArgoDefaultVariformTableViewController("INV017") {
			@Override
			protected DataQuery createQuery() {
				TableQueryFactory tableQueryFactory = new TableQueryFactory();
				Object[] hazardsGkey = getBookingAndItemHazards();
				// A null or empty facade result yields a query with no rows, so an order without
				// hazards shows an empty table and no in-predicate is built.
				if (hazardsGkey == null || hazardsGkey.length == 0) {
					return NullDataQuery.create();
				}

				// Narrows the base table query to hazard items whose hazards gkey is one of the
				// gkeys the facade returns.
				DomainQuery tableQuery = tableQueryFactory.createDomainQuery(
						this.getTable(), this.getTableDefinition()).addDqPredicate(
						PredicateFactory.in(InventoryField.HZRDI_HAZARDS,
								getBookingAndItemHazards()));
				return tableQuery;
			}
		};
	}

	protected String getEntityName() {
		return "EquipmentOrder";
	}

	@Override
	public String getInspectorName() {
		return ViewHelper.getTranslation(_titleNameKey);
	}

	public Object[] getBookingAndItemHazards() {
		IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
		MessageCollector mc = MessageCollectorFactory.createMessageCollector();
		// Passes the order gkey, the item gkeys collected at construction and the entity name. A
		// null or empty result is handled by createQuery.
		return ordersBizFacade.getHazardGkeyForBookingAndItem(FrameworkPresentationUtils.getUserContext(), mc, _eqoGkey, _orderItemsGkey, getEntityName());
	}

	/**
	 * Adds the items for booking
	 */
	public void setOrderItemGkeys() {
		if (_eqoGkey == null) {
			return;
		}
		// Selects only the gkey of each item whose order field equals this order's gkey.
		DomainQuery query = QueryUtils.createDomainQuery("EquipmentOrderItem").addDqField(InventoryField.EQBOI_GKEY)
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, _eqoGkey));
		BizResponse response = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), query);
		QueryResult queryResult = response.getQueryResult();
		if (queryResult != null) {
			// Rows run from the first result to the last result inclusive. The list is not cleared
			// first, so a second call appends the same gkeys again.
			for (int row = queryResult.getFirstResult(); row <= queryResult.getLastResult(); row++) {
				Serializable eqoiGkey = (Serializable) queryResult.getValue(row, InventoryField.EQBOI_GKEY);
				_orderItemsGkey.add(eqoiGkey);
			}
		}
	}

	/**
	 * List of items gkeys of booking
	 */
	private List _orderItemsGkey = new ArrayList();
}
