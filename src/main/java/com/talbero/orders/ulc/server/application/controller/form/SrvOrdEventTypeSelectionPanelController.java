/*
 * Builds a panel for choosing a service-order event type and keeps its dependent widgets in step
 * with that choice. The panel is created lazily on the first call to getPanel. Its event-type list
 * is then filled from a "getServiceTypes" business request, with duplicate event ids merged. When
 * the user picks an entry, the matching row's description and billable flag are copied into
 * sibling widgets. isCvSrvo switches every step between item-service-type fields and
 * carrier-visit-service-type fields, and _eventTypeValueHolders carries the fetched rows from the
 * list setup to the selection listener and isEventTypeBulkUpdate.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.presentation.CustomValuesLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.value.ExtraEntryValue;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupTwoFieldFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.view.form.ServiceOrderEventTypeSelectionPanel;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SrvOrdEventTypeSelectionPanelController extends AbstractPanelController {

    /**
     * Leaves _gkeys null, but building the panel reads _gkeys[0], so a subclass must assign _gkeys
     * before getPanel is called.
     */
    public SrvOrdEventTypeSelectionPanelController(LogicalEntityIdentifier[] inServiceables) {
        _serviceables = inServiceables;
    }

    /**
     * Only the first gkey is ever read, as the service order key in the type request and in the
     * unit lookup query.
     */
    public SrvOrdEventTypeSelectionPanelController(LogicalEntityIdentifier[] inServiceables,
                                                   Serializable[] inGkeys){
        _serviceables = inServiceables;
        _gkeys =  inGkeys;
    }

    /**
     * The widget getters further down dereference _panel, so this must be called before any of
     * them.
     */
    public final IPanel getPanel() {
        initIfNeeded();
        return _panel;
    }

    /**
     * The first call builds the panel and every later call reuses it, so the type request runs
     * once per controller.
     */
    protected final void initIfNeeded() {
        if (_panel == null) {
            createView();
        }
    }

    /**
     * The anonymous subclass makes the panel's carrier-visit flag follow this controller's
     * isCvSrvo. The list model is filled before the listener is attached, so
     * _eventTypeValueHolders is already set when the first selection event reads it.
     */
    private void createView() {
        _panel = new ServiceOrderEventTypeSelectionPanel() {
            public Boolean isCarrierVisitSrvo() {
                return  SrvOrdEventTypeSelectionPanelController.this.isCvSrvo();
            }
        };
        final IFormWidget eventTypesWidget = _panel.getEventTypesWidget();
        if(!isCvSrvo()){
            resetEventTypesModel(eventTypesWidget);
        } else {
            resetEventTypesModelForCarrierVisitSrvo(eventTypesWidget);
        }
        eventTypesWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            public void safeValueChanged(FormValueEvent inEvent) {
                Object eventTypeId = eventTypesWidget.getValue();
                setEventTypesFields(eventTypeId);
            }
        });
        _panel.getComponent().setVisible(true);
    }

    /**
     * Selects the item-service-type mode here; returning true switches field ids, list building
     * and selection handling to the carrier-visit variants.
     */
    protected Boolean isCvSrvo() {
        return Boolean.FALSE;
    }

    /**
     * A value equal to the localized label of the NONE extra entry clears the description and sets
     * billable to false. Any other value is matched against each fetched row's event id, and the
     * first match wins. In item mode that match also narrows the equipment widget's lookup. If no
     * row matches, the widgets keep their previous values.
     */
    private void setEventTypesFields(Object inEventTypeId) {
        final IFormWidget eventTypeDescription = _panel.getDescriptionWidget();
        final IFormWidget isEventBillable = _panel.getEventIsBillableWidget();

        if (ExtraEntryValue.NONE.getLabel(getUlcRequestContext()).equals(inEventTypeId)) {
            eventTypeDescription.setValue(null);
            isEventBillable.setValue(Boolean.valueOf(false));
        } else {
            for (int i = 0; i < _eventTypeValueHolders.length; i++) {
                ValueObject currentVo = _eventTypeValueHolders[i];
                if(!isCvSrvo()){
                    Object currentEventTypeId = currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
                    if (inEventTypeId.equals(currentEventTypeId)) {
                        eventTypeDescription.setValue(currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION)));
                        isEventBillable.setValue(currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE)));
                        setUnitLovKey(currentVo.getEntityPrimaryKey(),getEquipmentNbrWidget());
                        return;
                    }
                }else{
                    Object currentEventTypeId = currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
                    if (inEventTypeId.equals(currentEventTypeId)) {
                        eventTypeDescription.setValue(currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION)));
                        isEventBillable.setValue(currentVo.getFieldValue(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE)));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only a LookupTwoFieldFormWidget gets a new lookup key from this visitor. A null widget is
     * skipped.
     */
    private void setUnitLovKey(final Serializable inItmSrvTypGkey,IFormWidget inUnitWidget) {
        if( inUnitWidget != null){
            inUnitWidget.accept(new AbstractFormWidgetVisitor() {

                @Override
                public void visit(LookupTwoFieldFormWidget inFormWidget) {
                    Serializable[] srvogkeys = _gkeys;
                    // Resolves the event type reference stored on the chosen ItemServiceType row,
                    // which is identified by its primary key.
                    Long evnttypgkey = (Long)ViewHelper.getEntityFieldValue("ItemServiceType", inItmSrvTypGkey, OrdersField.ITMSRVTYP_EVENT_TYPE);
                    // Lists unit ids that are tied both to that event type and to the first
                    // service order gkey.
                    DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                            .addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
                            .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE, evnttypgkey))
                            .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, srvogkeys[0]));
                    inFormWidget.setLovKey(LovKeyFactory.valueOf(dq));
                }
            });
        }
    }

    /**
     * Sends the serviceables and the first service order gkey to the "getServiceTypes" request and
     * collects the result rows.
     */
    private ValueObject[] lookupAvailableEventTypes() {
        LOGGER.info("lookupAvailableEventTypes: ");

        BizRequest req = new BizRequest(getUlcRequestContext().getUserContext());
        req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _serviceables);
        req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), _gkeys[0]);
        BizResponse response = CrudDelegate.executeBizRequest(req, "getServiceTypes");
        final QueryResult result = response.getQueryResult();
        List valueObjects = new ArrayList();
        // The bounds are inclusive, so results 0 to 4 give five rows.
        for (int i = result.getFirstResult(); i <= result.getLastResult(); i++) {
            try{
                ValueObject valueObject = (ValueObject) result.getValueHolder(i);
                valueObjects.add(valueObject);
            }
            catch (ClassCastException e){
                LOGGER.error("Wrong result type - expected valueObject, received " + result.getValueHolder(i).getClass(), e);
            }
        }

        // The zero-length array only fixes the element type; toArray returns a new array of the
        // right size.
        ValueObject[] array = new ValueObject[]{};
        return (ValueObject[]) valueObjects.toArray(array);
    }

    /**
     * Reduces each fetched row to a light object that keeps the item service type gkey as its
     * primary key plus the event type id. Those are merged so that each event id appears once,
     * then shown through a custom-values list key.
     */
    private void resetEventTypesModel(final IFormWidget inTypeWidget) {
        inTypeWidget.accept(new AbstractFormWidgetVisitor() {
            public void visit(AbstractLovFormWidget inTarget) {
                // Replaces the shared holders that setEventTypesFields and isEventTypeBulkUpdate
                // search later.
                _eventTypeValueHolders = lookupAvailableEventTypes();

                ValueObject[] strippedVo = new ValueObject[ _eventTypeValueHolders.length];
                for (int i = 0; i < _eventTypeValueHolders.length; i++) {
                    ValueObject eventTypeValueHolder = _eventTypeValueHolders[i];
                    ValueObject vo = new ValueObject("IEventType");
                    MetafieldId eventId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
                    MetafieldId eventGkey = OrdersField.ITMSRVTYP_GKEY;
                    vo.setPrimaryKeyField(eventGkey);
                    vo.setEntityPrimaryKey((Serializable) eventTypeValueHolder.getFieldValue(eventGkey));
                    // The gkey lets a selection map back to its row in setEventTypesFields, where
                    // the primary key feeds setUnitLovKey.
                    vo.setFieldIfNotPresent(eventId, eventTypeValueHolder.getFieldValue(eventId));
                    strippedVo[i] = vo;
                }
                CustomValuesLovKey lovKey = new CustomValuesLovKey("argoLov.customLovValues",getConsolidatedEventTypes(strippedVo));
                inTarget.setLovKey(lovKey);
            }
        });
    }

    /**
     * Same reduction as resetEventTypesModel, but it reads the carrier-visit service type gkey and
     * event type fields.
     */
    private void resetEventTypesModelForCarrierVisitSrvo(final IFormWidget inTypeWidget) {
        inTypeWidget.accept(new AbstractFormWidgetVisitor() {
            public void visit(AbstractLovFormWidget inTarget) {
                _eventTypeValueHolders = lookupAvailableEventTypes();

                ValueObject[] strippedVo = new ValueObject[ _eventTypeValueHolders.length];
                for (int i = 0; i < _eventTypeValueHolders.length; i++) {
                    ValueObject eventTypeValueHolder = _eventTypeValueHolders[i];
                    ValueObject vo = new ValueObject("IEventType");
                    MetafieldId eventId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
                    MetafieldId eventGkey = OrdersField.CVSRVTYP_GKEY;
                    vo.setPrimaryKeyField(eventGkey);
                    vo.setEntityPrimaryKey((Serializable) eventTypeValueHolder.getFieldValue(eventGkey));
                    vo.setFieldIfNotPresent(eventId, eventTypeValueHolder.getFieldValue(eventId));
                    strippedVo[i] = vo;
                }
                CustomValuesLovKey lovKey = new CustomValuesLovKey("argoLov.customLovValues",getConsolidatedEventTypes(strippedVo));
                inTarget.setLovKey(lovKey);
            }
        });
    }

    /**
     * Keeps the first object seen for each value of field 0, so later duplicates and their gkeys
     * are dropped. For example, ids A, B, A give two entries, and A keeps the gkey of the first A
     * row. The result follows HashMap iteration order, not the order of the request results.
     */
    private ValueObject[] getConsolidatedEventTypes(ValueObject[] inStrippedVo) {
        Map<Object,ValueObject> strippedMap = new HashMap();
        for (ValueObject anInStrippedVo1 : inStrippedVo) {
            if (strippedMap.isEmpty() || !strippedMap.containsKey(anInStrippedVo1.getFieldValue(0))) {
                strippedMap.put(anInStrippedVo1.getFieldValue(0), anInStrippedVo1);
            }
        }
        ValueObject[] consolidatedVo = new ValueObject[strippedMap.size()];
        int i = 0;
        for (Map.Entry<Object, ValueObject> objectValueObjectEntry : strippedMap.entrySet()) {
            consolidatedVo[i] = objectValueObjectEntry.getValue();
            i++;
        }
        return consolidatedVo;
    }

    /**
     * Reads EVENT_TYPE_ID and EVENT_TYPE_CAN_BULK_UPDATE from the full fetched rows and returns
     * the flag of the first row whose id matches. It returns false when nothing matches. The panel
     * must already be built so that _eventTypeValueHolders is filled.
     */
    public boolean isEventTypeBulkUpdate(String inEventTypeId) {
        Object currentEventTypeId = null;
        for (int i = 0; i < _eventTypeValueHolders.length; i++) {
            ValueObject currentVo = _eventTypeValueHolders[i];
            currentEventTypeId = currentVo.getFieldValue(ArgoBizMetafield.EVENT_TYPE_ID);
            if (inEventTypeId.equals(currentEventTypeId)) {
                Boolean isBulkInsert = (Boolean) currentVo.getFieldValue(ArgoBizMetafield.EVENT_TYPE_CAN_BULK_UPDATE);
                return isBulkInsert;
            }
        }
        return false;
    }

    public IFormWidget getEventTypesWidget() {
        return _panel.getEventTypesWidget();
    }

    public IFormWidget getEventQuantityWidget() {
        return _panel.getEventQuantity();
    }

    public IFormWidget getEventQuantityUnitWidget() {
        return _panel.getEventQuantityUnit();
    }

    /**
     * Looked up on each call, so it reflects the request active at that moment.
     */
    protected final UlcRequestContext getUlcRequestContext() {
        return UlcRequestContextFactory.currentUlcRequestContext();
    }

    public IFormWidget getServiceOrderNbrWidget() {
        return _panel.getServiceOrderNbrWidget();
    }

    public IFormWidget getEquipmentNbrWidget() {
        return _panel.getEquipmentNbrWidget();
    }

    public IFormWidget getEventResponsiblePartyWidget() {
        return _panel.getEventResponsiblePartyWidget();
    }

                /**
                 * The fields declared below hold the state shared across the methods above.
                 */
                private static final Logger LOGGER = Logger.getLogger(SrvOrdEventTypeSelectionPanelController.class);
                /**
                 * Stays null until initIfNeeded runs.
                 */
                private ServiceOrderEventTypeSelectionPanel _panel;
                /**
                 * These are the full rows from the last type request, not the merged list entries.
                 */
                private ValueObject[] _eventTypeValueHolders;
                /**
                 * Passed unchanged as the SERVICEABLES parameter of the type request.
                 */
                private LogicalEntityIdentifier[] _serviceables;
                /**
                 * Index 0 is read as the service order gkey. It is protected, so a subclass can
                 * supply it.
                 */
                protected Serializable[] _gkeys;
        }
