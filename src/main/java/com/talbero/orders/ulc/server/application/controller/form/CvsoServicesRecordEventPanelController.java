package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;

import java.io.Serializable;

/**
 * Record event panel controller for carrier visit service order services.
 * The serviceables are obtained through the "argGetServiceables" API mapping.
 */
public class CvsoServicesRecordEventPanelController extends AbstractCarrVisitSrvOrdRecordEventPanelController {

  public CvsoServicesRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
    super(inGkeys, inBaseEntity);
  }

  @Override
  protected void setGetServcieableTargetMethod(final BizRequest inReq) {
    final ApiMapping mapping = ApiMappings.getApiMapping("argGetServiceables");
    inReq.setUpdateTarget(mapping.getHandlerClass(), mapping.getHandlerMethod());
  }

}
