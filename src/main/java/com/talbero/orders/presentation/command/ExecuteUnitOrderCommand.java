/*
 * Opens the inspector dialog that matches an equipment order's sub type, for a single selected
 * order. The sub type is read from the EquipmentOrder entity's EQBO_SUB_TYPE field and mapped to
 * one of five variform IDs. The dialog is non-modal and receives the order key as its only source.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.BizFailure;
import com.talbero.inventory.InvField;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Launch the order inspector based on the order type. If any new order types are
 * created add launch logic here for that order.
 *
 */
public class ExecuteUnitOrderCommand extends AbstractBaseCommand {

	@Override
	public Object execute(@Nullable Map<String, Object> inArguments) {
		final Serializable[] sourceAsArray = getSourceAsArray();
		// Zero or several selected rows do nothing, and a null key in the single slot also returns
		// quietly.
		if (sourceAsArray.length == 1) {
			executeOrderCommand(sourceAsArray[0]);
		}
		return null;
	}

	private static void executeOrderCommand(Serializable inOrderGkey){

		if(inOrderGkey == null){
			return;
		}

		EquipmentOrderSubTypeEnum orderType = (EquipmentOrderSubTypeEnum) FrameworkPresentationUtils.getEntityFieldValue(
				"EquipmentOrder", inOrderGkey, InvField.EQBO_SUB_TYPE);

		final VariformUiCommand orderCommand;

		// Each branch calls constant.equals(orderType), so a null sub type matches none and
		// reaches the failure below; for example, a RAIL order opens RAIL_ORDER_INSPECTOR.
		if(EquipmentOrderSubTypeEnum.ELO.equals(orderType)){
			orderCommand = new VariformUiCommand("ELO_INSPECTOR");
		} else if(EquipmentOrderSubTypeEnum.EDO.equals(orderType)){
			orderCommand = new VariformUiCommand("EDO_INSPECTOR");
		} else if(EquipmentOrderSubTypeEnum.RAIL.equals(orderType)){
			orderCommand = new VariformUiCommand("RAIL_ORDER_INSPECTOR");
		} else if(EquipmentOrderSubTypeEnum.ERO.equals(orderType)) {
			orderCommand = new VariformUiCommand("ORD_ERO_INSPECTOR");
		} else if(EquipmentOrderSubTypeEnum.BOOK.equals(orderType)){
			orderCommand = new VariformUiCommand("BOOKING_INSPECTOR");
		} else{
			// Any sub type not listed above, or null, is raised as a programming failure instead
			// of being skipped.
			throw BizFailure.createProgrammingFailure("Order sub type is null or not configured");
		}

		orderCommand.setAttribute("modalDialog", false);
		orderCommand.setAttribute("destination", DestinationEnum.DIALOG);

		// The order gkey itself, not a derived key, is passed as the dialog's source.
		orderCommand.execute(null, new Serializable[]{inOrderGkey});
	}
}
