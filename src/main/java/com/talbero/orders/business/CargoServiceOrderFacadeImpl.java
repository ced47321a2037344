/*
 * Builds a cargo service order from the field changes of the request's first CRUD operation, then
 * reports the new primary key as a CRUD result and the order's value object as the response
 * result.
 */
package com.talbero.orders.business;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.CrudResult;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.orders.business.serviceorders.CargoServiceOrder;

public class CargoServiceOrderFacadeImpl implements CargoServiceOrderFacade {

    public void createCdo(BizRequest inRequest, BizResponse inOutResponse) {
        // Only the first CRUD operation is read; any later ones in the request are ignored.
        CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next();
        FieldChanges changes = co.getFieldChanges();

        CargoServiceOrder cdo = CargoServiceOrder.create(changes);

        CrudResult result = new CrudResult();
        result.setNewInstanceKey(cdo.getPrimaryKey());
        inOutResponse.addCrudResult(result);
        inOutResponse.setResult(cdo.getValueObject());
    }
}
