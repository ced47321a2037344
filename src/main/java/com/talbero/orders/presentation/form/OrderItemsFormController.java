/*
 * Controls the equipment order item form. initForm caches the subtype. configure hides the
 * commodity temperature widgets when no commodity is set and attaches two listeners. Choosing a
 * commodity fetches its temperature limits and description, showing each limit read-only or hiding
 * it. Choosing an equipment type copies its ISO group, nominal length and height into the form.
 * After values are assigned, the secureOrderTabs hook runs; it does nothing here.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoRefField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class OrderItemsFormController extends FormController {


	public boolean initForm() {
		// The subtype is read before super.initForm, so getEqoSubType has it during the base
		// initialisation.
		_subtype = (String) getAttribute("subtype");
		return super.initForm();
	}

	protected void configure() {
		super.configure();
	
		ICarinaWidget cmdyWidget = getFormWidget(OrdersField.EQOI_COMMODITY);
		// The limits are hidden only when a commodity widget exists and is empty at configure
		// time. The commodity listener shows them again later.
		if(cmdyWidget != null && cmdyWidget.getValue() == null){
			ICarinaWidget cmdyMinTempWidget = getFormWidget(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP);
			if(cmdyMinTempWidget != null){
				cmdyMinTempWidget.setVisible(false);
			}
			ICarinaWidget cmdyMaxTempWidget = getFormWidget(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP);
			if(cmdyMaxTempWidget != null){
				cmdyMaxTempWidget.setVisible(false);
			}
		}
		createCommodityListener();
                createEquipTypeListener();
	}
	
	/**
	 * Listener to show the commodity temperature limits and description on commodity selection
	 */
	private void createCommodityListener(){
		// The widgets are looked up once here and captured by the listener.
		final ICarinaWidget commodityWidget = getFormWidget(OrdersField.EQOI_COMMODITY);
		final ICarinaWidget minTempWidget = getFormWidget(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP);
		final ICarinaWidget maxTempWidget = getFormWidget(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP);
		final ICarinaWidget commoditydescWidget = getFormWidget(OrdersField.EQOI_COMMODITY_DESC);
		
		if (commodityWidget != null) {
			commodityWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				protected void safeValueChanged(CarinaFormValueEvent inEvent) {
					if(commodityWidget.getValue() != null){
						final Serializable cmdyGkey = (Serializable) commodityWidget.getValue();
						final MetafieldIdList argoFields = new MetafieldIdList();
						argoFields.add(ArgoRefField.CMDY_TEMP_MIN);
						argoFields.add(ArgoRefField.CMDY_TEMP_MAX);
						argoFields.add(ArgoRefField.CMDY_DESCRIPTION);

						// A single call fetches all three Commodity fields for the selected gkey.
						final ValueHolder values = FrameworkPresentationUtils.getEntityFieldValues("Commodity", cmdyGkey, argoFields, true);
						Double mintemp = (Double) values.getFieldValue(ArgoRefField.CMDY_TEMP_MIN);
						Double maxtemp = (Double) values.getFieldValue(ArgoRefField.CMDY_TEMP_MAX);
						String cmdydesc = (String) values.getFieldValue(ArgoRefField.CMDY_DESCRIPTION);
						
						// Each limit is handled on its own. For example, a minimum of 2.0 with no
						// maximum shows the minimum read-only and hides the maximum.
						if(mintemp != null){
							displayComponents(minTempWidget,mintemp);
						}else{
							hideComponents(minTempWidget);
						}
						if (maxtemp != null){
							displayComponents(maxTempWidget,maxtemp);
						}else{
							hideComponents(maxTempWidget);
						}
						// The description is written only when one exists, so a commodity without
						// one keeps the previous text. Clearing the commodity hides the limits but
						// also leaves the description as it is.
						if(cmdydesc != null) {
							commoditydescWidget.setValue(cmdydesc);
						}
					}else{
						hideComponents(minTempWidget);
						hideComponents(maxTempWidget);
					}
				}
			});
		}

	}

	/**
	 *  Listener to auto populate the ISO Group,Length and Height of EQ on EQ Type Selection
	 */
	private void createEquipTypeListener(){

		final  ICarinaWidget eqTypeWidget = getFormWidget(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
		if (eqTypeWidget != null) {
			eqTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				@Override
				protected void safeValueChanged(CarinaFormValueEvent inEvent) {

					final Serializable equipTypeGkey = (Serializable) eqTypeWidget.getValue();

					// Clearing the type changes nothing, so the previously copied ISO group,
					// length and height stay.
					if (equipTypeGkey == null){
						return;
					}
					//	Updates EQUIP ISO GROUP, NOMINAL LENGTH AND EQUIP HEIGHT
					final MetafieldIdList fieldList = new MetafieldIdList();
					fieldList.add(ArgoRefField.EQTYP_ISO_GROUP);
					fieldList.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
					fieldList.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);


					final ValueHolder vao = FrameworkPresentationUtils.getEntityFieldValues(
							"EquipType", equipTypeGkey, fieldList,
							false);
				
					setFormWidgetValue(OrdersField.EQOI_EQ_ISO_GROUP, ArgoRefField.EQTYP_ISO_GROUP, vao);
					setFormWidgetValue(OrdersField.EQOI_EQ_SIZE, ArgoRefField.EQTYP_NOMINAL_LENGTH, vao);
					setFormWidgetValue(OrdersField.EQOI_EQ_HEIGHT, ArgoRefField.EQTYP_NOMINAL_HEIGHT, vao);
				}
			});
		}
	}

	/**
	 * Writes the fetched value even when it is null, and skips silently when the form has no such
	 * widget.
	 */
	private void setFormWidgetValue(MetafieldId inFormFieldId, MetafieldId inVaoFieldId, ValueHolder inVao) {
		final Object value = inVao.getFieldValue(inVaoFieldId);
		final ICarinaWidget fieldWidget = getFormWidget(inFormFieldId);
		if(fieldWidget!=null){
			fieldWidget.setValue(value);
		}
	}

	/**
	 * Hides and disables the widget but leaves its value as it is.
	 */
	private static void hideComponents(ICarinaWidget inFormWidget){
		inFormWidget.setVisible(false);
		inFormWidget.setVisible(false);
		inFormWidget.setEnabled(false);
	}
	
	/**
	 * Shows the value but disables the widget, so the limit is displayed read-only.
	 */
	private static void displayComponents(ICarinaWidget inFormWidget,Object inValue){
		inFormWidget.setVisible(true);
		inFormWidget.setValue(inValue);
		inFormWidget.setEnabled(false);
	}

	protected void afterValuesAssigned() {
		super.afterValuesAssigned();
		// Runs after the base assignment, so an override sees the populated values.
		secureOrderTabs();
	}
	
	
	protected void secureOrderTabs(){
		// Nothing to secure by default
	}

	public String getEqoSubType() {
		return _subtype;
	}
	

	private String _subtype;
      private static final Logger LOGGER = Logger.getLogger(OrderItemsFormController.class);

	
}
