/*
 * Makes the create action of the carrier service order event history child table record a service
 * event. It uses a command bean taken from the current request context, in place of the inherited
 * create form.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.services.ulc.server.application.controller.table.EventHistoryChildTableViewController;

public class CarrierServiceOrderEventHistoryChildTableViewController extends EventHistoryChildTableViewController {

    public CarrierServiceOrderEventHistoryChildTableViewController(String inTableVariformId, MetafieldId inMasterRefFieldId,
                                               String inEntityName) {
        super(inTableVariformId, inMasterRefFieldId, inEntityName);
    }


    /**
     * Creates a command that launches the "show create event form" GUI component.
     *
     * @return Create command.
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // The form id and table view are not used. The bean is looked up by name on every call,
        // stored in the inherited _createCommand field and returned.
        _createCommand = (VariformUiCommand) PresentationContextUtils.getRequestContext().getBean("recordServiceEventFromCarrierServiceOrderCommand");
        return _createCommand;
    }
}
