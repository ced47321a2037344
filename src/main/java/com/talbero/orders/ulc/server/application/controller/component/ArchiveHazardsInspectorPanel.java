/*
 * Lists the hazard items of an archived equipment order, counting hazards owned by the order
 * itself and hazards owned by its items. The query is built entirely from nested subqueries. The
 * archived items of the order give their original gkeys, the archived hazards owned by the order
 * or by those items give their gkeys, and the table keeps rows whose hazards field is among those
 * gkeys. Hazard owners are matched by original gkeys, so the panel needs both the archived order
 * gkey and the order's original gkey.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.argo.ulc.server.application.view.component.AbstractTableViewInspectorPanel;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class ArchiveHazardsInspectorPanel extends AbstractTableViewInspectorPanel {

	private Serializable _arEqoGkey;
	/**
	 * Owner entity name carried by the hazards of the order itself. It is held as Object but set
	 * from a String.
	 */
	private Object _ownerEntityName;
	private Serializable _arEqoOriginalGkey;

	public ArchiveHazardsInspectorPanel(Serializable inArchiveEquipmentOrderGkey, Serializable inEqoOriginalGkey, String inOwnerEntityName) {
		_arEqoGkey = inArchiveEquipmentOrderGkey;
		_arEqoOriginalGkey = inEqoOriginalGkey;
		_ownerEntityName = inOwnerEntityName;
	}

	@Override
	protected ITableViewController createTableViewController() {
		ITableViewController controller = new ArgoDefaultVariformTableViewController("INVA004") {
			@Override
			protected DataQuery createQuery() {
				TableQueryFactory tableQueryFactory = new TableQueryFactory();

				// Original gkeys of the archived items whose order is this archived order. Items
				// are looked up by archived key, and their hazards by original key.
				DomainQuery itemsDq = QueryUtils.createDomainQuery("ArchiveEqBaseOrderItem")
						.addDqField(InventoryArchiveField.AR_EQBOI_ORIGINAL_GKEY)
						.addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBOI_ORDER, _arEqoGkey));

				Junction itemHzrdPredicate = PredicateFactoryBase.conjunction();
				// Item hazards: the owner kind is "EquipmentOrderItem" and the owner gkey is one
				// of those original item gkeys.
				itemHzrdPredicate.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_NAME, "EquipmentOrderItem"));
				itemHzrdPredicate.add(PredicateFactoryBase.subQueryIn(itemsDq, InventoryArchiveField.AR_HZRD_OWNER_ENTITY_GKEY));

				Junction bkgHzrdPredicate = PredicateFactoryBase.conjunction();
				bkgHzrdPredicate.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_NAME, _ownerEntityName));
				// Order hazards: the owner kind is the given entity name and the owner gkey is the
				// order's original gkey, not the archived one.
				bkgHzrdPredicate.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_GKEY, _arEqoOriginalGkey));

				// Either condition qualifies a hazard. For example, an order with one hazard of
				// its own and two items with one hazard each yields three hazard gkeys.
				Junction bkgAndItemHzrdPredicate = PredicateFactoryBase.disjunction().add(bkgHzrdPredicate).add(itemHzrdPredicate);
				DomainQuery hzrdsDq = QueryUtils.createDomainQuery("ArchiveHazards")
						.addDqField(InventoryArchiveField.AR_HZRD_GKEY)
						.addDqPredicate(bkgAndItemHzrdPredicate);

				return tableQueryFactory.createDomainQuery(this.getTable(), this.getTableDefinition()).
						addDqPredicate(PredicateFactoryBase.subQueryIn(hzrdsDq, InventoryArchiveField.AR_HZRDI_HAZARDS));
			}

		};
		return controller;
	}

	@Nullable
	@Override
	public String getInspectorName() {
		return ViewHelper.getTranslation(OrdersPropertyKeys.HAZARDS);
	}
}
