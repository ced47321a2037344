/*
 * Form submit command that cancels a service order: it passes the entity key and the form's field
 * changes, with the current user context, to OrdersDelegate.cancelServiceOrder and returns that
 * response.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class CancelServiceOrderFormCommand extends SubmitFormCommand {

	public CancelServiceOrderFormCommand() {
		super();
	}

	@Override
	@NotNull
	public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
		return OrdersDelegate.cancelServiceOrder(FrameworkPresentationUtils.getUserContext(), inEntityGkey, inOutFieldChanges);
	}
}
