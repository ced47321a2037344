/*
 * Builds and runs a dialog that records a service event against the item service type units given
 * by _gkeys. The dialog is built on the first getPanel call and holds an event type and quantity
 * selection panel, a field update panel, and OK, Cancel and Help buttons. Choosing an event type
 * makes server calls in a fixed order: load serviceables through the target set by the subclass,
 * verify them for the type, then fetch the update fields to show. OK checks the inputs and sends
 * an ordRecordServiceEvent request, and the dialog closes and dependent grids refresh only when
 * the server returns no error.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.ulc.server.application.controller.form.FieldUpdatePanelController;
import com.talbero.argo.ulc.server.application.controller.form.IFieldUpdateController;
import com.talbero.argo.ulc.server.application.controller.table.CustomQueryResultUiEvent;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.IDescriptionDefinition;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCHelp;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.ServicesField;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractItemSrvTypUnitRecordEventPanelController extends AbstractPanelController
{

	public AbstractItemSrvTypUnitRecordEventPanelController( Serializable[] inGkeys, String inBaseEntity)
	{
		_baseEntity = inBaseEntity;
		_gkeys = inGkeys;
		// The form id is used both to bind context help to the help button and to build the title
		// key "variform.<id>.title".
		_formId = "ARG056";
	}


	/**
	 * Method to use in subclasses
	 *
	 * @param inReq
	 */
	protected abstract void setGetServcieableTargetMethod( BizRequest inReq );


	/**
	 * {@inheritDoc}
	 */
	public final IPanel getPanel()
	{
		// The dialog is built only on the first call, so later calls return the same panel with
		// its listeners and cached serviceables still in place.
		initIfNeeded();
		return _panel;
	}


	/**
	 * initiates the panel if it was not set
	 */
	protected final void initIfNeeded()
	{
		// _panel is assigned only as the last step of createView, so if building throws before
		// then, the next call tries again.
		if( _panel == null)
		{
			createView();
		}
	}


	/**
	 * Creates the view of this controller
	 */
	private void createView()
	{
		// The selection controller supplies the event type, quantity and quantity unit widgets
		// that the listeners below read.
		final ItemServiceTypeUnitSelectionPanelController eventTypeSelectionCont = new ItemServiceTypeUnitSelectionPanelController(_serviceables, _gkeys);

		// The controller starts with no update fields and a 300 by 300 size, and its widgets are
		// replaced each time the event type changes.
		_fieldChangesCont = new FieldUpdatePanelController( null, new Dimension( 300, 300 ));

		ULCBorderLayoutPane mainPane = new ULCBorderLayoutPane();

		final ULCComponent eventTypeComp = eventTypeSelectionCont.getPanel().getComponent();
		final ULCContainer fieldUpdateComp =(ULCContainer) _fieldChangesCont.getPanel().getComponent();

		ViewHelper.attachTitledBorder( fieldUpdateComp, ArgoPropertyKeys.FIELD_UPDATES );

		mainPane.add( eventTypeComp, ULCBorderLayoutPane.NORTH );
		mainPane.add( fieldUpdateComp, ULCBorderLayoutPane.CENTER );
		// createButtonPane creates the three button fields, so it must run before the listeners
		// below are attached to them.
		mainPane.add( createButtonPane(), ULCBorderLayoutPane.SOUTH );

		// Cancel only hides the dialog and leaves the chosen event type and cached serviceables in
		// the fields.
		_cancelButton.addActionListener( new AbstractCarinaActionListener()
		{
			public void safeActionPerformed( ActionEvent inEvent )
			{
				_panel.getComponent().setVisible( false );
			}
		} );

		// OK stays disabled until an event type has been chosen.
		_okButton.setEnabled( false );
		_okButton.addActionListener( new AbstractCarinaActionListener()
		{
			public void safeActionPerformed( ActionEvent inEvent )
			{
				// These are declared outside the try so the recording call after it can use them,
				// and serOrdGkey is always assigned there because the catch returns.
				Double quantity = null;
				ServiceQuantityUnitEnum quantityUnit = null;
				Serializable serOrdGkey;
				ValueObject unitVo = new ValueObject( "ItemServiceTypeUnit" );
				try
				{
					// Any BizViolation from these checks or lookups is shown as a validation error
					// and stops the action, with no request sent.
					_fieldChangesCont.validateUpdateFields();

					quantity = (Double) eventTypeSelectionCont.getEventQuantityWidget().getValue();
					quantityUnit = (ServiceQuantityUnitEnum) eventTypeSelectionCont.getEventQuantityUnitWidget().getValue();

					// Only the first gkey is read, so the service order, and the unit below, come
					// from _gkeys[0] even when several gkeys were passed.
					serOrdGkey = (Serializable) ViewHelper.getEntityFieldValue( "ItemServiceTypeUnit", _gkeys[0], ServiceOrderField.ITMSRVTYPUNIT_SRVO );
					// The only pair rejected is a quantity with no unit, such as 5.0 with null; a
					// null quantity passes with or without a unit.
					validateQuantityFields( quantity, quantityUnit );

					Serializable unitGkey = _gkeys[0];
					// The first item unit gkey is mapped to its equipment unit gkey, whose unit id
					// is then read and stored in the value object.
					Serializable[] equipGkeys = (Serializable[]) OrdersDelegate.getUnitsFromItemUnits(
							UlcRequestContextFactory.currentUlcRequestContext().getUserContext(), new Serializable[]{ _gkeys[0] } ).getReturnValue();
					Serializable equipGkey = equipGkeys[0];
					Serializable unitId = (Serializable) ViewHelper.getEntityFieldValue( "Unit", equipGkey, InventoryField.UNIT_ID );
					// unitVo carries the item unit gkey and the equipment unit id and is sent as
					// the unit parameter of the record request.
					unitVo.setFieldValue( OrdersBizMetafield.SRVO_UNIT, unitGkey );
					unitVo.setFieldValue( OrdersBizMetafield.ITMSRVTYPUNIT_ID, unitId );
				}
				catch( BizViolation bv )
				{
					MessageDialog.showMessageDialog( new MetafieldUserMessageImp( bv ), null, FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR );
					return;
				}

				// This runs outside the try block, so it only runs when every check above has
				// passed. When the server refuses the event the dialog stays open.
				if( !recordEventToServiceable( quantity, quantityUnit, serOrdGkey, unitVo ) )
				{
					return;
				}
				// On success the dialog hides, the status bar reports the recording, and a query
				// result event is broadcast.
				_panel.getComponent().setVisible( false );

				final PropertyKey message = ArgoPropertyKeys.EVENT_RECORDED_SUCCESSFULLY;
				ControllerHelper.setStatusBarMessage( message );

				// Refresh the grids in the layout that depend on Event Table.
				CustomQueryResultUiEvent.sendEvent( this );
			}
		} );

		IFormWidget eventTypeWidget = eventTypeSelectionCont.getEventTypesWidget();
		eventTypeWidget.addFormValueListener( new AbstractCarinaFormValueListener()
		{
			public void safeValueChanged( FormValueEvent inEvent )
			{
				//clear out the old update field widgets
				_fieldChangesCont.resetUpdateFieldWidgets( null );
				// The verified cache is cleared so that getUpdateFields verifies the serviceables
				// again for the newly chosen type.
				_eventTypeId = (String)eventTypeWidget.getValue();
				_verifiedServiceables = null;
				ValueHolder[] updateFields = getUpdateFields();
				_fieldChangesCont.resetUpdateFieldWidgets( updateFields );
				// OK is enabled once any event type is chosen, even if loading the update fields
				// reported errors.
				_okButton.setEnabled( true );
			}
		} );

		final ULCHelp ulcHelp = HelpManager.getHelp();
		ulcHelp.enableHelpOnButton( _helpButton, _formId );


		// The title is built from the form id and the CREATE action through the key made in
		// getTitle.
		String title = ViewHelper.createFormViewTitle( new IDescriptionDefinition()
		{
			public String getId()
			{
				return _formId;
			}

			public PropertyKey getTitle()
			{
				final String titleKey = "variform." + _formId + ".title";
				return PropertyKeyFactory.valueOf( titleKey );
			}


		}, FormAction.CREATE );

		// The main pane is wrapped in a dialog component, and the name "recordEvent" is set on
		// that component.
		final ULCComponent superPane = ViewHelper.createDialog( mainPane, title, true );
		superPane.setName( "recordEvent" );

		// Assigning _panel last is what makes initIfNeeded skip building on later calls.
		_panel = new AbstractPanel()
		{
			public ULCComponent getComponent()
			{
				return superPane;
			}
		};
	}


	/**
	 * A quantity without a unit raises EVENT_QUANTITY_WITHOUT_UNIT_DEFINED; every other
	 * combination returns normally.
	 */
	private void validateQuantityFields( Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit ) throws BizViolation
	{
		if ( inQuantity != null && inQuantityUnit == null)
			throw BizViolation.create( ArgoPropertyKeys.EVENT_QUANTITY_WITHOUT_UNIT_DEFINED, null );
	}

	/**
	 * call bizrequest to do the actual recording of the event
	 *
	 */
	private boolean recordEventToServiceable( Double inQuantity, ServiceQuantityUnitEnum inQuantityUnitKey,
										   Serializable inSerOrdGkey, Serializable inBizUnitGkey )
	{

		LOGGER.info( "recordEventToServiceable: " );
		if( _verifiedServiceables == null )
		{
			// do nothing
		}
		// The map of field values entered in the update panel is sent as the mutated fields of the
		// event.
		final Map updateFields = _fieldChangesCont.getUpdateFields();

		final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
		final BizRequest req = new BizRequest( requestContext.getUserContext() );
		req.setParameter( ServicesField.EVNTTYPE_GKEY.getFieldId(), _eventTypeId );
		req.setParameter( OrdersField.SRVO_GKEY.getFieldId(), inSerOrdGkey );
		req.setParameter( OrdersBizMetafield.SRVO_UNIT.getFieldId(), inBizUnitGkey );
		req.setParameter( ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable)updateFields );
		req.setParameter( ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), inQuantity );
		req.setParameter( ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), inQuantityUnitKey );

		// Severe messages from the response are shown under the not-applicable title, and the
		// return value tells the OK handler whether to close the dialog.
		final BizResponse response = CrudDelegate.executeBizRequest( req, "ordRecordServiceEvent" );


		ViewHelper.displayMessagesIfNeeded( response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE );
		return !response.hasError();
	}

	/**
	 * gets the update fields for this event type/serviceables pair via
	 * biz request.
	 */
	private ValueHolder[] getUpdateFields()
	{
		LOGGER.info( "getUpdateFields: " );
		// The cache is null right after each event type change, so verification runs once per
		// selection before the update fields are fetched.
		if( _verifiedServiceables == null )
		{
			setInternalVerifiedServiceables();
		}
		final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
		final BizRequest req = new BizRequest( requestContext.getUserContext() );
		req.setParameter( ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId );
		req.setParameter( ArgoBizMetafield.SERVICEABLES.getFieldId(), _verifiedServiceables );

		// The request asks argGetEventTypeUpdateFields for the fields of the chosen type, limited
		// to the verified serviceables.
		final BizResponse response = CrudDelegate.executeBizRequest( req, "argGetEventTypeUpdateFields" );


		ViewHelper.displayMessagesIfNeeded( response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED );
		QueryResult result = response.getQueryResult();

		// The array is sized by the total count and filled at indexes firstResult through
		// lastResult; for total 3, first 0 and last 2, slots 0 to 2 are filled.
		ValueHolder[] valueHolders = new ValueHolder[result.getTotalResultCount()];
		for ( int i = result.getFirstResult(); i <= result.getLastResult(); i++ )
		{
			valueHolders[i] = result.getValueHolder( i );
		}

		return valueHolders;

	}


	/**
	 * loads the serviceables of the units behind the item service type units
	 * via the target method set by the subclass.
	 */
	private void setInternalServiceables()
	{
		LOGGER.info( "setInternalServiceables: " );
		final UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
		final BizRequest req = new BizRequest( ulcRequestContext.getUserContext() );

		// The item unit gkeys are turned into equipment unit gkeys, which are sent as base entity
		// gkeys with base entity "Unit".
		BizResponse res = OrdersDelegate.getUnitsFromItemUnits( ulcRequestContext.getUserContext(), _gkeys );
		Serializable[] unitGkeys = (Serializable[]) res.getReturnValue();
		req.setParameter( ArgoBizMetafield.BASE_ENTITY_GKEYS.getFieldId(), unitGkeys );
		req.setParameter( ArgoBizMetafield.BASE_ENTITY.getFieldId(), "Unit" );
		setGetServcieableTargetMethod( req );
		// No API name is passed here, so the call goes to whatever target
		// setGetServcieableTargetMethod put on the request.
		final BizResponse response  = CrudDelegate.processBizRequest( req );
		ViewHelper.displayMessagesIfNeeded( response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE );

		final QueryResult result  = response.getQueryResult();
		// The serviceables are read from the first row of the result.
		_serviceables = (LogicalEntityIdentifier[]) result.getValue( 0, ArgoBizMetafield.SERVICEABLES );

	}

	/**
	 * initializes the internal verified servicables.
	 */
	private void setInternalVerifiedServiceables()
	{
		LOGGER.info( "setInternalVerifiedServiceables: " );
		// Serviceables are loaded once and reused for every later event type choice.
		if( _serviceables == null )
		{
			setInternalServiceables();
		}
		final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
		final BizRequest req = new BizRequest( requestContext.getUserContext() );
		req.setParameter( ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId );
		req.setParameter( ArgoBizMetafield.SERVICEABLES.getFieldId(), _serviceables );
		// The default target is argGetVerifiedServiceables, and subclasses may override it.
		setGetVerifiedServcieableTargetMethod( req );
		final BizResponse response  = CrudDelegate.processBizRequest( req );

		// Severe messages are shown with an extra notice that the event type does not apply to
		// every serviceable.
		ViewHelper.displayMessagesIfNeeded(
				response, MessageLevel.SEVERE, ArgoPropertyKeys.EVENT_TYPE_NOT_FOR_ALL_SERVICEABLES, ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE );

		QueryResult result  = response.getQueryResult();
		if( result != null )
		{
			// The verified list is cached, so getUpdateFields asks the server to verify only once
			// per selected event type.
			_verifiedServiceables = (LogicalEntityIdentifier[]) result.getValue( 0, ArgoBizMetafield.SERVICEABLES );
		}
		else
		{
			// A missing result leaves an empty array rather than null, so the cache still counts
			// as filled for this event type.
			_verifiedServiceables = new LogicalEntityIdentifier[]{};
		}
	}


	/**
	 * sets the target method in the biz request to argGetVerifiedServiceables,
	 * can be override to set different updae api.
	 * @param inReq
	 */
	protected void setGetVerifiedServcieableTargetMethod( BizRequest inReq )
	{
		// The API mapping supplies the handler class and method that processBizRequest will call.
		ApiMapping mapping = ApiMappings.getApiMapping( "argGetVerifiedServiceables" );
		inReq.setUpdateTarget( mapping.getHandlerClass(), mapping.getHandlerMethod() );
	}

	/**
	 * Creates buttons for action.
	 * @return ULCBoxPane
	 */
	private ULCBoxPane createButtonPane()
	{
		// The pane has four columns in one row, and the expanding filler in the first column
		// pushes the three buttons to the right.
		final ULCBoxPane pane = new ULCBoxPane( 4, 1 );
		_cancelButton = ViewHelper.createCancelButton();
		_okButton = ViewHelper.createOkButton();
		_helpButton = ViewHelper.createHelpButton();

		pane.add( ULCBoxPane.BOX_EXPAND_CENTER, new ULCFiller() );
		pane.add( ULCBoxPane.BOX_RIGHT_CENTER, _okButton );
		pane.add( ULCBoxPane.BOX_RIGHT_CENTER, _cancelButton );
		pane.add( ULCBoxPane.BOX_RIGHT_CENTER, _helpButton );
		return pane;
	}


	private static final Logger LOGGER = Logger.getLogger( AbstractItemSrvTypUnitRecordEventPanelController.class );
	/**
	 * These are the item service type unit gkeys; only index 0 is read when recording, while all
	 * of them are used to load serviceables.
	 */
	protected Serializable[] _gkeys;
	protected String _baseEntity;
	protected IFieldUpdateController _fieldChangesCont;
	/**
	 * _serviceables is filled lazily from the server and kept for the life of the controller.
	 */
	protected LogicalEntityIdentifier[] _serviceables;
	/**
	 * _verifiedServiceables is the subset verified for the current event type and is reset to null
	 * on each type change.
	 */
	protected LogicalEntityIdentifier[]  _verifiedServiceables;
	/**
	 * _eventTypeId holds the id from the event type widget and is sent in the verify, update field
	 * and record requests.
	 */
	protected String _eventTypeId;
	private ULCButton _cancelButton;
	private ULCButton _okButton;
	private ULCButton _helpButton;
	/**
	 * _panel wraps the dialog component and stays null until createView finishes.
	 */
	private IPanel _panel;
	private String _formId;

}
