/*
 * Submits a booking form through OrdersDelegate, creating the booking and its hazards when no
 * entity key is given and updating them otherwise, then shows any warning messages the response
 * carries.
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

public class BookingOrderSubmitCommand extends SubmitFormCommand {

    @Override
    @NotNull
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        // A null gkey means a new booking; for an update, the existing gkey is passed along with
        // the same field changes.
        if (inEntityGkey == null) {
            return OrdersDelegate.createBookingAndHazards(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
        } else {
            return OrdersDelegate.updateBookingAndHazards(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges, inEntityGkey);
        }
    }

    @Override
    public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges)
    {
        // The base post-submit handling runs first. Warnings are shown only when the response
        // holds at least one WARNING-level message, using the roll-not-possible-for-all-units
        // message key and the warning frame label.
        super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
        // Check to see if we need to give a warning message back to the user
        if (inOutBizResponse.containsMessageLevel(MessageLevel.WARNING))
        {
            FrameworkPresentationUtils.displayMessagesIfNeeded(inOutBizResponse, MessageLevel.WARNING,
                    OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_ALL_UNITS, FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING);
        }
    }
}
