package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;

import java.io.Serializable;

/**
 * Panel controller for recording events through a service order. The serviceables request
 * is directed to the handler registered for the "argGetServiceables" API mapping.
 */
public class ServiceOrderRecordEventPanelController extends AbstractServiceOrderRecordEventPanelController {
    
    /**
     * Passes the gkeys and base entity to the parent controller without changes.
     */
    public ServiceOrderRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
        super(inGkeys, inBaseEntity);
    }
    
    @Override
    protected void setGetServcieableTargetMethod(BizRequest inReq){
    	 // The target is looked up from the registry on each call, so the handler can be remapped
    	 // without touching this class.
    	 ApiMapping mapping = ApiMappings.getApiMapping("argGetServiceables");
    	 inReq.setUpdateTarget(mapping.getHandlerClass(),mapping.getHandlerMethod());
    }
}
