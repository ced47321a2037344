/*
 * Form that assigns a cargo lot to a work order item and refuses to open for finished work orders.
 * initForm reads the status of the first work order in the "source" attribute. When that status is
 * completed or cancelled, it shows an error dialog and returns false. The submit command writes
 * the same work order key into the field changes and sends them to a named business action.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class  AddLotToWrkOrdItemFormController extends FormController {

    @Override
    public boolean initForm() {
        // The base init result is not used; the method returns only the outcome of the status
        // check below.
        super.initForm();
        BizRequest loadRequest = new BizRequest(FrameworkPresentationUtils.getUserContext());
        List<Serializable> selSource = (List)getAttribute("source");
        // Only the first selected key is checked, and the list must hold at least one key or
        // get(0) throws.
        ValueObject vo = FrameworkPresentationUtils.getEntityFieldValues("CargoWorkOrder", selSource.get(0) , new MetafieldIdList(new MetafieldId[]{OrdersField.SRVO_STATUS}), false);
        ServiceOrderStatusEnum orderStatusEnum = (ServiceOrderStatusEnum)vo.getFieldValue(OrdersField.SRVO_STATUS);
        if (ServiceOrderStatusEnum.COMPLETED.equals(orderStatusEnum) || ServiceOrderStatusEnum.CANCELLED.equals(orderStatusEnum)) {
            // The status itself is passed as a parameter of the violation, and the form then stays
            // closed because false is returned.
            BizViolation bv =  BizViolation.create(OrdersPropertyKeys.ERRKEY_CRGWO_CAN_NOT_ASSIGN_ITEM, null, orderStatusEnum);
            MessageDialog.showMessageDialog(bv, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return  false;
        }
        return true;
    }

    @Override
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()){
            @Override
            public @NotNull BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                List<Serializable> selSource = (List)getAttribute("source");
                // The first work order key is put into the changes and also set as a request
                // parameter named after the same field.
                inOutFieldChanges.setFieldChange(OrdersField.SRVO_GKEY, selSource.get(0));
                BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
                request.setParameter(OrdersField.SRVO_GKEY.getFieldId() , selSource.get(0));
                // Operation code 4 on the form's entity, keyed by that same first work order key.
                CrudOperation crud = new CrudOperation(null, 4, inEntityName, inOutFieldChanges,  new Serializable[] {selSource.get(0)});
                request.addCrudOperation(crud);
                return CrudDelegate.executeBizRequest(request, "ordAssignCargoLotToWorkOrderItem");
            }
        };
    }

}
