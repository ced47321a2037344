/*
 * Extends the inspector record-event panel controller by pointing a request's update target at the
 * handler class and method registered under the mapping key "argGetServiceables".
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;

import java.io.Serializable;

public class ItemServiceTypeRecordEventPanelController  extends AbstractSrvOrdInspectorRecordEventPanelController {

    public ItemServiceTypeRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
        super(inGkeys, inBaseEntity);
    }

    @Override
    protected void setGetServcieableTargetMethod(BizRequest inReq) {
         // The handler is looked up by key on each call, so the target follows whatever the
         // mapping registry holds for that key.
         ApiMapping apiMapping = ApiMappings.getApiMapping("argGetServiceables");
         inReq.setUpdateTarget(apiMapping.getHandlerClass(), apiMapping.getHandlerMethod());
    }

}
