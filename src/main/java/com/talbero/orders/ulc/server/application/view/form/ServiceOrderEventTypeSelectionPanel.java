package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;

@SuppressWarnings({"FieldCanBeLocal", "ClassWithTooManyFields"})
public class ServiceOrderEventTypeSelectionPanel extends AbstractPanel {



	@Override
	public ULCComponent getComponent() {
		// Builds the components lazily on first access, so every getter that can come first must
		// call this.
		initIfNeeded();
		return _component;
	}

    /**
     * Optionally initializes the UI Components. In
     * case the components are null, it triggers the
     * creation (initialization) of all the components required by this component.
     */
    protected final void initIfNeeded() {
            if (_component == null) {
                    createComponents();
            }
    }

	/**
	 * creates the various ULCComponents required by the panel
	 */
	private  void createComponents() {

		_component = new ULCBoxPane();

		ULCContainer eventTypeInfoPane = createEventTypeInfoPane();

		_component.add(ULCBoxPane.BOX_EXPAND_EXPAND, eventTypeInfoPane);
	}

    // Lays out label and field pairs in a box pane two columns wide. The pane's own field must be
    // set before the getters can return it.
    private ULCContainer createEventTypeInfoPane() {
        ULCBoxPane pane = new ULCBoxPane(2, isCarrierVisitSrvo() ? 5 : 6);

		// Carrier visit service orders use their own service type list; all other orders use the
		// general one.
		if(isCarrierVisitSrvo()){
			_eventTypeWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.CVSRVO_SERVICE_TYPES);
		}else {
			_eventTypeWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.SRVO_SERVICE_TYPES);
		}
        _eventTypeWidget.setRequired(Boolean.TRUE);

        _descriptionWidget = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
        _descriptionWidget.setEnabled(false);


        _eventIsBillable = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
        _eventIsBillable.setEnabled(false);


        _eventQuantity =  ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY);
		_eventQuantityUnit = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY_UNIT);


        pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventTypeWidget.getLabel());
        pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventTypeWidget.getComponent());
		// The equipment number widget exists only for orders that are not carrier visit orders, so
		// getEquipmentNbrWidget returns null for carrier visit orders.
		if(!isCarrierVisitSrvo()){
			_equipmentNbrWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.SRVO_UNIT);
			_equipmentNbrWidget.setRequired(Boolean.TRUE);
			pane.add(ULCBoxPane.BOX_EXPAND_TOP, _equipmentNbrWidget.getLabel());
			pane.add(ULCBoxPane.BOX_EXPAND_TOP, _equipmentNbrWidget.getComponent());
		}
        pane.add(ULCBoxPane.BOX_LEFT_TOP, _descriptionWidget.getLabel());
        pane.add(ULCBoxPane.BOX_EXPAND_TOP, _descriptionWidget.getComponent());
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventIsBillable.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventIsBillable.getComponent());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getComponent());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getComponent());

        ViewHelper.attachTitledBorder(pane, ArgoPropertyKeys.SELECT_EVENT_TYPE_TITLE);
        return pane;

    }

	// Always false here, so the equipment number widget is always built; overriding this changes
	// both the service type list and that widget.
	public Boolean isCarrierVisitSrvo(){
		return Boolean.FALSE;
	}

	/**
	 * Retrieves the field
	 * @return event types field widget
	 */
	public IFormWidget getEventTypesWidget(){
		initIfNeeded();
		return _eventTypeWidget;
	}

	/**
	 * Retrieves the event type description
	 * @return Description field widget.
	 */
	public IFormWidget getDescriptionWidget(){
		initIfNeeded();
		return _descriptionWidget;
	}

	/**
	 * Retrieves the service order number
	 * @return service order number
	 */
	public IFormWidget getServiceOrderNbrWidget(){
		// Nothing in this class assigns this widget, so the result is null unless a subclass sets
		// it.
		initIfNeeded();
		return _serviceOrderNbrWidget;
	}

	public IFormWidget getEventIsBillableWidget() {
		initIfNeeded();
		return _eventIsBillable;
	}

	// Does not call initIfNeeded, so this returns null if called before the component or another
	// initializing getter.
	public IFormWidget getEventQuantity() {
		return _eventQuantity;
	}

	// Like getEventQuantity, this returns null until the panel has been initialized.
	public IFormWidget getEventQuantityUnit() {
		return _eventQuantityUnit;
	}

	// Nothing in this class assigns this widget, so the result stays null after initialization.
	public IFormWidget getEventResponsiblePartyWidget() {
		initIfNeeded();
		return _eventResponsiblePartyWidget;
	}

	public IFormWidget getEquipmentNbrWidget() {
		initIfNeeded();
		return _equipmentNbrWidget;
	}

	/* the total panel */
    private ULCBoxPane _component;

	/* service order event types, loaded in combo box*/
	private IFormWidget _eventTypeWidget;

	/* service order event type description */
	private IFormWidget _descriptionWidget;

	/* service order number */
	private IFormWidget _serviceOrderNbrWidget;

	/* Shows If the event is billable or not. */
	private IFormWidget _eventIsBillable;

	/* Event Quantity */
	private IFormWidget _eventQuantity;

	/* Event Quantity Unit */
	private IFormWidget _eventQuantityUnit;

	/* Event responsible party */
	private IFormWidget _eventResponsiblePartyWidget;

	/* Equipment Nbr, only created when the service order is not a carrier visit service order */
	private IFormWidget _equipmentNbrWidget;
}
