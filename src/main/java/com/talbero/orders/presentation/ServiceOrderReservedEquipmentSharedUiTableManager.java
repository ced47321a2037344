/*
 * Builds the finder query for a service order's reserved-equipment table by binding the SRVO_GKEY
 * query parameter to the order's key. The key comes from the source form controller when one is
 * attached, otherwise from the first entry of the "source" list.
 */
package com.talbero.orders.presentation;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.view.FinderQuerySharedUiTableManager;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.List;

public class ServiceOrderReservedEquipmentSharedUiTableManager extends FinderQuerySharedUiTableManager {

    @Override
    public DataQuery createQuery() {
        FinderQuery query = (FinderQuery) super.createQuery();
        Serializable srvoGkey = null;
        FormController sourceForm = (FormController) getAttribute("sourceFormController");
        if (sourceForm != null) {
            srvoGkey = sourceForm.getEntityGkey();
        } else {
            // Without a source form, fall back to the first source gkey
            List<Serializable> gkeyList = (List) getAttribute("source");
            if (gkeyList != null && !gkeyList.isEmpty()) {
                srvoGkey = gkeyList.get(0);
            }
        }
        // If neither source yields a key, the parameter is bound to null rather than left unset.
        query.setQueryParameter(OrdersField.SRVO_GKEY.toString(), srvoGkey);
        return query;
    }
}
