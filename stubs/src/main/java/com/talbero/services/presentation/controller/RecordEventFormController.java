/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.presentation.controller;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The form that records an event on entities (the serviceables: the keys it is opened on). It looks up the
 * event types the user may record, and shows a field for each field the chosen event type updates.
 */
public class RecordEventFormController extends com.talbero.framework.presentation.ui.FormController {

    protected ValueObject[] _eventTypeValueHolders;
    protected Serializable[] _serviceables;
    protected Serializable[] _verifiedServiceables;
    protected String _eventTypeId;
    private boolean _setServiceables;
    private final List<ICarinaWidget> _updateFieldWidgets = new ArrayList<ICarinaWidget>();

    /** The form makes a new event: its fields are the event's, not read from the entity it is opened on. */
    public void populateData(Serializable inEntityGkey) {
        setEntityGkey(inEntityGkey);
    }

    /** The form's save records the event (the record-event command). */
    protected com.talbero.framework.presentation.ui.command.SubmitFormCommand createSubmitFormCommand() {
        com.talbero.services.presentation.command.RecordEventSubmitFormCommand command = new com.talbero.services.presentation.command.RecordEventSubmitFormCommand();
        command.setFormController(this);
        return command;
    }

    /** The keys of the entities the event is recorded on. */
    public Serializable[] getServiceableEntityGkeys() {
        return getPrimaryKeys();
    }

    /** The key of the entity the event is recorded for: the "baseEntityGkey" attribute, else the first serviceable. */
    public Serializable getBaseEntityGkey() {
        Object base = getAttribute("baseEntityGkey");
        if (base instanceof Serializable) {
            return (Serializable) base;
        }
        Serializable[] keys = getServiceableEntityGkeys();
        return keys == null || keys.length == 0 ? null : keys[0];
    }

    /** Whether configure takes the serviceables from the form's keys. */
    public void setSetServiceables(boolean inSetServiceables) {
        _setServiceables = inSetServiceables;
    }

    /** The serviceables that are given (non-null keys); null when there is none. */
    protected void setInternalVerifiedServiceables() {
        List<Serializable> verified = new ArrayList<Serializable>();
        Serializable[] keys = getServiceableEntityGkeys();
        if (keys != null) {
            for (Serializable key : keys) {
                if (key != null) {
                    verified.add(key);
                }
            }
        }
        _verifiedServiceables = verified.isEmpty() ? null : verified.toArray(new Serializable[0]);
    }

    protected void configure() {
        super.configure();
        if (_setServiceables) {
            _serviceables = getServiceableEntityGkeys();
        }
    }

    /** The event types the user may record here, one value object each. */
    protected ValueObject[] lookupAvailableEventTypes() {
        BizResponse response = getEventTypes(new BizRequest(FrameworkPresentationUtils.getUserContext()));
        QueryResult result = response.getQueryResult();
        if (result == null) {
            return new ValueObject[0];
        }
        ValueObject[] types = new ValueObject[result.getTotalResultCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = (ValueObject) result.getValueHolder(i);
        }
        return types;
    }

    /** Asks the business tier for the event types. */
    protected BizResponse getEventTypes(BizRequest inRequest) {
        inRequest.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), getServiceableEntityGkeys());
        return CrudDelegate.executeBizRequest(inRequest, "argGetEventTypes");
    }

    /** The fields the chosen event type updates (each keyed by its field id). */
    protected ValueHolder[] getUpdateFields() {
        BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
        req.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId);
        req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _verifiedServiceables);
        QueryResult result = CrudDelegate.executeBizRequest(req, "argGetEventTypeUpdateFields").getQueryResult();
        ValueHolder[] fields = new ValueHolder[result == null ? 0 : result.getTotalResultCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = result.getValueHolder(i);
        }
        return fields;
    }

    /** Shows a field for each update field, with its value from the map (null: empty). */
    protected void repaintDynamicFieldPanel(ValueHolder[] inUpdateFields, Map inValues) {
        _updateFieldWidgets.clear();
        for (ValueHolder field : inUpdateFields) {
            ICarinaWidget widget = createFormWidget(new FieldUsage(MetafieldIdFactory.valueOf(String.valueOf(field.getEntityPrimaryKey()))));
            if (inValues != null) {
                widget.setValue(inValues.get(widget.getMetafieldId()), false);
            }
            _updateFieldWidgets.add(widget);
        }
    }

    public List<ICarinaWidget> getUpdateFieldWidgets() {
        return _updateFieldWidgets;
    }
}
