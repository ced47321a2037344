/*
 * Event history child table for service orders whose create action is a command bean that records
 * an event from the service order.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.services.ulc.server.application.controller.table.EventHistoryChildTableViewController;

/**
 * Purpose of this class to add the 'Record Event' from order action though Event History table.
 */
public class ServiceOrderEventHistoryChildTableViewController
	extends EventHistoryChildTableViewController {

	public ServiceOrderEventHistoryChildTableViewController(String inTableVariformId, MetafieldId inMasterRefFieldId, String inEntityName) {
		super(inTableVariformId, inMasterRefFieldId, inEntityName);
	}

	@Override
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {

		// The create command is fetched by bean name from the request context and stored in the
		// inherited _createCommand field. inFormId and inTableView are not used.
		_createCommand = (VariformUiCommand) (PresentationContextUtils.getRequestContext()).getBean("recordServiceEventFromServiceOrderCommand");
		return _createCommand;
	}
}
