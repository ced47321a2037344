/*
 * Runs the record-event form for service orders. configure reads the carrier-visit flag before the
 * base setup runs. For orders without that flag, it wires a unit listener that copies Unit field
 * values into the update widgets. populateDependentFields builds the unit list and fills
 * _unitIdGkeyMap, which the listener reads. The event-type list is rebuilt from
 * lookupAvailableEventTypes, cut down to a key and an event type id per row, and deduplicated.
 * getFieldChanges adds the service order gkey and carrier visit to the submitted changes.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.presentation.CustomValuesLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.services.ServicesField;
import com.talbero.services.presentation.controller.RecordEventFormController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class OrdRecordEventFormController extends RecordEventFormController {

	public void configure() {
		// The flag changes only when the attribute key is present; otherwise it keeps its false
		// default. Boolean.valueOf(String.valueOf(...)) yields true only for the text "true" in
		// any letter case, so a null value (read as "null") gives false.
		if(getAttributes().containsKey(IS_CV_SERVICE_ORDER)) { 
			_isCvServiceOrder = Boolean.valueOf(String.valueOf(getAttribute(IS_CV_SERVICE_ORDER)));
		} 

		// These attributes are set before super.configure, so they are already in place while the
		// base configuration runs.
		setAttribute("selectRequiredLovsWithSingleChoice", false);
		setAttribute("baseEntityGkey", getBaseEntityGkey());
		super.configure();

		// For carrier-visit orders the unit widget is made optional as well as hidden, so a field
		// the user cannot see is not left required.
		if (_isCvServiceOrder && getFormWidget(OrdersBizMetafield.SRVO_UNIT) != null) {
			getFormWidget(OrdersBizMetafield.SRVO_UNIT).setRequired(false);
			getFormWidget(OrdersBizMetafield.SRVO_UNIT).setVisible(false);
		}
		// Only orders without the carrier-visit flag get the unit listener, and it is attached
		// after super.configure has run.
		if(!_isCvServiceOrder){
			defineUnitIdListener();
		}
		
	}
    
    /**
     * No listener is attached when there are no serviceables or the form has no SRVO_UNIT widget.
     */
    private void defineUnitIdListener() {
		if(_serviceables != null && _serviceables.length > 0) {
    		 final  ICarinaLovWidget  equipmentWidget =(ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.SRVO_UNIT);
    		 if(equipmentWidget != null) {
    			 equipmentWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
    				 public void safeValueChanged(CarinaFormValueEvent inEvent) {
    					 
    					 // The displayed unit id is first looked up in _unitIdGkeyMap, which
    					 // setUnitLovKey filled from the unit list.
    					 String unitId = equipmentWidget.getUiValue();
    					 Serializable unitGkey = _unitIdGkeyMap.get(unitId);
    					 if(unitGkey == null) {
    			
    						 // As a fallback, the widget's value object is read for
    						 // ITMSRVTYPUNIT_ID, and that id is resolved to an active unit. If
    						 // neither step gives a gkey, no widget is changed.
    						 ValueObject dynamicUnitId = (ValueObject) equipmentWidget.getValue();
    							 if (dynamicUnitId != null) {
    								 final Map metafieldIdValueMap = dynamicUnitId.getMetafieldIdValueMapCopy();
    								 boolean fieldExists = metafieldIdValueMap.containsKey(OrdersGuiMetafield.ITMSRVTYPUNIT_ID);
    								 if (fieldExists) {
    									 String equipIdValue = metafieldIdValueMap.get(OrdersGuiMetafield.ITMSRVTYPUNIT_ID).toString(); 
    									 unitGkey = getActiveUnitGkey(equipIdValue);
    								 }
    					 		}	
    					 }
    					 // Each update widget gets the Unit field named by its own metafield id,
    					 // read for the resolved gkey. This works only if those ids are Unit
    					 // fields.
    					 if(unitGkey != null)  {
    						 List<ICarinaWidget> widgets = getUpdateFieldWidgets();
    					     for (ICarinaWidget formEventWidgets : widgets) {
    					    	 Object value =  FrameworkPresentationUtils.getEntityFieldValue("Unit", unitGkey, formEventWidgets.getMetafieldId());
    					    	 formEventWidgets.setValue(value);
    					     }
    					 }		 
    					 
    				 }
    			 });
    		 }
    	 }		
	}

	/**
	 * The value object's primary key is passed on as the item service type gkey. Carrier-visit
	 * orders get no unit list.
	 */
	protected void populateDependentFields(ValueObject inValueObject) {
		if(!_isCvServiceOrder){
			setUnitLovKey(inValueObject.getEntityPrimaryKey(),this.getFormWidget(OrdersBizMetafield.SRVO_UNIT));
		} 
	}

	/**
	 * Queries Unit rows matching the id with an ACTIVE visit state and returns the first row's
	 * primary key, or null when nothing matches. If several active units share the id, the first
	 * row wins; this query sets no order.
	 */
	private Serializable getActiveUnitGkey(String inUnitId)  {

		DomainQuery dq = QueryUtils.createDomainQuery("Unit")
		.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_ID, inUnitId))
		.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_VISIT_STATE,UnitVisitStateEnum.ACTIVE));
		final BizResponse response = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), dq);
		final QueryResult result = response.getQueryResult();
		if(result.getTotalResultCount() > 0) {
			return result.getValueHolder(0).getEntityPrimaryKey();
		}
		return null;
	}

    /**
     * Carrier-visit orders are handed to the widget looked up by EVENT_TYPE_IDS, and the passed
     * widget is ignored. Otherwise only an LOV widget is reset; any other widget is left
     * unchanged.
     */
    protected void resetEventTypesModel(ICarinaWidget inTypeWidget) {
        if (_isCvServiceOrder) {
            resetEventTypesModelForCarrierVisitSrvo();
            return;
        }
      
       if (inTypeWidget instanceof ICarinaLovWidget) {
           
            _eventTypeValueHolders = lookupAvailableEventTypes();
      
            // Each row is copied into a new ValueObject holding only the ITMSRVTYP gkey, as its
            // primary key, and the compound event type id.
            ValueObject[] strippedVo = new ValueObject[_eventTypeValueHolders.length];

            for (int i = 0; i < _eventTypeValueHolders.length; i++) {
                ValueObject eventTypeValueHolder = _eventTypeValueHolders[i];
                ValueObject vo = new ValueObject("IEventType");
                MetafieldId eventId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
                MetafieldId eventGkey = OrdersField.ITMSRVTYP_GKEY;
                vo.setPrimaryKeyField(eventGkey);
                vo.setEntityPrimaryKey((Serializable) eventTypeValueHolder.getFieldValue(eventGkey));
                vo.setFieldIfNotPresent(eventId, eventTypeValueHolder.getFieldValue(eventId));
                strippedVo[i] = vo;
            }

            // Duplicates are removed before the list becomes the widget's custom-values LOV.
            CustomValuesLovKey lovKey = new CustomValuesLovKey("argoLov.customLovValues", getConsolidatedEventTypes(strippedVo));
            ((ICarinaLovWidget)inTypeWidget).setLovKey(lovKey);

        }
    }

    /**
     * Mirrors the item-service branch but uses the CVSRVTYP gkey and event-type fields.
     */
    private void resetEventTypesModelForCarrierVisitSrvo() {
        ICarinaLovWidget eventTypesWidget = (ICarinaLovWidget) getFormWidget(ArgoBizMetafield.EVENT_TYPE_IDS);

        _eventTypeValueHolders = lookupAvailableEventTypes();
        ValueObject[] strippedVo = new ValueObject[_eventTypeValueHolders.length];

        for (int i = 0; i < _eventTypeValueHolders.length; i++) {
            ValueObject eventTypeValueHolder = _eventTypeValueHolders[i];
            ValueObject vo = new ValueObject("IEventType");
            MetafieldId eventId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
            MetafieldId eventGkey = OrdersField.CVSRVTYP_GKEY;
            vo.setPrimaryKeyField(eventGkey);
            vo.setEntityPrimaryKey((Serializable)eventTypeValueHolder.getFieldValue(eventGkey));
            vo.setFieldIfNotPresent(eventId, eventTypeValueHolder.getFieldValue(eventId));
            strippedVo[i] = vo;
        }

        CustomValuesLovKey lovKey = new CustomValuesLovKey("argoLov.customLovValues", getConsolidatedEventTypes(strippedVo));
        eventTypesWidget.setLovKey(lovKey);

    }

    /*
    This method addresses the cases of the same event type: only the first value
    object for each event type id is kept.
     */
    private ValueObject[] getConsolidatedEventTypes(ValueObject[] inStrippedVo) {
        // Rows are keyed on field index 0. For example, rows with ids A, B, A give two entries,
        // and the first A is kept. Rows whose index 0 is null all collapse into one entry.
        Map<Object, ValueObject> strippedMap = new HashMap<Object, ValueObject>();
        for (ValueObject anInStrippedVo : inStrippedVo) {
            if(strippedMap.isEmpty() || !strippedMap.containsKey(anInStrippedVo.getFieldValue(0))) {
                strippedMap.put(anInStrippedVo.getFieldValue(0), anInStrippedVo);            
            }
        }
        // The output follows HashMap iteration order, not the input order.
        ValueObject[] consolidatedVo = new ValueObject[strippedMap.size()];
        int i =0;
        for(Map.Entry<Object, ValueObject> objectValueObjectEntry : strippedMap.entrySet())  {
            consolidatedVo[i] = objectValueObjectEntry.getValue();
            i++;
         }
        return consolidatedVo;
    }

    /**
     * Reads the event type of the item service type, then builds one query on ItemServiceTypeUnit
     * rows for that event type and the first serviceable gkey. The same query fills the map and
     * becomes the unit LOV key.
     */
    private void setUnitLovKey(Serializable inItmSrvTypGkey, ICarinaWidget inUnitWidget) {
    	if(inUnitWidget != null) {
    		Serializable[] srvogkeys = getServiceableEntityGkeys();
    		Long evnttypgkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceType", inItmSrvTypGkey, OrdersField.ITMSRVTYP_EVENT_TYPE);
    		final DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
    		.addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
    		.addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_GKEY)
    		.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE,evnttypgkey))
    		.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO,srvogkeys[0]));

    		final BizResponse response = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), dq);
    		final QueryResult result = response.getQueryResult();
    		// Iterate through the value holders and map each unit id to its unit gkey
    		for (int record = 0; result.getTotalResultCount() > record; record++) {
    			final ValueHolder value = result.getValueHolder(record);
    			Serializable unitGkey =  (Serializable) value.getFieldValue(ServiceOrderField.ITMSRVTYPUNIT_UNIT_GKEY);
    			String unitId = (String) value.getFieldValue(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID);
    			/**
    			 * The map is never cleared, so entries build up across calls. A gkey already
    			 * mapped under any id is skipped. For example, with "U1"→10 present, rows
    			 * ("U1",10) and ("U2",10) both add nothing.
    			 */
    			if(!_unitIdGkeyMap.containsValue(unitGkey)) {
    				_unitIdGkeyMap.put(unitId,unitGkey);
    			}
    		}

    		((ICarinaLovWidget)inUnitWidget).setLovKey(LovKeyFactory.valueOf(dq));
    	}
    }

    protected void setGetVerifiedServcieableTargetMethod(BizRequest inReq) {
    	// Deliberately does nothing
    }

    /**
     * Sends the first serviceable gkey as the SRVO_GKEY parameter of a "getServiceTypes" business
     * request.
     */
    protected BizResponse getEventTypes(BizRequest inRequest) {
    	 inRequest.setParameter(OrdersField.SRVO_GKEY.getFieldId(), getServiceableEntityGkeys()[0]);
    	 return CrudDelegate.executeBizRequest(inRequest, "getServiceTypes");
    }

	@Override
	public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
		// A missing gkey or carrier visit is only logged. The changes are still returned, just
		// without that field.
		final FieldChanges fieldChanges = super.getFieldChanges(inValidate);
		Serializable srvoGkey = extractServiceOrderGkey();
		if (srvoGkey != null) {
			fieldChanges.setFieldChange(OrdersField.SRVO_GKEY, srvoGkey);
		} else {
			LOGGER.error ("Service Order gkey is null, revisit launching scope (table / inspector action)");
		}
        Serializable srvoCarrierVisit = extractServiceOrderCarrierVisit();
		if (srvoCarrierVisit != null) {
			fieldChanges.setFieldChange(OrdersField.CVSO_CARRIER_VISIT, srvoCarrierVisit);
		} else {
			LOGGER.error ("Service Order carrier visit is null, revisit launching scope (table / inspector action)");
		}
		return fieldChanges;
	}

	@Nullable
	private Serializable extractServiceOrderGkey() {
		// Table row keys come first, and the first serviceable gkey is the fallback. The result is
		// null when neither is present.
		Serializable srvoGkey = null;
		if (getPrimaryKeys() != null && getPrimaryKeys().length > 0 && getPrimaryKeys()[0] != null) {
			// Comes from Table
			srvoGkey = getPrimaryKeys()[0];
		} else if (getServiceableEntityGkeys() != null && getServiceableEntityGkeys().length > 0) {
			// Comes from Inspector
			srvoGkey = getServiceableEntityGkeys()[0];
		}
		return srvoGkey;
	}

	@Nullable
	private Serializable extractServiceOrderCarrierVisit() {
		Serializable srvoCarrierVisit = null;
		// The attribute is used when set. Otherwise the carrier visit is read from the
		// CarrierVisitServiceOrder entity for the first serviceable gkey.
		if (getAttribute(OrdersField.CVSO_CARRIER_VISIT.getFieldId()) !=null){//from inspector
			srvoCarrierVisit = (Serializable) getAttribute(OrdersField.CVSO_CARRIER_VISIT.getFieldId());
		} else {
            srvoCarrierVisit =(Serializable) getPresentationHelper()
                    .getEntityFieldValue("CarrierVisitServiceOrder",getServiceableEntityGkeys()[0], OrdersField.CVSO_CARRIER_VISIT);
		}
		return srvoCarrierVisit;
	}
    private Boolean _isCvServiceOrder = false;
    public static final String IS_CV_SERVICE_ORDER = "isCvServiceOrder";
    /**
     * Maps each displayed unit id to its unit gkey. setUnitLovKey writes it and the unit listener
     * reads it.
     */
    private final Map<String,Serializable> _unitIdGkeyMap = new HashMap<String,Serializable>();
    private static final Logger LOGGER = Logger.getLogger(OrdRecordEventFormController.class);

}
