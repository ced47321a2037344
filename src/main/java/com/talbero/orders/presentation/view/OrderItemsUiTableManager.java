package com.talbero.orders.presentation.view;

import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.io.Serializable;
import java.util.List;

public class OrderItemsUiTableManager extends DefaultSharedUiTableManager {

	/**
	 * Looks first in the ULC attributes for the gkey of the order.  If
	 * that's not found then looks up the parent command and gets the
	 * gkey off its attributes.
	 *
	 * @return  The gkey of the order entity this table manager
	 *          is linked to, or null.
	 */
	protected Serializable getMasterPrimaryKey() {
		// The first entry of "source" wins, and an empty list counts the same as a missing one.
		Serializable itemGkey = null;

		List<Serializable> gkeys = (List<Serializable>) getAttribute("source");

		itemGkey = gkeys != null && !gkeys.isEmpty() ? gkeys.get(0) : null;

		if (itemGkey == null) {
			// Fallback for when this table sits inside another command and only the parent holds
			// the selection.
			Object parent = getAttribute("parent");

			if (parent != null && parent instanceof VariformUiCommand) {
				VariformUiCommand parentCommand = (VariformUiCommand)parent;
				gkeys = (List<Serializable>) parentCommand.getAttribute("source");
				itemGkey = gkeys != null && !gkeys.isEmpty() ? gkeys.get(0) : null;
			}
		}

		return itemGkey;
	}

	/**
	 * Also refreshes when a unit facility visit changes.
	 */
	@Override
	public boolean isAffectedByEntity(String inEntityName) {
		// Order items change together with their unit facility visits, so UFV changes must also
		// refresh the table.
		return super.isAffectedByEntity(inEntityName) || "UnitFacilityVisit".equals(inEntityName);
	}
}
