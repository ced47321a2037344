/*
 * Builds equipment loadout order forms with a dedicated layout and links their fields through
 * value listeners. When the view is configured, the complex widget is preset from the request
 * context. After that, choosing a line narrows the vessel visit lookup to that line's active
 * visits. Choosing a vessel visit fills the port of loading from the visit's facility and rebuilds
 * both discharge-port lookups from the visit's itinerary. Setup runs in one try block, so an
 * exception is logged and the remaining listeners are not attached.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.canoo.ulc.community.lookup.application.ULCLookupTextField;
import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.ulc.server.application.view.form.EquipmentLoadoutOrderLayoutStrategy;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class EquipmentLoadoutOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

    public EquipmentLoadoutOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
        super(inForm, inFormAction);
    }

    /**
     * Lays the form out with the equipment loadout order strategy instead of the default one.
     */
    protected ILayoutStrategy createLayout() {
        return new EquipmentLoadoutOrderLayoutStrategy();
    }

    /**
     * The base configuration runs first so the form's widgets exist before they are looked up
     * here.
     */
    @Override
    protected void configureView(final IMetafieldFormView inView) {
        super.configureView(inView);
        final IMetafieldForm form = inView.getForm();
        try {
            final RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
            final IFormWidget complexWidget = form.getFormWidget(OrdersField.EQO_COMPLEX);
            // The complex is preset only when the form actually contains that widget.
            if (complexWidget != null) {
                complexWidget.setValue(ContextHelper.getComplexKey(context));
            }
            // If the line widget is absent, the NullPointerException here skips both vessel-visit
            // listeners and is only logged.
            createLineListenerForVesVisit(form, context);
            createVesselVisitListenerForPol(form);
            createVesselVisitListenerForPod1AndPodOpt(form);
        } catch (Exception e) {
            LOGGER.error("configureView in EquipmentLoadoutOrderTableViewController: " + e.toString());
        }
    }

    /**
     * The line value is read when the change event fires, not when the listener is attached, while
     * the request context is the one captured at configuration time. The visitor body runs only
     * when the vessel visit widget is a lookup widget.
     */
    private void createLineListenerForVesVisit(final IMetafieldForm inForm, final RequestContext inContext) {
        final IFormWidget lineFormWidget = inForm.getFormWidget(OrdersField.EQO_LINE);
        final IFormWidget vesselvisitFormWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(final FormValueEvent inEvent) {
                vesselvisitFormWidget.accept(new AbstractFormWidgetVisitor() {
                    public void visit(final AbstractLovFormWidget inFormWidget) {
                        final Serializable lineGkey = (Serializable) lineFormWidget.getValue();
                        // Compound id: the carrier visit's details, then its vehicle name, shown
                        // as the second label beside the visit id.
                        final MetafieldId vesselname = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_CVD, ArgoBizMetafield.CARRIER_VEHICLE_NAME);
                        final DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineGkey, new MetafieldId[]{ArgoField.CV_ID, vesselname}, inContext, false);
                        final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                        lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
                        lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
                        inFormWidget.setLovKey(lovKey);
                    }
                });
            }
        });
    }

    /**
     * Fills the port of loading in two lookups: vessel visit, then its facility key, then that
     * facility's routing point. If any step yields null, the port of loading is left unchanged,
     * not cleared. Both keys are cast to Long.
     */
    private void createVesselVisitListenerForPol(final IMetafieldForm inForm) {
        final IFormWidget vesVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(final FormValueEvent inEvent) {
                if (vesVisitWidget.getValue() != null) {
                    final Object facility = ViewHelper.getEntityFieldValue("CarrierVisit", (Long) vesVisitWidget.getValue(), ArgoField.CV_FACILITY);
                    if (facility != null) {
                        final Object vesVisitPol = ViewHelper.getEntityFieldValue("Facility", (Long) facility, ArgoField.FCY_ROUTING_POINT);
                        if (vesVisitPol != null) {
                            final IFormWidget polWidget = inForm.getFormWidget(OrdersField.EQO_POL);
                            polWidget.setValue(vesVisitPol);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both discharge-port lookups are rebuilt on every visit change, including when the visit is
     * cleared and its value is null.
     */
    private void createVesselVisitListenerForPod1AndPodOpt(final IMetafieldForm inForm) {

        final IFormWidget vesVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        vesVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(final FormValueEvent inEvent) {
                setPOD1Lov((Serializable) vesVisitWidget.getValue(), inForm);
                setPodOPTLov((Serializable) vesVisitWidget.getValue(), inForm);
            }
        });
    }

    /**
     * The current text is captured before the lookup key changes. It is restored only if it is
     * non-null and still found in the new visit's OB_POD list. For example, a port missing from
     * the new itinerary makes findValue return null, so the old text is not put back.
     */
    private void setPOD1Lov(final Serializable inCvGkey, final IMetafieldForm inForm) {
        final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
        pod1Widget.accept(new AbstractFormWidgetVisitor() {
            public void visit(final AbstractLovFormWidget inFormWidget) {
                final ULCLookupTextField pod1Component = (ULCLookupTextField) inFormWidget.getComponent();
                final String pod1 = pod1Widget.getUiValue();
                inFormWidget.setLovKey(new ItineraryLovKey(inCvGkey, "OB_POD"));
                final RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
                final String valueExists = inFormWidget.getLov().findValue(context, pod1);
                if (pod1 != null && valueExists != null)
                    pod1Component.setText(pod1);
            }
        });
    }

    /**
     * Unlike setPOD1Lov, this only swaps the lookup key and does not re-check the entered value.
     */
    private void setPodOPTLov(final Serializable inCvGkey, final IMetafieldForm inForm) {
        final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD_OPTIONAL);
        pod1Widget.accept(new AbstractFormWidgetVisitor() {
            public void visit(final AbstractLovFormWidget inFormWidget) {
                inFormWidget.setLovKey(new ItineraryLovKey(inCvGkey, "OB_POD/DEST"));
            }
        });
    }

    /**
     * Used only by configureView to log setup failures.
     */
    private static final Logger LOGGER = Logger.getLogger(EquipmentLoadoutOrderMetafieldFormViewFactory.class);
}
