/*
 * Builds the archived event history query for the entity shown in the parent Variform command. The
 * command gives the entity name and, first in its source list, the entity gkey. The natural key
 * and original key are read from that entity using field names stored in this manager's
 * attributes. createQuery filters ArchiveEvent rows by the applied-to class attribute and by each
 * key that is not null, newest first.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.services.ServicesArchiveField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArchiveEventHistoryUiTableManager extends DefaultSharedUiTableManager {

	public String getBaseEntityName() {
		return (getBaseParentCommand() == null) ? null : (String) getBaseParentCommand().getAttribute("entityname");
	}

	protected VariformUiCommand getBaseParentCommand() {
		Object parent = getAttribute("parent");
		return (parent != null && parent instanceof VariformUiCommand) ? (VariformUiCommand) parent : null;
	}

	private Serializable getBaseEntityGkey() {

		Serializable entityGkey = null;
		List<Serializable> gkeys = (List<Serializable>) getBaseParentCommand().getAttribute("source");
		entityGkey = gkeys.isEmpty() ? null : gkeys.get(0);

		return entityGkey;
	}

	private Serializable getArchivedEventHistoryGkey() {
		List<Serializable> gkeys = new ArrayList<Serializable>();
		Object parent = getAttribute("parent");
		if (parent != null && parent instanceof VariformUiCommand) {
			VariformUiCommand parentCommand = (VariformUiCommand) parent;
			gkeys = (List<Serializable>) parentCommand.getAttribute("source");
		}
		// Returns the first source gkey; with no Variform parent the list stays empty and get(0)
		// throws IndexOutOfBoundsException.
		return gkeys.get(0);
	}

	private Serializable getOriginalKey() {

		return (Serializable) FrameworkPresentationUtils.getEntityFieldValue(getBaseEntityName(), getBaseEntityGkey(), MetafieldIdFactory.valueOf((String) getAttribute(_arOriginalGkeyField)));

	}

	private Serializable getNaturalKey() {

		// The arNaturalKeyField attribute names the metafield to read, so the table configuration
		// decides which field holds the natural key.
		return (Serializable) FrameworkPresentationUtils.getEntityFieldValue(getBaseEntityName(), getBaseEntityGkey(), MetafieldIdFactory.valueOf((String) getAttribute(_arNaturalKeyField)));

	}

	/** Overriding to provide parent entity gkey selection.
	 */
	@Override
	public DataQuery createQuery() {
		getArchivedEventHistoryGkey();

		MetafieldIdList metafieldIds = new MetafieldIdList();
		metafieldIds.add(MetafieldIdFactory.valueOf("arNaturalKeyField"));

		// The query starts from ArchiveEvent rows whose applied-to class equals this manager's
		// arEvntAppliedToClass attribute.
		DomainQuery dq = QueryUtils.
		createDomainQuery("ArchiveEvent").

		addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_APPLIED_TO_CLASS, getAttribute(_arEvntAppliedToClass)));
		// Each key filter is added only when its key is non-null, so a missing key widens the
		// result rather than matching nothing.
		if (getNaturalKey() != null)
			dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_APPLIED_TO_NATURAL_KEY, getNaturalKey()));
		if (getOriginalKey() != null)
			dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_APPLIED_TO_PRIMARY_KEY, getOriginalKey()));
		// Sorted by applied date, descending, so the latest event comes first.
		dq.addDqOrdering(Ordering.desc(ServicesArchiveField.AR_EVNT_APPLIED_DATE));

		return dq;
	}


	/**
	 * Attribute names under which the table configuration supplies the class filter and the two
	 * key field names.
	 */
	private final String _arEvntAppliedToClass = "arEvntAppliedToClass";
	private final String _arNaturalKeyField = "arNaturalKeyField";
	private final String _arOriginalGkeyField = "originalGkey";

}
