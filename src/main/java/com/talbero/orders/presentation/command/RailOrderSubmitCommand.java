/*
 * Both delegate calls get the current user's context and the unchanged field changes. Whether to
 * create or update depends only on whether the entity gkey is null.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A command for saving the rail order
 * <p/>
 * {@link #submit(String, java.io.Serializable, com.talbero.framework.portal.FieldChanges)} will call an api to create or update the rail order.
 * Warning messages in the response are displayed after the submit.
 */


public class RailOrderSubmitCommand extends SubmitFormCommand {

    @Override
    @NotNull
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        // A null gkey marks a form opened for a new record. The update call takes the gkey as its
        // last argument, while the create call has none.
        if (inEntityGkey == null) {
            return OrdersDelegate.createRailOrderAndHazards(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
        }
        return OrdersDelegate.updateRailOrderAndHazards(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges, inEntityGkey);
    }

    @Override
    public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        // The base post-submit handling runs first, so the extra warning display comes after it.
        super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);

        // Only responses holding at least one warning reach the display call. That call gets the
        // warning level, the roll-not-possible-for-all-units message key and the warning frame
        // label.
        if (inOutBizResponse.containsMessageLevel(MessageLevel.WARNING)) {
            FrameworkPresentationUtils.displayMessagesIfNeeded(inOutBizResponse, MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_ALL_UNITS, FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING);
        }

    }
}
