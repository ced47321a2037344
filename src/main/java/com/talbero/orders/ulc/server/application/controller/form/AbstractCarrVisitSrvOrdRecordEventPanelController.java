/*
 * Builds and runs a modal dialog that records a service event against carrier visit service
 * orders. getPanel builds the view lazily, once, through initIfNeeded and createView. createView
 * stacks a service selection panel, a field update panel and a button row, looks up the event type
 * id from the first key, and asks the server ("argGetEventTypeUpdateFields") which fields the user
 * may update. OK validates the inputs and sends them to "ordRecordServiceEvent". Only on success
 * does the dialog close, a status message appear and a refresh event go out.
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
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.IDescriptionDefinition;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCHelp;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.orders.OrdersField;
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

/**
 * Leaves setGetServcieableTargetMethod to subclasses; the protected fields are open to them as
 * well.
 */
public abstract class AbstractCarrVisitSrvOrdRecordEventPanelController extends AbstractPanelController {

	/**
	 * Keys handed to the selection controller; createView reads the first key of that controller's
	 * array, so the array must not be empty when the panel is built.
	 */
	protected Serializable[] _gkeys;
	protected String _baseEntity;
	/**
	 * Fixed to "ARG056" by the constructor; it drives both the help binding and the title key
	 * "variform.ARG056.title".
	 */
	private String _formId;
	/**
	 * Stays null until createView finishes, and initIfNeeded treats null as "not built yet".
	 */
	private IPanel _panel;
	protected LogicalEntityIdentifier[] _serviceables;
	protected IFieldUpdateController _fieldChangesCont;
	private ULCButton _cancelButton;
	private ULCButton _okButton;
	private ULCButton _helpButton;
	/**
	 * Set in createView before getUpdateFields runs, because that request, and later
	 * recordEventToServiceable, send this id.
	 */
	protected String _eventTypeId;
	protected LogicalEntityIdentifier[] _verifiedServiceables;

	public AbstractCarrVisitSrvOrdRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
		_baseEntity = inBaseEntity;
		_gkeys = inGkeys;
		_formId = "ARG056";
	}

	protected abstract void setGetServcieableTargetMethod(BizRequest req);

	public IPanel getPanel() {
		initIfNeeded();
		return _panel;
	}

	/**
	 * Final, so a subclass cannot skip the lazy build that getPanel relies on.
	 */
	protected final void initIfNeeded() {
		if (_panel == null) {
			createView();
		}
	}

	private void createView() {
		final CvsoServicesSelectionPanelController eventTypeSelectionCont = new CvsoServicesSelectionPanelController(_serviceables, _gkeys);
		_fieldChangesCont = new FieldUpdatePanelController(null, new Dimension(300, 300));

		final ULCBorderLayoutPane mainPane = new ULCBorderLayoutPane();

		ULCComponent eventTypeComp = eventTypeSelectionCont.getPanel().getComponent();
		final ULCContainer fieldUpdateComp = (ULCContainer) _fieldChangesCont.getPanel().getComponent();
		ViewHelper.attachTitledBorder(fieldUpdateComp, ArgoPropertyKeys.FIELD_UPDATES);

		mainPane.add(eventTypeComp, ULCBorderLayoutPane.NORTH);
		mainPane.add(fieldUpdateComp, ULCBorderLayoutPane.CENTER);

		// Must run before the two addActionListener calls below, because createButtonPane is what
		// assigns the button fields.
		ULCComponent buttonPane = createButtonPane();
		mainPane.add(buttonPane, ULCBorderLayoutPane.SOUTH);

		// Cancel only hides the dialog; nothing is sent to the server.
		_cancelButton.addActionListener(new AbstractCarinaActionListener() {
			public void safeActionPerformed(ActionEvent inEvent) {
				_panel.getComponent().setVisible(false);
			}
		});

		_okButton.setEnabled(true);
		_okButton.addActionListener(new AbstractCarinaActionListener() {
			public void safeActionPerformed(ActionEvent inEvent) {
				Double quantity = null;
				ServiceQuantityUnitEnum quantityUnit = null;
				Serializable serOrdGkey;
				Serializable cvDetails;
				// Any BizViolation from field validation or from the quantity check shows one
				// validation dialog and returns, so the dialog stays open for correction. The
				// casts assume the widgets hold a Double and a ServiceQuantityUnitEnum.
				try {
					_fieldChangesCont.validateUpdateFields();
					quantity = (Double) eventTypeSelectionCont.getEventQuantityWidget().getValue();
					quantityUnit = (ServiceQuantityUnitEnum) eventTypeSelectionCont.getEventQuantityUnitWidget().getValue();
					 serOrdGkey = eventTypeSelectionCont._evntTypeOrder;
					cvDetails = eventTypeSelectionCont._carrierVisit;
					validateQuantityFields(quantity, quantityUnit);
				} catch (BizViolation bv) {
					MessageDialog.showMessageDialog(new MetafieldUserMessageImp(bv), null, FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
					return;
				}
				// The panel hides and the success status is set only when this call reports the
				// event recorded. Severe messages from the server are shown by
				// recordEventToServiceable and keep the panel open.
				if (!recordEventToServiceable(quantity, quantityUnit, serOrdGkey,cvDetails)) {
					return;
				}
				// Reached only after a request without errors.
				_panel.getComponent().setVisible(false);
				PropertyKey message = ArgoPropertyKeys.EVENT_RECORDED_SUCCESSFULLY;
				ControllerHelper.setStatusBarMessage(message);
                // Broadcasts a CustomQueryResultUiEvent with this listener as its source.
                CustomQueryResultUiEvent.sendEvent(this);
			}
		});

		_fieldChangesCont.resetUpdateFieldWidgets(null);
		// Two lookups: the service type record gives the event type key, and that key gives the
		// event type's id string.
		Long evnttypgkey = (Long) ViewHelper
				.getEntityFieldValue("CarrierVisitServiceType", eventTypeSelectionCont._gkeys[0],
						OrdersField.CVSRVTYP_EVENT_TYPE);
		String evntTypeId = (String) ViewHelper.getEntityFieldValue("EventType", evnttypgkey,
				ServicesField.EVNTTYPE_ID);
		_eventTypeId = evntTypeId;
		ValueHolder[] updateFields = getUpdateFields();
		_fieldChangesCont.resetUpdateFieldWidgets(updateFields);

		_okButton.setEnabled(true);
		ULCHelp ulcHelp = HelpManager.getHelp();
		ulcHelp.enableHelpOnButton(_helpButton, _formId);
		// Builds the title from the form id; for example the key becomes "variform.ARG056.title",
		// shown with the CREATE action.
		String title = ViewHelper.createFormViewTitle(new IDescriptionDefinition() {
			public String getId() {
				return _formId;
			}

			public PropertyKey getTitle() {
				String titleKey = "variform." + _formId + ".title";
				return PropertyKeyFactory.valueOf(titleKey);
			}
		}, FormAction.CREATE);

		// The true flag makes the dialog modal. The name "recordEvent" identifies the component.
		final ULCComponent superPane = ViewHelper.createDialog(mainPane, title, true);
		superPane.setName("recordEvent");
		// Assigned last, so if any earlier step throws, _panel stays null and the next getPanel
		// call builds the view again.
		_panel = new AbstractPanel() {
			@Override
			public ULCComponent getComponent() {
				return superPane;
			}
		};
	}

	private ULCBoxPane createButtonPane() {

		// Four columns in one row. The expanding filler pushes OK, Cancel and Help, in that order,
		// to the right edge.
		final ULCBoxPane pane = new ULCBoxPane(4, 1);

		_cancelButton = ViewHelper.createCancelButton();
		_okButton = ViewHelper.createOkButton();
		_helpButton = ViewHelper.createHelpButton();

		pane.add(ULCBoxPane.BOX_EXPAND_CENTER, new ULCFiller());
		pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _okButton);
		pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _cancelButton);
		pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _helpButton);

		return pane;
	}

	/**
	 * Rejects only a quantity given without a unit. For example, 5.0 with no unit throws; no
	 * quantity with any unit, or both empty, passes.
	 */
	private void validateQuantityFields(Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit) throws BizViolation {
		if (inQuantity != null && inQuantityUnit == null) {
			throw BizViolation.create(ArgoPropertyKeys.EVENT_QUANTITY_WITHOUT_UNIT_DEFINED, null);
		}
	}

	/**
	 * Sends the event type id, service order key, changed fields, carrier visit, quantity and unit
	 * in one request. Severe server messages are shown here. The result is true only when the
	 * response holds no error.
	 */
	private boolean recordEventToServiceable(Double inQuantity, ServiceQuantityUnitEnum inQuantityUnitKey,
			Serializable inSerOrdGkey, Serializable inCvGkey) {
		if (_verifiedServiceables == null) {
		}

		Map updateFields = _fieldChangesCont.getUpdateFields();
		UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();

		BizRequest req = new BizRequest(requestContext.getUserContext());
		req.setParameter(ServicesField.EVNTTYPE_GKEY.getFieldId(), _eventTypeId);
		req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), inSerOrdGkey);
		// The cast assumes the map returned by the field update controller is Serializable.
		req.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable) updateFields);
		req.setParameter(OrdersField.CVSO_CARRIER_VISIT.getFieldId(), inCvGkey);
		req.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), inQuantity);
		req.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), inQuantityUnitKey);
		BizResponse res = CrudDelegate.executeBizRequest(req, "ordRecordServiceEvent");
		ViewHelper.displayMessagesIfNeeded(res, MessageLevel.SEVERE, null,
				ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE);
		return !res.hasError();
	}

	/**
	 * Asks the server for the update fields that apply to this event type and the verified
	 * serviceables, and shows severe messages under the "can't be loaded" title.
	 */
	private ValueHolder[] getUpdateFields() {
		if (_verifiedServiceables == null) {
		}

		UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
		BizRequest req = new BizRequest(requestContext.getUserContext());
		req.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId);
		req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _verifiedServiceables);

		BizResponse res = CrudDelegate.executeBizRequest(req, "argGetEventTypeUpdateFields");
		ViewHelper.displayMessagesIfNeeded(res, MessageLevel.SEVERE, null,
				ArgoPropertyKeys.EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED);
		QueryResult result = res.getQueryResult();
		// Sized by the total count but filled only at indices first..last. For example, total 3,
		// first 0 and last 2 fill every slot; any slot outside that range stays null.
		ValueHolder[] valueHolders = new ValueHolder[result.getTotalResultCount()];

		for (int i = result.getFirstResult(); i <= result.getLastResult(); i++) {
			valueHolders[i] = result.getValueHolder(i);
		}

		return valueHolders;

	}

}
