/*
 * Controls the booking edit form by adjusting widgets once the framework builds them and by wiring
 * value listeners, so that choosing one field refreshes the fields that depend on it. configure
 * does the setup: two settings switch name fields to mixed case; a line change rebuilds the vessel
 * visit LoV; a vessel visit change fills POL from its facility's routing point and swaps the POD1
 * and optional POD LoVs. When unit category is system derived, a POD1 or POL change also
 * recomputes the category through the orders facade. afterValuesAssigned then re-matches the
 * loaded POD values against their LoVs.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.IValidationModel;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.DelegatingFieldUsage;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.ILetterCaseAwareWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryConfig;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.portal.IOrdersBizFacade;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Widgets are looked up again by field id on each use, and every lookup here is null-checked, so a
 * field the form does not show is simply skipped.
 */
public class BookingOrderEditFormController extends FormController {

    //Customizing for booking screen
    @Override
    protected ICarinaWidget createFormWidget(FieldUsage inFieldUsage) {
        FieldUsage usage = inFieldUsage;
        // The booking table key field is wrapped so that it reports EDITABLE whatever display mode
        // its usage carries; every other usage passes through unchanged.
        if (OrdersGuiMetafield.ORD_EQO_EQOI_BOOKING_TABLE_KEY.equals(usage.getMetafieldId())) {
            usage = new DelegatingFieldUsage(usage) {
                public DisplayMode getDisplayMode() {
                    return DisplayMode.EDITABLE;
                }
            };
        }
        return super.createFormWidget(usage);
    }

    @Override
    public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {
        // The booking table widget ignores inValue and shows the first key in the "source"
        // attribute list. For source [42, 57] it gets 42, and for a missing or empty list it gets
        // null.
        if (OrdersGuiMetafield.ORD_EQO_EQOI_BOOKING_TABLE_KEY.equals(inWidget.getMetafieldId())) {
            List<Serializable> gkeys = (List<Serializable>) getAttribute("source");
            Serializable gkey = (gkeys == null || gkeys.isEmpty()) ? null : gkeys.get(0);
            inWidget.setValue(gkey);
        } else {
            super.setWidgetValue(inWidget, inValue);
        }
    }

