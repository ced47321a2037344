/*
 * Record-event panel controller that passes its keys and base entity to its parent. When a
 * business request needs a target, it points the request at the handler class and method
 * registered under the argGetServiceables mapping.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;

import java.io.Serializable;

public class ItemServiceTypeUnitRecordEventPanelController extends AbstractItemSrvTypUnitRecordEventPanelController {

  public ItemServiceTypeUnitRecordEventPanelController(final Serializable[] inGkeys, final String inBaseEntity) {
    super(inGkeys, inBaseEntity);
  }

  @Override
  protected void setGetServcieableTargetMethod(final BizRequest inReq) {
    final ApiMapping mapping = ApiMappings.getApiMapping(API_MAPPING);
    inReq.setUpdateTarget(mapping.getHandlerClass(), mapping.getHandlerMethod());
  }

  protected static final String API_MAPPING = "argGetServiceables";
}
