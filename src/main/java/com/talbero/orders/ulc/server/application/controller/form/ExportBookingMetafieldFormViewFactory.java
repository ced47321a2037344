/*
 * Builds the export booking form view with a booking layout, a dialog widget for hazard items, and
 * value listeners that keep related fields in step. When the line changes, the vessel visit list
 * is narrowed to active visits for that line. When the vessel visit changes, POL is set from the
 * visit facility's routing point, and the POD1 and optional POD lists are rebuilt. When
 * system-derived unit category is on, a change to POD1 or POL recomputes the booking category.
 * Listeners keep the form and request context from configuration time, and each step skips a
 * widget that is absent from the form.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.ChildFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.ulc.server.application.view.component.EqHazardFormWidget;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.portal.IOrdersBizFacade;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderContainersChildTableViewController;
import com.talbero.orders.ulc.server.application.view.form.BookingLayoutStrategy;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class ExportBookingMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

  public ExportBookingMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
    super(inForm, inFormAction);

  }

  @Override
  protected ILayoutStrategy createLayout() {

    return new BookingLayoutStrategy();


  }

  protected  IMetafieldFormView createView() {

    IMetafieldFormView view = super.createView();

    // Adds a widget factory that builds a widget only for the hazard items metafield and returns
    // null for every other metafield, so it supplies no widget for those.
    view.getForm().addFormWidgetFactory(new AbstractFormWidgetFactory() {
      @Nullable
      public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
        MetafieldId metafieldId = inFieldUsage.getMetafieldId();

        if(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO.equals(metafieldId)){
          // The hazard editor is wrapped so it opens in a dialog behind a button, with one label
          // while the value is null and another once it is set.
          OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget(new EqHazardFormWidget(inFieldUsage,true));
          openInDialogFormWidget.setNullValueButtonLabel(InventoryPropertyKeys.LABEL_ADD_HAZARD);
          openInDialogFormWidget.setNonNullValueButtonLabel(InventoryPropertyKeys.LABEL_EDIT_HAZARD);
          openInDialogFormWidget.setHelpContext("INV018");
          return openInDialogFormWidget;

        }
        return null;
      }
      });

    return view;

  }


  @Override
  protected void configureView(IMetafieldFormView inView) {

    // The base configuration runs first, so the form's widgets are already in place before they
    // are looked up and adjusted below.
    super.configureView(inView);
    RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();

    IMetafieldForm form = inView.getForm();
    // When shipper and consignee are entered by name, their lookups accept mixed case; the casts
    // require both widgets to be LookupFormWidget when present, and they sit outside the try block
    // below.
    if(ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(context.getUserContext())){
      IFormWidget shipperWidget  = form.getFormWidget(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
      if(shipperWidget != null){
        ((LookupFormWidget)shipperWidget).setCaseSensitivity(LetterCase.MIXED);
      }
      IFormWidget consigneeWidget  = form.getFormWidget(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
      if(consigneeWidget != null) {
        ((LookupFormWidget)consigneeWidget).setCaseSensitivity(LetterCase.MIXED);
      }
    }
    if(ArgoConfig.AGENT_USING_NAME.isOn(context.getUserContext())){
      IFormWidget agentWidget = form.getFormWidget(OrdersBizMetafield.EQO_AGENT_AS_STRING);
      if(agentWidget != null){
        ((LookupFormWidget)agentWidget).setCaseSensitivity(LetterCase.MIXED);
      }
    }

    // Split booking is enabled only if the container table widget is a ChildFormWidget whose child
    // controller is the equipment order containers table; instanceof also treats a missing widget
    // as no match.
    IFormWidget formWidget = form.getFormWidget(OrdersBizMetafield.EQO_CONTAINER_TABLE_KEY);
    if (formWidget instanceof ChildFormWidget) {
      IChildPanelController childPanelController = ((ChildFormWidget) formWidget).getChildPanelController();
      if (childPanelController instanceof EquipmentOrderContainersChildTableViewController) {
        ((EquipmentOrderContainersChildTableViewController) childPanelController).setShowSplitBooking(true);
      }
    }
    // Any exception from here on is logged and ends configuration, so listeners after the failing
    // step are not added; only e.toString() is logged, without a stack trace.
    try {
      IFormWidget complexWidget = form.getFormWidget(OrdersField.EQO_COMPLEX);
      if (complexWidget != null) {
        // Presets the complex field to the current complex key from the request context.
        complexWidget.setValue(ContextHelper.getComplexKey(context));
      }


      createLineListenerForVesVisit(form, context);
      // Both vessel visit listeners go on the same widget: one sets POL, the other rebuilds the
      // POD lists.
      createVesselVisitListenerForPol(form);
      createVesselVisitListenerForPod1AndPodOpt(form);

      // The category listeners are added only when unit category is system-derived, so otherwise
      // POD1 and POL changes leave the category alone.
      if (InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(context.getUserContext())) {
         createListenerForPod(form, context);
         createListenerForPol(form, context);
      }

    } catch (Exception e) {
      LOGGER.error("configureView in BookingTableViewController: " + e.toString());
    }

  }

  /**
   * The line value is not captured here; the listener reads it from the widget on each change, so
   * the vessel visit list always follows the current line.
   */
  private void createLineListenerForVesVisit(final IMetafieldForm inForm, final RequestContext inContext) {
    final IFormWidget lineFormWidget = inForm.getFormWidget(OrdersField.EQO_LINE);
    if (lineFormWidget != null) {
      lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        public void safeValueChanged(FormValueEvent inEvent) {
          acceptLineValue(inForm, inContext, lineFormWidget);
        }
      });
    }
  }


  /**
   * The visitor overrides only the AbstractLovFormWidget case, so the vessel visit list is
   * replaced only when that widget is a LOV widget.
   */
  private void acceptLineValue(final IMetafieldForm inForm, final RequestContext inContext, final IFormWidget inLineWidget) {
    final IFormWidget vesselvisitFormWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
    if (vesselvisitFormWidget != null) {
      vesselvisitFormWidget.accept(new AbstractFormWidgetVisitor() {
                                     @Override
                                     public void visit(AbstractLovFormWidget inFormWidget) {
                                       // A null line key is passed through to the query unchanged.
                                       Serializable lineGkey = (Serializable) inLineWidget.getValue();
                                       DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineGkey, new MetafieldId[]{ArgoBizMetafield.CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY}, inContext, false);
                                       IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                                       // The new LOV key shows labels only and replaces the
                                       // widget's existing list.
                                       lovKey.setStyle(Style.LABEL_ONLY);
                                       inFormWidget.setLovKey(lovKey);
                                     }
                                   }
      );
    }

  }

  /**
   * Follows a chain of lookups: visit key to its CarrierVisit facility, then facility to its
   * routing point, which becomes POL. A null visit, facility or routing point stops the chain and
   * leaves POL unchanged.
   */
  private void createVesselVisitListenerForPol(final IMetafieldForm inForm) {
    final IFormWidget vesVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
    if (vesVisitWidget != null) {

      vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                                            @Override
                                            public void safeValueChanged(FormValueEvent inEvent) {
                                              if (vesVisitWidget.getValue() != null) {
                                                // The cast requires the visit widget's value to be a
                                                // Long key.
                                                Object facility = ViewHelper.getEntityFieldValue("CarrierVisit", (Long) vesVisitWidget.getValue(), ArgoField.CV_FACILITY);
                                                if (facility != null) {
                                                  Object vesVisitPol = ViewHelper.getEntityFieldValue("Facility", (Long) facility, ArgoField.FCY_ROUTING_POINT);
                                                  if (vesVisitPol != null) {
                                                    IFormWidget polWidget = inForm.getFormWidget(OrdersField.EQO_POL);
                                                    if (polWidget != null) {
                                                      polWidget.setValue(vesVisitPol);
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
      );
    }
  }

  /**
   * POD1 is rebuilt only when the visit's facility is found. The optional POD list is rebuilt on
   * every change, even when the visit is cleared and its key is null.
   */
  private void createVesselVisitListenerForPod1AndPodOpt(IMetafieldForm inForm) {
    final IFormWidget vesVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
    if (vesVisitWidget != null) {
      vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                                            @Override
                                            public void safeValueChanged(FormValueEvent inEvent) {
                                              Object facility = null;
                                              if (vesVisitWidget.getValue() != null) {
                                                facility = ViewHelper.getEntityFieldValue("CarrierVisit", (Long) vesVisitWidget.getValue(), ArgoField.CV_FACILITY);
                                              }
                                              com.talbero.framework.util.ValueObject vao;
                                              if (facility != null) {
                                                MetafieldIdList lst = new MetafieldIdList();
                                                lst.add(ArgoField.FCY_IS_NON_OPERATIONAL);
                                                // The facility is read with scoping disabled; the
                                                // lookup never returns null, and a missing facility
                                                // yields an empty value object.
                                                vao = retrieveValueObjectForEntity("Facility", (java.io.Serializable) facility, lst, false);
                                                // Any value other than Boolean.TRUE, including null,
                                                // selects the visit's itinerary list.
                                                Object nonOpFcy = vao.getFieldValue(ArgoField.FCY_IS_NON_OPERATIONAL);
                                                // non-operational facility: offer all routing points instead of the visit's itinerary
                                                if (Boolean.TRUE.equals(nonOpFcy)) {
                                                  setPOD1Lov(inForm, LovKeyFactory.valueOf("argoLov.routingPoint"));
                                                } else {
                                                  setPOD1Lov(inForm, new ItineraryLovKey((Serializable) vesVisitWidget.getValue(), "OB_POD"));
                                                }
                                              }
                                              setPodOPTLov((Serializable) vesVisitWidget.getValue(), inForm);
                                            }
                                          }
      );
    }
  }

  /**
   * Runs a primary-key equality query limited to the requested fields, with a full left outer join
   * and raw rather than UI-formatted results, through the crudBizDelegate bean. When no row comes
   * back it logs a warning and returns an empty ValueObject named after the entity, so callers
   * never receive null.
   */
  private com.talbero.framework.util.ValueObject retrieveValueObjectForEntity(final String inEntityName, Serializable inPrimaryKey, MetafieldIdList inFieldIdLst, boolean inIsScopingEnabled) {
    UlcRequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
    DomainQuery dq = QueryUtils.createDomainQuery(inEntityName)
            .addDqPredicate(PredicateFactory.pkEq(inPrimaryKey))
            .addDqFields(inFieldIdLst)
            .setFullLeftOuterJoin(true).setFormatResultsForUI(false);
    dq.setScopingEnabled(inIsScopingEnabled);
    CrudBizDelegate crudDelegate = (CrudBizDelegate) context.getBean("crudBizDelegate");
    BizResponse bizResponse = crudDelegate.processQuery(context, dq);
    com.talbero.framework.util.ValueObject vh = bizResponse.getValueObject(inEntityName);
    if (vh == null) {
      LOGGER.warn("retrieveValueObjectForEntity: found no object of class <" + inEntityName + "> with key <" + inPrimaryKey + ">");
      return new com.talbero.framework.util.ValueObject(inEntityName);
    }
    return vh;
  }

  /**
   * Keeps the user's choice across a list change: it reads the displayed text, swaps in the new
   * LOV key, then looks that text up in the new list. Example: POD1 shows a port that is also in
   * the new itinerary list, so the widget is set to the value found; if the port is absent or
   * nothing was shown, setValue is not called.
   */
  private void setPOD1Lov(final IMetafieldForm inForm, final LovKey inKey) {
    final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
    if (pod1Widget != null) {
      pod1Widget.accept(new AbstractFormWidgetVisitor() {
                          @Override
                          public void visit(AbstractLovFormWidget inFormWidget) {
                            String uiValue = inFormWidget.getUiValue();
                            inFormWidget.setLovKey(inKey);
                            // findValue may be called with a null uiValue; its result is used only
                            // when both values are non-null.
                            String lovValueExists = inFormWidget.getLov().findValue(UlcRequestContextFactory.currentUlcRequestContext(), uiValue);
                            if (uiValue != null && lovValueExists != null) {
                              inFormWidget.setValue(lovValueExists);
                            }
                          }
                        }
      );
    }
  }

  /**
   * Same reselect pattern as setPOD1Lov, but always builds an itinerary key for the given visit
   * key, which may be null.
   */
  private void setPodOPTLov(final java.io.Serializable inCvGkey, final IMetafieldForm inForm) {
    final IFormWidget podOptWidget = inForm.getFormWidget(OrdersField.EQO_POD_OPTIONAL);
    if (podOptWidget != null) {
      podOptWidget.accept(new AbstractFormWidgetVisitor() {
                            @Override
                            public void visit(AbstractLovFormWidget inFormWidget) {
                              String uiValue = inFormWidget.getUiValue();
                              inFormWidget.setLovKey(new ItineraryLovKey(inCvGkey, "OB_POD/DEST"));
                              String lovValueExists = inFormWidget.getLov().findValue(UlcRequestContextFactory.currentUlcRequestContext(), uiValue);
                              if (uiValue != null && lovValueExists != null) {
                                inFormWidget.setValue(lovValueExists);
                              }
                            }
                          }
      );
    }
  }

  /**
   * POD1 and POL both route to setCategory, so a change to either port recomputes the category
   * from both current values.
   */
  private void createListenerForPod(final IMetafieldForm inForm, final RequestContext inContext) {
    final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
    if (pod1Widget != null) {
      pod1Widget.addFormValueListener(new AbstractCarinaFormValueListener() {
                                        @Override
                                        public void safeValueChanged(FormValueEvent inEvent) {
                                          setCategory(inForm, inContext);
                                        }
                                      }
      );
    }

  }

  private void createListenerForPol(final IMetafieldForm inForm, final RequestContext inContext) {
    final IFormWidget polWidget = inForm.getFormWidget(OrdersField.EQO_POL);
    if (polWidget != null) {
      polWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                                       @Override
                                       public void safeValueChanged(FormValueEvent inEvent) {
                                         setCategory(inForm, inContext);
                                       }
                                     }
      );
    }
  }

  /**
   * Reads both ports at event time; a missing widget or an empty value passes a null key to the
   * category lookup.
   */
  private void setCategory(final IMetafieldForm inForm, final RequestContext inContext) {
    final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
    final IFormWidget polWidget = inForm.getFormWidget(OrdersField.EQO_POL);

    Serializable podGkey = null;
    Serializable polGkey = null;

    if (pod1Widget != null) {
      podGkey = (Serializable) pod1Widget.getValue();
    }

    if (polWidget != null) {
      polGkey = (Serializable) polWidget.getValue();
    }
    setBookingCategory(inForm, podGkey, polGkey, inContext);
  }

  /**
   * The facade derives the category from the POD and POL keys. The result, including null, is
   * written to the category widget if that widget exists.
   */
  private void setBookingCategory(final IMetafieldForm inForm, Serializable inPodGkey, Serializable inPolGkey, RequestContext inContext) {
    final IFormWidget categoryWidget = inForm.getFormWidget(OrdersField.EQO_CATEGORY);
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
    UnitCategoryEnum category = ordersBizFacade.getBookingCategory(inContext.getUserContext(), mc, inPodGkey, inPolGkey);
    if (categoryWidget != null) {
      categoryWidget.setValue(category);
    }
  }

  private static final Logger LOGGER = Logger.getLogger(ExportBookingMetafieldFormViewFactory.class);
}
