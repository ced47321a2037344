/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

/**
 * Listens to an equipment id widget: when the id changes, the equipment of that id is looked up and its
 * values (equipment type, operator) handed to populateAdditionalFields.
 */
public class EquipmentIdListener extends com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener {

    private final boolean _reportUnknown;
    private final boolean _reportCleared;

    /**
     * @param inReportUnknown whether an id naming no equipment is reported too (with null values)
     * @param inReportCleared whether clearing the id is reported too (with null values)
     */
    public EquipmentIdListener(boolean inReportUnknown, boolean inReportCleared) {
        _reportUnknown = inReportUnknown;
        _reportCleared = inReportCleared;
    }

    protected void safeValueChanged(CarinaFormValueEvent inEvent) {
        Object id = inEvent.getSource().getValue();
        if (id == null || id.toString().trim().length() == 0) {
            if (_reportCleared) {
                populateAdditionalFields(null);
            }
            return;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("Equipment")
                .addDqPredicate(PredicateFactory.eq(ArgoRefField.EQ_ID_FULL, id.toString().trim().toUpperCase()))
                .addDqField(ArgoRefField.EQ_EQUIP_TYPE)
                .addDqField(ArgoBizMetafield.EQUIPMENT_OPERATOR);
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (result.getTotalResultCount() == 0) {
            if (_reportUnknown) {
                populateAdditionalFields(null);
            }
            return;
        }
        ValueObject values = new ValueObject("Equipment");
        values.setEntityPrimaryKey(result.getPrimaryKey(0));
        values.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, result.getValue(0, ArgoRefField.EQ_EQUIP_TYPE));
        values.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, result.getValue(0, ArgoBizMetafield.EQUIPMENT_OPERATOR));
        populateAdditionalFields(values);
    }

    /** Fills the form's other fields from the equipment's values (null: none found or id cleared). */
    protected void populateAdditionalFields(ValueHolder inEquipmentValues) {
    }
}
