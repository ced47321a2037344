/*
 * Drives a form that records a service event against a cargo work order whose key is the first
 * entry of the form's "source" attribute. initForm stops the form from opening for finished orders
 * or orders without items. configure then fills the event-type and bill-of-lading pick lists
 * through server requests. Once values are assigned, picking a bill narrows the bill-item list and
 * picking an item narrows the lot list, with the chosen bill key held in a shared field. On save,
 * the user confirms when the event type is built-in, and submit packs widget values and field
 * changes into one record-service-event request.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.presentation.CustomValuesLovKey;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WorkOrderRecordEventFormController extends FormController {
	/**
	 * Last bill-of-lading key picked in the bill list. The bill listener writes it and the
	 * bill-item listener reads it to filter lots when no item is chosen. It is null until a bill
	 * is picked.
	 */
	protected Serializable _blGkey;
	private static final String WORK_ORDER_NOTES = "Record Service Event performed";

	/**
	 * Returns false, after showing an error dialog, when the order is COMPLETED or CANCELLED or
	 * has no items, so the form does not open. The status is read first, so a finished order is
	 * rejected without the server round trip for items.
	 */
	@Override
	public boolean initForm() {
		ServiceOrderStatusEnum orderStatusEnum = (ServiceOrderStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrder", getOrderGkey(), OrdersField.SRVO_STATUS);
		if (ServiceOrderStatusEnum.COMPLETED.equals(orderStatusEnum)
				|| ServiceOrderStatusEnum.CANCELLED.equals(orderStatusEnum)) {
			BizViolation violation = BizViolation.create(OrdersPropertyKeys.ERRKEY_CRGWO_COMPLETED_CANNOT_RECORD_SERVICE_EVENT, null, orderStatusEnum);
			MessageDialog.showMessageDialog(violation, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
			return false;
		}
		BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
		request.setParameter(OrdersField.CRGWOI_ORDER.getFieldId(), getOrderGkey());
		// The server's answer is read as a Boolean attribute. If it is false there is no order
		// item to record against.
		BizResponse response = CrudDelegate.executeBizRequest(request, "ordWorkOrderItemExistsForWorkOrder");
		boolean woeContainListCodes=(Boolean)response.getAttribute("Cargo Work Order Item");

		if (!woeContainListCodes) {
			BizViolation violation = BizViolation.create(OrdersPropertyKeys.ERRKEY_CRGWO_DOES_NOT_HAVE_ORDER_ITEM_TO_RECORD_EVENT, null, null);
			MessageDialog.showMessageDialog(violation, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
			return false;
        }
		return super.initForm();
	}

	/**
	 * The submit reads the event type, bill item and lot from their widgets and adds each one only
	 * when that widget is on the form. Other values come from the field changes.
	 */
	protected SubmitFormCommand createSubmitFormCommand() {
		return new SubmitFormCommand(this, createSubmitFormListener()) {
			@Override
			@NotNull
			public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
				BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
				ICarinaWidget eventTypesWidget = getFormWidget(OrdersGuiMetafield.CRGWOI_EVENT_TYPE);
				if(eventTypesWidget != null) {
					request.setParameter(ArgoBizMetafield.CRGWOI_EVNT_TYP.getFieldId(), (Serializable)eventTypesWidget.getValue());
				}

				ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGWOI_BL_ITEM);
				if(blItemWdgt != null) {
					request.setParameter(OrdersField.CRGWOI_BL_ITEM.getFieldId(), (Serializable)blItemWdgt.getValue());
				}

				ICarinaWidget lotWdgt = getFormWidget(OrdersField.CRGWOI_LOT);
				if(lotWdgt != null) {
					request.setParameter(OrdersField.CRGWOI_LOT.getFieldId(), (Serializable)lotWdgt.getValue());
				}

				request.setParameter(ArgoBizMetafield.WRK_ORD_NBR.getFieldId(), getOrderGkey());
				// Quantity, unit and note are forwarded only when a field change exists for them.
				// Otherwise the request simply lacks that parameter.
				FieldChange qty = inOutFieldChanges.getFieldChange(ArgoGuiMetafield.EVENT_QUANTITY);
				if (qty != null) {
					request.setParameter(ArgoGuiMetafield.EVENT_QUANTITY.getFieldId(), (Double) qty.getNewValue());
				}
				ServiceQuantityUnitEnum qtyunit = null;
				FieldChange evtQtyUnitFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_QUANTITY_UNIT);
				if (evtQtyUnitFc != null) {
					qtyunit = (ServiceQuantityUnitEnum) evtQtyUnitFc.getNewValue();
					request.setParameter(ServicesBizMetafield.EVNT_QUANTITY_UNIT.getFieldId(), qtyunit);
				}
				FieldChange notesFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_NOTE);
				if (notesFc != null) {
					request.setParameter(ServicesField.EVNT_NOTE.getFieldId(), (String) notesFc.getNewValue());
				}
				// With no applied-date change, the current time is sent, so the request always
				// carries an applied date.
				FieldChange appDateFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_APPLIED_DATE);
				if (appDateFc != null) {
					request.setParameter(ServicesField.EVNT_APPLIED_DATE.getFieldId(), (Serializable) appDateFc.getNewValue());
				} else {
					request.setParameter(ServicesField.EVNT_APPLIED_DATE.getFieldId(), new Date());
				}
				// The same field changes also travel as a crud operation on "Event", keyed by the
				// order key, inside the one request sent to workOrderRecordServiceEvent.
				CrudOperation crud = new CrudOperation(null, 4, "Event", inOutFieldChanges, new Serializable[]{getOrderGkey()});
				request.addCrudOperation(crud);
				return CrudDelegate.executeBizRequest(request, "workOrderRecordServiceEvent");
			}
		};
	}

	/**
	 * Takes the first key of the "source" list. It returns null when the attribute is missing or
	 * empty, and callers pass that null on to their server requests.
	 */
	private Serializable getOrderGkey() {
		List<Serializable> orderGkeys = (List<Serializable>) getAttribute("source");
        Serializable orderGkey = orderGkeys != null && !orderGkeys.isEmpty() ? orderGkeys.get(0) : null;
		return orderGkey;
	}

	/**
	 * The base configuration runs first. Both pick lists are then loaded from the server for the
	 * current order.
	 */
	@Override
	public void configure() {
		super.configure();
		populateEventTypes(getOrderGkey());
		populateBillsOfLading();
	}

	/**
	 * Resolves the event type's displayed id to its primary key and then reads its built-in flag.
	 * The result stays false when the widget, its display value or the key is missing.
	 */
	private boolean isBuiltInEventType() {
		boolean isBuiltInEventType = false;
		ICarinaWidget eventTypesWidget = getFormWidget(OrdersGuiMetafield.CRGWOI_EVENT_TYPE);
		if(eventTypesWidget != null && eventTypesWidget.getUiValue() != null) {
			Serializable evntTypeGkey = FrameworkPresentationUtils.getEntityPrimaryKey("EventType", eventTypesWidget.getUiValue(), ServicesField.EVNTTYPE_ID);
			if (evntTypeGkey != null) {
				isBuiltInEventType = (Boolean) FrameworkPresentationUtils.getEntityFieldValue("EventType", evntTypeGkey, ServicesField.EVNTTYPE_IS_BUILT_IN_EVENT);
			}
		}
		return isBuiltInEventType;
	}

	/**
	 * The listener is attached only when the event-type widget exists. The form attributes are
	 * copied and marked EXECUTE. For a built-in event type the user must answer YES to a question
	 * before submitting, and NO drops the save. Other types submit at once.
	 */
	protected void addSaveButtonListener(CarinaButton inSaveButton) {
		ICarinaWidget eventTypesWidget = getFormWidget(OrdersGuiMetafield.CRGWOI_EVENT_TYPE);
		if(eventTypesWidget != null) {
			inSaveButton.addListener(new AbstractCarinaEventListener() {
				protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
					ISubmitFormCommand submitFormCommand = getCreateUpdateDataCommand();
					Map<String, Object> attributes = new HashMap<String, Object>();
					attributes.putAll(getAttributes());
					attributes.put("userAction", FrameworkUserActions.EXECUTE);
					if(isBuiltInEventType()) {
						OptionDialog.showQuestion(OrdersPropertyKeys.WARNING_RECORD_EVENT_FOR_BUILT_IN_EVENT_TYPES, OrdersPropertyKeys.WARNING_RECORD_EVENT_FOR_BUILT_IN_EVENT_TYPES_TITLE, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
							protected void safeExecute(ButtonType inOption) {
								if (ButtonType.YES.equals(inOption)) {
									submitFormCommand.execute(attributes);
								}
							}
						});
					} else {
						submitFormCommand.execute(attributes);
					}

				}
			});
		}

	}

	/**
	 * After the base class assigns values, the unit is reset to UNKNOWN and the applied date to
	 * now. This overrides any incoming values for those two fields.
	 */
	@Override
	public void setValues(ValueHolder inValues) {
		super.setValues(inValues);
		ICarinaWidget eventQtyUnitWidget = getFormWidget(ServicesBizMetafield.EVNT_QUANTITY_UNIT);
		if(eventQtyUnitWidget != null) {
			eventQtyUnitWidget.setValue(ServiceQuantityUnitEnum.UNKNOWN.getKey());
		}
		ICarinaWidget eventApplyDateWidget = getFormWidget(ServicesField.EVNT_APPLIED_DATE);
		if(eventApplyDateWidget != null) {
			eventApplyDateWidget.setValue(new Date());
		}
	}

	/**
	 * Populate Bills of Lading of the work order
	 */
	private void populateBillsOfLading() {
		ICarinaLovWidget blWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.WORK_ORDER_B_L_LIST);
		BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
		request.setParameter(OrdersField.CRGWOI_ORDER.getFieldId(), getOrderGkey());
		// The server returns a domain query that becomes the bill list's source. When the return
		// value is null, the widget's list key is left unchanged.
		BizResponse response = CrudDelegate.executeBizRequest(request, "workOrderBLList");
		if (response.getReturnValue() != null) {
			IDomainQueryLovKey lovKey = LovKeyFactory.valueOf((DomainQuery) response.getReturnValue());
			if (blWidget != null) {
				blWidget.setLovKey(lovKey);
			}
		}
	}

	/**
	 * Retrieve Event Types configured for the work order
	 * @param inOrderGkey
	 */
	private void populateEventTypes(Serializable inOrderGkey) {
		ICarinaLovWidget evntTyp = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_EVENT_TYPE);
		BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
		request.setParameter(OrdersField.CRGWOI_ORDER.getFieldId(), inOrderGkey);
		BizResponse response = CrudDelegate.executeBizRequest(request, "workOrderEventTypes");
		// Each value holder from the first to the last result is copied into an array sized by the
		// total count. That array becomes a fixed custom-values list. With zero results the
		// widget's list is not replaced.
		QueryResult result = response.getQueryResult();
		if (result.getTotalResultCount() > 0) {
			ValueObject[] vos = new ValueObject[result.getTotalResultCount()];
			for (int i = result.getFirstResult(); i <= result.getLastResult(); i++) {
				vos[i] = (ValueObject) result.getValueHolder(i);
			}
			CustomValuesLovKey lovKey = new CustomValuesLovKey("argoLov.customLovValues", vos);
			if (evntTyp != null) {
				evntTyp.setLovKey(lovKey);
			}

		}

	}

	/**
	 * The cascading bill and bill-item listeners are wired only when the bill list widget is on
	 * the form.
	 */
	@Override
	protected void afterValuesAssigned() {
		super.afterValuesAssigned();
		ICarinaWidget blWdgt = getFormWidget(OrdersGuiMetafield.WORK_ORDER_B_L_LIST);
		if (blWdgt != null) {
			createBlListener();
			createBlItemListener();
		}

	}

	/**
	 * Attaches only when the bill, bill-item and lot widgets all exist. On each bill change it
	 * stores the new key in _blGkey and swaps the item list. The lot list is not touched here.
	 */
	private void createBlListener() {
		final ICarinaWidget blWdgt = getFormWidget(OrdersGuiMetafield.WORK_ORDER_B_L_LIST);
		final ICarinaLovWidget blItemWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_BL_ITEM);
		final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_LOT);
		if (blWdgt != null && blItemWdgt != null && lotWdgt != null) {
			blWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
				protected void safeValueChanged(CarinaFormValueEvent inEvent) {
					_blGkey = (Serializable) blWdgt.getValue();

					// Items of the chosen bill, ordered by sequence. The number and commodity id
					// serve as labels, shown as the first label with the second in parentheses.
					DomainQuery dq = QueryUtils.createDomainQuery("BlItem")
							.addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_BL, _blGkey))
							.addDqField(InventoryCargoField.BLITEM_SEQ)
							.addDqField(InventoryCargoField.BLITEM_NBR)
							.addDqField(CargoCompoundField.BLITEM_CMDY_ID)
							.addDqOrdering(Ordering.asc(InventoryCargoField.BLITEM_SEQ));
					IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
					lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
					blItemWdgt.setLovKey(lovKey);
				}
			});
		}
	}

	/**
	 * Filters lots by the inbound bill item when one is given, otherwise by the bill. Default lots
	 * are excluded, and only lots whose unit's active visit is in S20_INBOUND, S30_ECIN or
	 * S40_YARD are offered. Example: with item null and bill key 7, lots of bill 7 in those states
	 * are listed.
	 */
	private void populateCargoLot(final ICarinaLovWidget inCargoLotWidget, final Serializable inBlGkey, final Serializable inBlItemGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoLot").addDqField(InventoryCargoField.LOT_ID).addDqField(InventoryCargoField.LOT_QUANTITY);
		if (inBlItemGkey != null){
			dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BLITEM_INBOUND, inBlItemGkey));
		} else {
			dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BL, inBlGkey));
		}
		dq.addDqPredicate(PredicateFactory.eq(InventoryCargoField.LOT_IS_DEFAULT_LOT, Boolean.FALSE))
				.addDqPredicate(PredicateFactory.eq(InventoryCargoField.LOT_IS_DEFAULT_LOT, Boolean.FALSE))
				.addDqPredicate(PredicateFactory.in(CargoCompoundField.LOT_UNIT_ACTIVEUFV_TRANSIT_STATE, new UfvTransitStateEnum[]{UfvTransitStateEnum.S20_INBOUND, UfvTransitStateEnum.S30_ECIN,  UfvTransitStateEnum.S40_YARD}));
		IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
		lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
		inCargoLotWidget.setLovKey(lovKey);
	}

	/**
	 * On each item change, the item key is read as a Long and the lot list is rebuilt. A cleared
	 * item (null) falls back to filtering by the bill stored in _blGkey.
	 */
	private void createBlItemListener() {
		ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGWOI_BL_ITEM);
		final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_LOT);
		if (blItemWdgt != null) {
			blItemWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
				protected void safeValueChanged(CarinaFormValueEvent inCarinaFormValueEvent) {
					// If no bill has been picked yet, _blGkey is null and the bill filter compares
					// against null.
					final Long blItemGkey = (Long) blItemWdgt.getValue();
					 populateCargoLot(lotWdgt, _blGkey, blItemGkey);
				}
			});
		}

	}

}
