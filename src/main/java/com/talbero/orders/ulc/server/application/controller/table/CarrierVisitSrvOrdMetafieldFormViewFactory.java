/*
 * Builds carrier visit service order forms whose layout depends on a carrier mode and whose fields
 * react to the selected carrier visit. The mode given at construction goes to the layout strategy.
 * configureView, after the default setup, attaches a listener to the carrier visit widget. When a
 * visit is chosen, that listener fills the start and completion dates from the visit details' ETA
 * and ETD, and for vessel visits points the order line list of values at that visit's lines.
 * configureField makes the status field view-only.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.controller.form.CarrierVisitSrvOrdLayoutStartegy;
import com.talbero.orders.web.OrdersGuiMetafield;

public class CarrierVisitSrvOrdMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

    /**
     * The mode passed in by the table controller; it may be null and is used only for the layout
     * strategy.
     */
    private String _mode;

    public CarrierVisitSrvOrdMetafieldFormViewFactory(Form inForm, FormAction inFormAction, String inCarrierMode) {
        super(inForm, inFormAction);
        _mode = inCarrierMode;
    }

    @Override
    protected ILayoutStrategy createLayout() {
        return new CarrierVisitSrvOrdLayoutStartegy(_mode);
    }

    /**
     * The listener is attached after the default setup, because it looks up widgets that the
     * default setup has already placed on the form.
     */
    @Override
    protected void configureView(IMetafieldFormView inView) {
        super.configureView(inView);

        IMetafieldForm form = inView.getForm();
        createCarrierVisitListener(form);
    }

    /**
     * The listener reacts to each value change on the carrier visit widget. If the form has no
     * such widget, no listener is added and the dates and line list stay under default behaviour.
     */
    private void createCarrierVisitListener(final IMetafieldForm inForm) {
        final IFormWidget cvWidget = inForm.getFormWidget(OrdersField.CVSO_CARRIER_VISIT);
        if (cvWidget != null) {
            cvWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(FormValueEvent inEvent) {
                    // A cleared visit changes nothing, so previously filled dates and the line
                    // list keep their values.
                    if(cvWidget.getValue() != null) {
                        // The visit key leads to its visit details key, which is then used for the
                        // ETA, ETD and vessel lookups.
                        Object cvd = ViewHelper.getEntityFieldValue("CarrierVisit", (Long)cvWidget.getValue(), ArgoField.CV_CVD);
                        if(cvd != null) {
                            Object eta = ViewHelper.getEntityFieldValue("VisitDetails", (Long)cvd, ArgoField.CVD_E_T_A);
                            Object etd = ViewHelper.getEntityFieldValue("VisitDetails", (Long) cvd, ArgoField.CVD_E_T_D);
                            IFormWidget startDate = inForm.getFormWidget(OrdersField.SRVO_START_DATE);
                            IFormWidget complDate = inForm.getFormWidget(OrdersField.SRVO_COMPLETION_DATE);
                            // Each date is set only if its widget is on this layout. ETA goes to
                            // the start date and ETD to the completion date, and either may be set
                            // to null if the visit has none.
                            if(startDate != null) {
                                startDate.setValue(eta);
                            }
                            if(complDate != null) {
                                complDate.setValue(etd);
                            }
                        }
                        // Reads the carrier visit recorded on the visit details and then that
                        // visit's carrier mode. The order line list is re-keyed only when the mode
                        // is vessel.
                        Object cvdCv = ViewHelper.getEntityFieldValue("VisitDetails", (Long)cvd, ArgoField.CVD_CV);
                        Object carrierMode = ViewHelper.getEntityFieldValue("CarrierVisit", (Long) cvdCv, ArgoField.CV_CARRIER_MODE);

                        if(LocTypeEnum.VESSEL.equals(carrierMode)) {
                            populateOrderLines(inForm, (Long)cvd);
                        }

                    }
                }
            });
        }
    }

    /**
     * Replaces the order line widget's list of values with one keyed by the given visit details
     * key, so the choices follow the selected vessel visit. A missing widget or one that is not a
     * list-of-values widget is left alone.
     */
    private void populateOrderLines(final IMetafieldForm inForm, final Long inVvdGkey) {
        IFormWidget cvsoLineWidget = inForm.getFormWidget(OrdersGuiMetafield.SRVO_LINE);
        if (cvsoLineWidget != null && cvsoLineWidget instanceof AbstractLovFormWidget) {
            ParentDependentLovKey parentDependentLovKey = new ParentDependentLovKey("vesselLov.vvdLines", inVvdGkey);
            ((AbstractLovFormWidget)cvsoLineWidget).setLovKey(parentDependentLovKey);
        }
   }

    /**
     * Status is shown view-only in every form this factory builds, through an override wrapping
     * the original usage; all other fields keep the default configuration.
     */
    protected FieldUsage configureField(FieldUsage inField) {
        if (OrdersField.SRVO_STATUS.equals(inField.getMetafieldId())) {
            OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
            override.setDisplayMode(DisplayMode.VIEW_ONLY);
            return override;
        }

        return super.configureField(inField);
    }
}
