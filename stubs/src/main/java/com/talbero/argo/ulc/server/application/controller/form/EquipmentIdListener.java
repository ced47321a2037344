/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

/**
 * Listens to an equipment id widget: when the id changes, the equipment of that id is looked up and its
 * values (equipment type, operator) handed to populateAdditionalFields.
 */
public class EquipmentIdListener extends com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener {

    private final boolean _ignoreCase;
    private final boolean _reportNotFound;

    /**
     * @param inIgnoreCase     whether the id is looked up whatever the letter case it is typed in
     * @param inReportNotFound whether an id naming no equipment (or a cleared id) is reported too, with null values
     */
    public EquipmentIdListener(boolean inIgnoreCase, boolean inReportNotFound) {
        _ignoreCase = inIgnoreCase;
        _reportNotFound = inReportNotFound;
    }

    protected void safeValueChanged(CarinaFormValueEvent inEvent) {
        Object id = inEvent.getSource().getValue();
        if (id == null || id.toString().trim().length() == 0) {
            if (_reportNotFound) {
                populateAdditionalFields(null);
            }
            return;
        }
        String eqId = _ignoreCase ? id.toString().trim().toUpperCase() : id.toString().trim();
        java.io.Serializable[] keys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery("Equipment")
                .addDqPredicate(PredicateFactory.eq(ArgoRefField.EQ_ID_FULL, eqId)));
        if (keys.length == 0) {
            if (_reportNotFound) {
                populateAdditionalFields(null);
            }
            return;
        }
        ValueObject values = com.talbero.framework.ulc.server.application.view.ViewHelper.getEntityFieldValues("Equipment", keys[0],
                new com.talbero.framework.metafields.MetafieldIdList(new com.talbero.framework.metafields.MetafieldId[]{
                        ArgoRefField.EQ_EQUIP_TYPE, ArgoBizMetafield.EQUIPMENT_OPERATOR}), false);
        populateAdditionalFields(values);
    }

    /** Fills the form's other fields from the equipment's values (null only when not-found is reported). */
    protected void populateAdditionalFields(ValueHolder inEquipmentValues) {
    }
}