    @Override
    protected void configure() {
        super.configure();
        // When shipper and consignee are entered by name, both name widgets get MIXED case
        // sensitivity; each must implement ILetterCaseAwareWidget, or the cast throws
        // ClassCastException.
        if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(FrameworkPresentationUtils.getUserContext())) {
            ICarinaWidget shipperWidget = getFormWidget(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
            if (shipperWidget != null) {
                ((ILetterCaseAwareWidget) shipperWidget).setCaseSensitivity(IValidationModel.MIXED);
            }
            ICarinaWidget consigneeWidget = getFormWidget(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
            if (consigneeWidget != null) {
                ((ILetterCaseAwareWidget) consigneeWidget).setCaseSensitivity(IValidationModel.MIXED);
            }
        }

        // The agent name widget gets the same treatment under its own setting, independently of
        // the shipper and consignee setting.
        if (ArgoConfig.AGENT_USING_NAME.isOn(FrameworkPresentationUtils.getUserContext())) {
            ICarinaWidget agentWidget = getFormWidget(OrdersBizMetafield.EQO_AGENT_AS_STRING);
            if (agentWidget != null) {
                ((ILetterCaseAwareWidget) agentWidget).setCaseSensitivity(IValidationModel.MIXED);
            }
        }


        //Set the line Widget vesvisit for only active vesvisits.
        final ICarinaWidget lineFormWidget = getFormWidget(OrdersField.EQO_LINE);
        // This listener sits outside the try block, so it stays registered even if a later setup
        // step throws; its effect is the same as acceptLineValue, which
        // createLineListenerForVesVisit also registers.
        if (lineFormWidget != null) {
            lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    final Serializable lineGkey = (Serializable) lineFormWidget.getValue();
                    final DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineGkey,
                            new MetafieldId[]{ArgoBizMetafield.CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY},
                            PresentationContextUtils.getRequestContext(), false);
                    final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);

                    lovKey.setStyle(Style.LABEL_ONLY);
                    final ICarinaLovWidget vesselvisitFormWidget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_VESSEL_VISIT);
                    if (vesselvisitFormWidget != null) {
                        vesselvisitFormWidget.setLovKey(lovKey);
                    }
                }
            });
        }

        // Any exception below is logged and swallowed, so configure still returns. Steps after the
        // failing one are skipped, which leaves their listeners unregistered.
        try {

            ICarinaWidget complexWidget = getFormWidget(OrdersField.EQO_COMPLEX);
            if (complexWidget != null) {
                // The complex field is preset from the user context's complex key each time
                // configure runs.
                complexWidget.setValue(ContextHelper.getComplexKey(FrameworkPresentationUtils.getUserContext()));
            }

            createLineListenerForVesVisit();
            createVesselVisitListenerForPol();
            createVesselVisitListenerForPod1AndPodOpt();

            // The POD1 and POL listeners that derive the booking category are added only under
            // this setting.
            if (InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(FrameworkPresentationUtils.getUserContext())) {

                createListenerForPod();
                createListenerForPol();
            }

        } catch (Exception e) {
            // Only e.toString() is logged, so the stack trace is not recorded.
            LOGGER.error("configureView in BookingOrderEditFormController: " + e.toString());
        }

    }

    /**
     * Registers a listener on the line widget that passes the widget to acceptLineValue on each
     * value change; no listener is added when the form has no line field.
     */
    private void createLineListenerForVesVisit() {
        final ICarinaWidget lineFormWidget = getFormWidget(OrdersField.EQO_LINE);
        if (lineFormWidget != null) {
            lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    acceptLineValue(lineFormWidget);
                }
            });

        }
    }


    /**
     * Replaces the vessel visit LoV with a label-only one built from the query for the line
     * currently held in inLineWidget. A null line key is passed to the query builder as it is.
     */
    private void acceptLineValue(ICarinaWidget inLineWidget) {
        final ICarinaLovWidget vesselvisitFormWidget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_VESSEL_VISIT);

        if (vesselvisitFormWidget != null) {
            final Serializable lineGkey = (Serializable) inLineWidget.getValue();
            final DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineGkey,
                    new MetafieldId[]{ArgoBizMetafield.CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY},
                    PresentationContextUtils.getRequestContext(), false);
            final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);

            lovKey.setStyle(Style.LABEL_ONLY);

            vesselvisitFormWidget.setLovKey(lovKey);
        }
    }

    /**
     * On a vessel visit change, this follows two lookups, visit to facility and then facility to
     * routing point, and writes the routing point into POL. If the visit is cleared, or either
     * lookup yields null, POL keeps its value.
     */
    private void createVesselVisitListenerForPol() {
        final ICarinaWidget vesVisitWidget = getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        if (vesVisitWidget != null) {
            vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    //When vesvisit is selected, get the POL associated with that. Get the facility from carrier Visit.
                    // Get POL field from facility.
                    if (vesVisitWidget.getValue() != null) {
                        // The visit widget value is used directly as a CarrierVisit primary key,
                        // so it must be a Long.
                        Object facility = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit",
                                (Long) vesVisitWidget.getValue(), ArgoField.CV_FACILITY);
                        if (facility != null) {
                            Object vesVisitPol = FrameworkPresentationUtils.getEntityFieldValue("Facility", (Long) facility, ArgoField.FCY_ROUTING_POINT);
                            if (vesVisitPol != null) {
                                final ICarinaWidget polWidget = getFormWidget(OrdersField.EQO_POL);
                                if (polWidget != null) {
                                    polWidget.setValue(vesVisitPol);
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * On a vessel visit change, this chooses the POD1 LoV from the visit's facility. It always
     * resets the optional POD LoV, even when the visit is cleared and its key is null.
     */
    private void createVesselVisitListenerForPod1AndPodOpt() {
        final ICarinaWidget vesVisitWidget = getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        if (vesVisitWidget != null) {
            vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {

                    Object facility = null;
                    //When vesvisit is selected, get its facility to decide which POD1 LoV applies.
                    if (vesVisitWidget.getValue() != null) {
                        facility = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Long) vesVisitWidget.getValue(), ArgoField.CV_FACILITY);
                    }

                    // Without a facility, for example after the visit is cleared, POD1 keeps its
                    // current LoV.
                    if (facility != null) {
                        MetafieldIdList lst = new MetafieldIdList();
                        lst.add(ArgoField.FCY_IS_NON_OPERATIONAL);
                        // Scoping is off for this lookup. A missing facility row yields an empty
                        // ValueObject rather than null, so vao is never null here.
                        final ValueObject vao = retrieveValueObjectForEntity("Facility", (Serializable) facility, lst, false);
                        Object nonOpFcy = vao.getFieldValue(ArgoField.FCY_IS_NON_OPERATIONAL);
                        // Boolean.TRUE.equals treats null and non-Boolean values as false. Only an
                        // explicit true selects the routing point LoV; otherwise POD1 uses the
                        // ItineraryLovKey built from the visit key and "OB_POD".
                        if (Boolean.TRUE.equals(nonOpFcy)) {
                            BookingOrderEditFormController.this.setPOD1Lov(LovKeyFactory.valueOf("argoLov.routingPoint"));
                        } else {
                            BookingOrderEditFormController.this.setPOD1Lov(new ItineraryLovKey((Serializable) vesVisitWidget.getValue(), "OB_POD"));
                        }

                    }

                    BookingOrderEditFormController.this.setPodOPTLov((Serializable) vesVisitWidget.getValue());
                }
            });
        }
    }

    /**
     * Loads the listed fields of one entity row by primary key through the crudBizDelegate bean,
     * with a full left outer join and UI formatting turned off. When the response holds no object
     * for the entity, it logs a warning and returns an empty ValueObject of that entity name, so
     * callers never receive null.
     */
    private static ValueObject retrieveValueObjectForEntity(final String inEntityName, final Serializable inPrimaryKey,
                                                            final MetafieldIdList inFieldIdLst, final boolean inIsScopingEnabled) {
        final RequestContext context = PresentationContextUtils.getRequestContext();

        final DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inPrimaryKey)).addDqFields(inFieldIdLst)
                .setFullLeftOuterJoin(true).setFormatResultsForUI(false);
        dq.setScopingEnabled(inIsScopingEnabled);

        final CrudBizDelegate crudDelegate = (CrudBizDelegate) context.getBean("crudBizDelegate");
        final BizResponse bizResponse = crudDelegate.processQuery(context, dq);
        final ValueObject vh = bizResponse.getValueObject(inEntityName);
        if (vh == null) {
            LOGGER.warn("retrieveValueObjectForEntity: found no object of class <" + inEntityName + "> with key <" + inPrimaryKey
                    + ">");
            return new ValueObject(inEntityName);
        }

        return vh;
    }

    /**
     * Swaps the POD1 LoV while keeping the user's entry where possible. The displayed value is
     * read before setLovKey, then looked up in the new LoV, and assigned only when found. If POD1
     * showed nothing, or the new LoV lacks the shown value, the widget is left as setLovKey leaves
     * it.
     */
    private void setPOD1Lov(LovKey inKey) {
        final ICarinaLovWidget pod1Widget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_POD1);
        if (pod1Widget != null) {
            String uiValue = pod1Widget.getUiValue();
            pod1Widget.setLovKey(inKey);
            String lovValueExists = pod1Widget.getLov().findValue(PresentationContextUtils.getRequestContext(), uiValue);
            if (uiValue != null && lovValueExists != null) {
                pod1Widget.setValue(lovValueExists);
            }
        }
    }

    /**
     * Does the same re-matching as setPOD1Lov for the optional POD, with the LoV always built from
     * the given visit key and "OB_POD/DEST".
     */
    private void setPodOPTLov(Serializable inCvGkey) {
        final ICarinaLovWidget podOptWidget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_POD_OPTIONAL);
        if (podOptWidget != null) {
            String uiValue = podOptWidget.getUiValue();
            podOptWidget.setLovKey(new ItineraryLovKey(inCvGkey, "OB_POD/DEST"));
            String lovValueExists = podOptWidget.getLov().findValue(PresentationContextUtils.getRequestContext(), uiValue);
            if (uiValue != null && lovValueExists != null) {
                podOptWidget.setValue(lovValueExists);
            }
        }
    }

    /**
     * Once the loaded values are assigned, each POD widget's displayed value is looked up in its
     * current LoV and set again only when found. The optional POD is handled before POD1, and a
     * widget with no displayed value or no match is left unchanged.
     */
    @Override
    protected void afterValuesAssigned() {
        super.afterValuesAssigned();
        final ICarinaLovWidget podOptWidget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_POD_OPTIONAL);
        if (podOptWidget != null) {
            String uiValue = podOptWidget.getUiValue();
            //Condition on Optional POD when not defined in the LoV before assigning it.
            String lovValueExists = podOptWidget.getLov().findValue(PresentationContextUtils.getRequestContext(), uiValue);
            if (uiValue != null && lovValueExists != null) {
                podOptWidget.setValue(lovValueExists);
            }
        }
        final ICarinaLovWidget pod1Widget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_POD1);
        if (pod1Widget != null) {
            String uiValue = pod1Widget.getUiValue();
            //Condition on POD1 when not defined in the LoV before assigning it.
            String lovValueExists = pod1Widget.getLov().findValue(PresentationContextUtils.getRequestContext(), uiValue);
            if (uiValue != null && lovValueExists != null) {
                pod1Widget.setValue(lovValueExists);
            }
        }
    }

    /**
     * Recomputes the booking category whenever POD1 changes; configure registers this only when
     * unit category is system derived.
     */
    private void createListenerForPod() {
        final ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
        if (pod1Widget != null) {
            pod1Widget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    setCategory();

                }
            });
        }
    }

    /**
     * The POL counterpart of createListenerForPod, so a change to either port recomputes the
     * category.
     */
    private void createListenerForPol() {
        final ICarinaWidget polWidget = getFormWidget(OrdersField.EQO_POL);
        if (polWidget != null) {
            polWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    setCategory();
                }
            });
        }
    }

    /**
     * Collects the current POD1 and POL keys, using null for any field the form lacks, and passes
     * them to setBookingCategory with POD first and POL second.
     */
    private void setCategory() {
        final ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
        final ICarinaWidget polWidget = getFormWidget(OrdersField.EQO_POL);
        Serializable podGkey = null;
        Serializable polGkey = null;
        if (pod1Widget != null) {
            podGkey = (Serializable) pod1Widget.getValue();
        }
        if (polWidget != null) {
            polGkey = (Serializable) polWidget.getValue();
        }
        setBookingCategory(podGkey, polGkey);
    }

    /**
     * Asks the ordersBizFacade bean for the category of the POD and POL pair, with a new message
     * collector on each call. The facade is called even when the category widget is absent; when
     * the widget is present, its result, null included, is written to it.
     */
    private void setBookingCategory(Serializable inPodGkey, Serializable inPolGkey) {
        final ICarinaWidget categoryWidget = getFormWidget(OrdersField.EQO_CATEGORY);
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
        UnitCategoryEnum category = ordersBizFacade.getBookingCategory(FrameworkPresentationUtils.getUserContext(), mc, inPodGkey, inPolGkey);
        if (categoryWidget != null) {
            categoryWidget.setValue(category);
        }
    }

    /**
     * Used by configure's error handling and by the not-found warning in
     * retrieveValueObjectForEntity.
     */
    private static final Logger LOGGER = Logger.getLogger(BookingOrderEditFormController.class);

}
