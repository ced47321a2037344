/*
 * Builds a panel for a carrier visit service type, showing its event type's description and
 * billable flag and its carrier visit. The values come from chained entity lookups that start at
 * _gkeys[0]. The panel is created lazily on the first getPanel call. The quantity widget getters
 * read the panel without creating it.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.view.form.CvsoServicesSelectionPanel;
import com.talbero.services.ServicesField;

import java.io.Serializable;

/**
 * This Controller creates the panel showing the event type and the carrier visit of a carrier visit service type,
 * together with the event quantity widgets.
 */
public class CvsoServicesSelectionPanelController extends AbstractPanelController {

  private LogicalEntityIdentifier[] _serviceables;
  /**
   * Only element 0 is read. The single-argument constructor leaves this null, so getPanel needs
   * the two-argument constructor.
   */
  protected Serializable[] _gkeys;
  private CvsoServicesSelectionPanel _panel;
  /**
   * Both are filled while the panel is created. They hold the service order gkey and the carrier
   * visit gkey of the first service type.
   */
  protected Long _evntTypeOrder;
  protected Long _carrierVisit;


  public CvsoServicesSelectionPanelController(LogicalEntityIdentifier[] inServiceables) {
    _serviceables = inServiceables;
  }

  public CvsoServicesSelectionPanelController(LogicalEntityIdentifier[] inServiceables, final Serializable[] inGkeys) {
    _serviceables = inServiceables;
    _gkeys = inGkeys;
  }

  public IPanel getPanel() {
    initIfNeeded();
    return _panel;
  }

  /**
   * Creates the panel only when _panel is null, so later calls reuse the same panel.
   */
  protected final void initIfNeeded() {
    if (_panel == null) {
      createView();
    }
  }

  private void createView() {
    _panel = new CvsoServicesSelectionPanel();
    setEventTypesFields();
    _panel.getComponent().setVisible(true);
  }

  private void setEventTypesFields() {
    IFormWidget eventTypeDescription = _panel.getDescriptionWidget();
    IFormWidget isEventBillable = _panel.getEventIsBillableWidget();
    IFormWidget carrierVisit = _panel.getCarrierVisit();

    // Two-step lookup: service type gives the event type gkey, and that gkey gives the event
    // description and billable flag.
    Long evntTypeGkey = (Long) ViewHelper.getEntityFieldValue("CarrierVisitServiceType", _gkeys[0], OrdersField.CVSRVTYP_EVENT_TYPE);
    String evntDesc = (String) ViewHelper.getEntityFieldValue("EventType", evntTypeGkey, ServicesField.EVNTTYPE_DESCRIPTION);
    Boolean evntBillable = (Boolean) ViewHelper.getEntityFieldValue("EventType", evntTypeGkey, ServicesField.EVNTTYPE_IS_BILLABLE);

    eventTypeDescription.setValue(evntDesc);
    isEventBillable.setValue(evntBillable);

    // A second chain: service type gives the service order gkey, and that order gives the carrier
    // visit gkey shown in the carrier visit widget.
    _evntTypeOrder = (Long) ViewHelper.getEntityFieldValue("CarrierVisitServiceType", _gkeys[0], OrdersField.CVSRVTYP_SERVICE_ORDER);
    _carrierVisit = (Long) ViewHelper.getEntityFieldValue("CarrierVisitServiceOrder",  _evntTypeOrder, OrdersField.CVSO_CARRIER_VISIT);

    carrierVisit.setValue(_carrierVisit);
  }

  /**
   * No initIfNeeded call here, so calling this before getPanel throws a NullPointerException.
   */
  public IFormWidget getEventQuantityWidget() {
    return _panel.getEventQuantity();
  }

  public IFormWidget getEventQuantityUnitWidget() {
    return _panel.getEventQuantityUnit();
  }

  protected final UlcRequestContext getUlcRequestContext() {
    return UlcRequestContextFactory.currentUlcRequestContext();
  }

}
