/*
 * Edits a list of cargo address line items, each a business unit, an address type and a set of
 * contact fields, through a batching line-item form with a summary table and a two-column form.
 * When the user picks a business unit, a listener looks up that unit's contact details and copies
 * them into the contact fields. Business unit and state are stored in each table row twice: once
 * as a display code and once as a gkey. setValueInTableModel writes both, and getValueForWidget
 * reads the gkey back, so these two overrides must be changed together.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoCompoundField;
import com.talbero.argo.ulc.server.application.view.component.AbstractBatchingLineItemFormWidget;
import com.talbero.framework.ReferenceField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractTextFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.ServiceOrderField;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;
import java.util.Map;

public class CargoAddressFormWidget extends AbstractBatchingLineItemFormWidget {

	public CargoAddressFormWidget(FieldUsage inFieldUsage, boolean inOpenInNewRowMode) {
        super(inFieldUsage, "CargoServiceOrderAddress", " ", "CONTACT DETAILS", inOpenInNewRowMode);
    }

    @Override
    protected ULCComponent createComponent() {
        ULCComponent component = super.createComponent();

        // The listener is attached only after super.createComponent has returned, so the business
        // unit widget is looked up after the base class has built the form.
        createListenersForBzu();
        return component;
    }

    private void createListenersForBzu() {
        final IFormWidget bzuWdgt = getFormWidget(ServiceOrderField.CRGSOADDR_BZU);
        // Every change to the business unit widget refills the contact fields from that unit,
        // overwriting anything already typed into them.
        bzuWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            protected void safeValueChanged(FormValueEvent inEvent) {
                // The value is read from the widget, not from the event, and is cast to Long, so
                // the widget must hold the unit's gkey as a Long. A cleared widget gives null, and
                // populateContactDetails ignores it.
                populateContactDetails((Long) bzuWdgt.getValue());
            }
        });
    }

    @Override
    protected void setValueInTableModel(MetafieldId inMetafieldId, Object inValue, ValueObject inVao) {
        // For the business unit, inValue is its gkey. The row gets the unit's BZU_ID for display
        // and keeps the gkey in CRGSOADDR_CT_BZU_GKEY so that getValueForWidget can restore the
        // selection.
        if (ServiceOrderField.CRGSOADDR_BZU.equals(inMetafieldId)) {
            Serializable primaryKey = (Serializable) inValue;
            String bzuId = (String) ViewHelper.getEntityFieldValue("ScopedBizUnit", (Serializable) inValue,
                    ArgoRefField.BZU_ID);
            inVao.setFieldValue(inMetafieldId, bzuId);
            inVao.setFieldValue(ServiceOrderField.CRGSOADDR_CT_BZU_GKEY, primaryKey);
        } else if (ServiceOrderField.CRGSOADDR_CT_STATE.equals(inMetafieldId)) {
            Serializable primaryKey = (Serializable) inValue;
            String stateCode = null;
            // A cleared state skips the lookup, so both the state code and the state gkey in the
            // row become null.
            if(inValue!=null){
            stateCode = (String) ViewHelper.getEntityFieldValue("RefState", (Serializable) inValue,
                    ReferenceField.STATE_CODE);
            }
            inVao.setFieldValue(inMetafieldId, stateCode);
            inVao.setFieldValue(ServiceOrderField.CRGSOADDR_CT_STATE_GKEY, primaryKey);
        } else {
            // All other fields are stored unchanged by the base class.
            super.setValueInTableModel(inMetafieldId, inValue, inVao);
        }

    }


    /**
     * A null gkey returns at once and leaves the contact fields as they are. Otherwise, all
     * thirteen contact fields of the business unit are fetched in one lookup. If the lookup
     * returns null, nothing is changed.
     */
    private void populateContactDetails(Serializable inBzuGkey) {
        if (inBzuGkey == null) {
            return;
        }
        MetafieldIdList queryfields = new MetafieldIdList();
        queryfields.add(ArgoCompoundField.BZU_CT_NAME);
        queryfields.add(ArgoCompoundField.BZU_CT_ADDR1);
        queryfields.add(ArgoCompoundField.BZU_CT_ADDR2);
        queryfields.add(ArgoCompoundField.BZU_CT_ADDR3);
        queryfields.add(ArgoCompoundField.BZU_CT_CITY);
        queryfields.add(ArgoCompoundField.BZU_CT_MAIL_CODE);
        queryfields.add(ArgoCompoundField.BZU_CT_STATE);
        queryfields.add(ArgoCompoundField.BZU_CT_COUNTRY);
        queryfields.add(ArgoCompoundField.BZU_CT_EMAIL);
        queryfields.add(ArgoCompoundField.BZU_CT_FAX);
        queryfields.add(ArgoCompoundField.BZU_CT_TEL);
        queryfields.add(ArgoCompoundField.BZU_CT_SMS);
        queryfields.add(ArgoCompoundField.BZU_CT_WEBSITE);
        ValueObject vao = ViewHelper.getEntityFieldValues("ScopedBizUnit", inBzuGkey, queryfields, false);

        if (vao != null) {
            // Each call pairs a form field with the matching business unit contact field. A new
            // contact field must be added both to queryfields above and here, or it will never be
            // filled.
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_NAME, vao, ArgoCompoundField.BZU_CT_NAME);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_ADDR1, vao, ArgoCompoundField.BZU_CT_ADDR1);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_ADDR2, vao, ArgoCompoundField.BZU_CT_ADDR2);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_ADDR3, vao, ArgoCompoundField.BZU_CT_ADDR3);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_CITY, vao, ArgoCompoundField.BZU_CT_CITY);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_MAIL_CODE, vao, ArgoCompoundField.BZU_CT_MAIL_CODE);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_STATE, vao, ArgoCompoundField.BZU_CT_STATE);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_COUNTRY, vao, ArgoCompoundField.BZU_CT_COUNTRY);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_EMAIL, vao, ArgoCompoundField.BZU_CT_EMAIL);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_FAX, vao, ArgoCompoundField.BZU_CT_FAX);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_TEL, vao, ArgoCompoundField.BZU_CT_TEL);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_SMS, vao, ArgoCompoundField.BZU_CT_SMS);
            setFieldValue(ServiceOrderField.CRGSOADDR_CT_WEBSITE, vao, ArgoCompoundField.BZU_CT_WEBSITE);
        }

    }

    /**
     * Form fields that have no widget in this form are skipped. Text widgets also get fireEvent
     * after their value is set; other widget kinds only receive setValue with false.
     */
    private void setFieldValue(MetafieldId inFormField, ValueObject inVao, MetafieldId inQueryField) {
        IFormWidget fldwdgt = getFormWidget(inFormField);
        if (inVao != null && fldwdgt != null) {
            fldwdgt.setValue(inVao.getFieldValue(inQueryField), false);

            if (fldwdgt instanceof AbstractTextFormWidget) {
                AbstractTextFormWidget wdgt = (AbstractTextFormWidget) fldwdgt;
                wdgt.fireEvent();
            }
        }
    }

    @Override
    protected void setWidgetValue( IFormWidget inFormWidget, Object inValue ) {
        // Values set through the base class pass true to setValue, unlike the false that
        // setFieldValue passes when copying contact details.
        inFormWidget.setValue( inValue, true );
    }

    /**
     * These fifteen fields are the ones the form edits, and CargoAddressLayoutStrategy places the
     * same fifteen.
     */
    protected MetafieldIdList getFormFields() {
        MetafieldIdList ctFields = new MetafieldIdList();

        ctFields.add(ServiceOrderField.CRGSOADDR_BZU);
        ctFields.add(ServiceOrderField.CRGSOADDR_TYPE);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_NAME);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_ADDR1);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_ADDR2);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_ADDR3);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_CITY);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_MAIL_CODE);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_STATE);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_COUNTRY);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_EMAIL);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_FAX);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_TEL);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_SMS);
        ctFields.add(ServiceOrderField.CRGSOADDR_CT_WEBSITE);

        return ctFields;
    }

    @Override
    protected MetafieldIdList getTableFields() {
        // The table shows six of the fifteen fields. Business unit and state appear as the codes
        // written by setValueInTableModel, not as gkeys.
        MetafieldIdList tbledsplyflds = new MetafieldIdList();
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_BZU);
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_TYPE);
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_CT_NAME);
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_CT_CITY);
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_CT_STATE);
        tbledsplyflds.add(ServiceOrderField.CRGSOADDR_CT_COUNTRY);
        return tbledsplyflds;
    }


    protected ILayoutStrategy createLayout() {
        return new CargoAddressLayoutStrategy();
    }

    /**
     * This is the reverse of setValueInTableModel: the business unit and state widgets are given
     * the stored gkey rather than the displayed code.
     */
    protected Object getValueForWidget(MetafieldId inMetafieldId, ValueHolder inValues) {

        if (ServiceOrderField.CRGSOADDR_BZU.equals(inMetafieldId)) {
            return inValues.getFieldValue(ServiceOrderField.CRGSOADDR_CT_BZU_GKEY);

        } else if (ServiceOrderField.CRGSOADDR_CT_STATE.equals(inMetafieldId)) {
            return inValues.getFieldValue(ServiceOrderField.CRGSOADDR_CT_STATE_GKEY);

        } else if (ServiceOrderField.CRGSOADDR_CT_STATE_GKEY.equals(inMetafieldId) ||
                ServiceOrderField.CRGSOADDR_CT_STATE_CODE.equals(inMetafieldId)) {
            // The state gkey and state code fields are given no value by this method.
            return null;

        } else {
            return super.getValueForWidget(inMetafieldId, inValues);
        }

    }


    /**
     * Places the fields in rows of two, business unit and type first; the website field sits alone
     * in the last row.
     */
    private static class CargoAddressLayoutStrategy extends NullSafeLayoutStrategy {

        @Override
        protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
            TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inOrderedFormWidgets);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_BZU);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_TYPE);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_NAME);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_ADDR1);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_ADDR2);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_ADDR3);


            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_CITY);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_MAIL_CODE);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_STATE);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_COUNTRY);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_EMAIL);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_FAX);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_TEL);
            panel.addRightFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_SMS);

            panel.addLeftFieldAndLabel(ServiceOrderField.CRGSOADDR_CT_WEBSITE);


            return panel.getComponent();

        }
    }

}
