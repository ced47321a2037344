/*
 * Builds the hazards table query for an archived booking. The parent Variform command supplies the
 * entity name and, as the first entry of its source list, the archived entity gkey. createQuery
 * selects archived hazards owned either by the booking, matched on its original key, or by any of
 * its archived order items. It then limits the base query to hazard items whose hazards reference
 * is in that set.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.InventoryArchiveField;

import java.io.Serializable;
import java.util.List;

public class ArchiveBookingHazardsUiTableManager extends DefaultSharedUiTableManager {

	public static String         BEAN_ID                  = "archiveBookingHazardsUiTableManager";

	public String getBaseEntityName() {
		// Returns null when there is no Variform parent or when it has no entityname attribute.
		return (getBaseParentCommand() == null) ? null : (String) getBaseParentCommand().getAttribute("entityname");
	}

	protected VariformUiCommand getBaseParentCommand() {
		Object parent = getAttribute("parent");
		return (parent != null && parent instanceof VariformUiCommand) ? (VariformUiCommand) parent : null;
	}

	private Serializable getBaseEntityGkey() {

		Serializable entityGkey = null;
		// An empty source list yields a null gkey.
		List<Serializable> gkeys = (List<Serializable>) getBaseParentCommand().getAttribute("source");
		entityGkey = gkeys.isEmpty() ? null : gkeys.get(0);

		return entityGkey;
	}

	private Serializable getOriginalKey() {
		// Reads from the archived entity the field named by this manager's originalGkey attribute;
		// the value is matched against booking-owned hazards.
		return (Serializable) FrameworkPresentationUtils.getEntityFieldValue(getBaseEntityName(), getBaseEntityGkey(), MetafieldIdFactory.valueOf((String) getAttribute(_arOriginalGkeyField)));
	}
	@Override
	public DataQuery createQuery() {
		// Subquery of the original gkeys of the archived order items that belong to this archived
		// order.
		DomainQuery subQueryItems = QueryUtils.
		createDomainQuery("ArchiveEqBaseOrderItem").
		    addDqField(InventoryArchiveField.AR_EQBOI_ORIGINAL_GKEY).
		    addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBOI_ORDER, getBaseEntityGkey()));
		
		Junction itemHazards =  PredicateFactory.conjunction();
		itemHazards.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_NAME, "EquipmentOrderItem"));
		itemHazards.add(PredicateFactory.subQueryIn(subQueryItems, InventoryArchiveField.AR_HZRD_OWNER_ENTITY_GKEY));
		
		
		Junction bookingHazards =  PredicateFactory.conjunction();
		bookingHazards.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_NAME, "Booking"));
		bookingHazards.add(PredicateFactory.eq(InventoryArchiveField.AR_HZRD_OWNER_ENTITY_GKEY, getOriginalKey()));

		// A hazard matches when either branch holds: it is booking-owned with the original key, or
		// it is item-owned with an item gkey from the subquery.
		Junction bookingAndItemHazards = PredicateFactory.disjunction().add(bookingHazards).add(itemHazards);
		
		DomainQuery dqHazrds = QueryUtils.
		createDomainQuery("ArchiveHazards").
		addDqField(InventoryArchiveField.AR_HZRD_GKEY).
		addDqPredicate(bookingAndItemHazards);

		// The base query comes from the superclass; only the hazards subquery filter is added to
		// it.
		DomainQuery dq = (DomainQuery)super.createQuery();

		dq.addDqPredicate(PredicateFactory.subQueryIn(dqHazrds,
				InventoryArchiveField.AR_HZRDI_HAZARDS
				));

		return dq;
	}

	private final String _arEvntAppliedToClass = "arEvntAppliedToClass";
	private final String _arNaturalKeyField = "arNaturalKeyField";
	private final String _arOriginalGkeyField = "originalGkey";

}
