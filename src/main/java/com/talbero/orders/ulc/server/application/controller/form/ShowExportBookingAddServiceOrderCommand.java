/*
 * Opens a create form for a service order and submits it directly to the posting-logic API named
 * in the constructor, attaching the given order item keys to every request. execute builds an
 * anonymous ShowCreateFormCommand whose view factory places six service-order fields above an HTML
 * message pane, and whose data command is the inner class. On success that command clears four
 * fields and re-enables the execute button so another order can be entered; on failure it shows
 * the error and focuses the failing field. The message pane is created during layout and stored in
 * _htmlPane, which stays null until the layout has run.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ulc.server.application.controller.form.AbstractDirectSubmitFormDataCommand;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.command.ICommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCHtmlPane;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;
import java.util.Map;

public class ShowExportBookingAddServiceOrderCommand implements ICommand {

	/**
	 * Preferred width used for both the filler and the HTML pane in the message area.
	 */
	public static final int WIDTH = 300;
	/**
	 * Assigned inside createMessagePane and returned by the data command's getMsgPane, so it links
	 * the layout to the submit handling.
	 */
	ULCHtmlPane _htmlPane;

	/**
	 * Order item keys, sent unchanged as the "OrderItemGKey" request parameter on each submit.
	 */
	private Serializable[] _ordItemGKey;
	/**
	 * API name handed to the data command's superclass constructor; it decides where submits are
	 * posted.
	 */
	private String _postingLogicApiName;
	private String _formId;

	/**
	 * Only stores the arguments; nothing is built until execute is called.
	 */
	public ShowExportBookingAddServiceOrderCommand(Serializable[] inOrdItmGKey, String inFormId, String inPostingLogicApiName) {

		_ordItemGKey = inOrdItmGKey;
		_postingLogicApiName = inPostingLogicApiName;

		_formId = inFormId;
	}

	/**
	 * Overridden method.
	 *
	 * @see com.talbero.framework.presentation.command.ICommand#execute()
	 */
	public void execute() {

		// The form is opened with a null entity name and an empty key array, so no existing record
		// is loaded.
		final ShowCreateFormCommand command = createFormCommand(_formId);
		command.execute(null, new Serializable[]{});
	}

	private ShowCreateFormCommand createFormCommand(final String inFormId) {
		return new ShowCreateFormCommand(inFormId, true) {
			// Returns the superclass defaults unchanged.
			protected ValueHolder fetchDefaultValues(Form inForm) {
				ValueHolder result = super.fetchDefaultValues(inForm);

				return result;
			}

			// Replaces the framework's default data command with the one that posts to the named
			// API.
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				return new ShowExportBookingAddServiceOrderDataCommand(inMetafieldFormView);
			}

			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new DefaultMetafieldFormViewFactory(inForm, inFormAction) {


					// A two-column box puts a 300x10 filler across both columns above a
					// transparent 300x60 HTML pane, and the box is placed in the north of a border
					// layout.
					protected ULCContainer createMessagePane() {
						ULCBoxPane msgPane = new ULCBoxPane(2, 1);
						msgPane.add(2, ULCBoxPane.BOX_LEFT_TOP, new ULCFiller(ShowExportBookingAddServiceOrderCommand.WIDTH, 10));
						// Each call replaces _htmlPane, so messages go to the pane from the most
						// recent layout.
						_htmlPane = new ULCHtmlPane();
						_htmlPane.setPreferredSize(new Dimension(ShowExportBookingAddServiceOrderCommand.WIDTH, 60));
						_htmlPane.setOpaque(false);
						msgPane.add(ULCBoxPane.BOX_EXPAND_TOP, _htmlPane);

						ULCBorderLayoutPane panel = new ULCBorderLayoutPane();
						panel.add(msgPane, ULCBorderLayoutPane.NORTH);

						return panel;
					}

					protected ILayoutStrategy createLayout() {
						return new NullSafeLayoutStrategy() {

							protected ULCComponent safeLayout(Map inOrderedFormWidgets) {

								final MultipleFieldLayoutPanel topPanel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
								// form label
								topPanel.setTitle(ArgoPropertyKeys.CREATE_SERVICE_ORDER);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_NBR);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_BILLING_PARTY);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_LINE);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_COMPLETION_DATE);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_NOTES);
								topPanel.addFieldAndLabel(OrdersGuiMetafield.SRVO_EVNT_TYPE_ARRAY);

								// The message pane is created here, inside the layout, and this
								// call is what assigns _htmlPane.
								ULCContainer container = createMessagePane();

								TopBottomLayoutPanel outerPanel = new TopBottomLayoutPanel();
								outerPanel.setTopPanel(topPanel);
								outerPanel.setBottomPanel(new ComponentWrapperLayoutPanel(container));

								// create main content layout
								return outerPanel.getComponent();
							}
						};
					}
				};
			}
		};
	}

	/**
	 * Non-static so that it can read the outer command's API name, order item keys and HTML pane.
	 */
	class ShowExportBookingAddServiceOrderDataCommand extends AbstractDirectSubmitFormDataCommand {

		ShowExportBookingAddServiceOrderDataCommand(IMetafieldFormView inView) {
			super(_postingLogicApiName, inView, false);
			setSendAllFormData(true);
		}

		@Override
		protected void augmentRequest(BizRequest inBizRequest) {
			// Called before each request is sent; every submit carries the same order item keys.
			inBizRequest.setParameter("OrderItemGKey", _ordItemGKey);
		}

		@Override
		protected void handleResponse(BizResponse inResponse) {

			if (inResponse.hasRequestFailed()) {
				// request failed - display error message and focus on appropriate field
				setErrorMsg(extractErrorMessage(inResponse));
				focusOnField(extractFailedField(inResponse));
			} else {
				// Show success message
				setSuccessMsg(ViewHelper.getTranslation(FrameworkUiPropertyKeys.LABEL__CREATE_SUCCESSFUL));

				// Number, billing party, line and event types are cleared on success, while
				// completion date and notes keep their values for the next order.
				MetafieldId metafield = CargoBizMetafield.SRVO_NBR;
				assignField(metafield, null);
				metafield = CargoBizMetafield.SRVO_BILLING_PARTY;
				assignField(metafield, null);
				metafield = CargoBizMetafield.SRVO_LINE;
				assignField(metafield, null);
				metafield = CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY;
				assignField(metafield, null);

				// Focus on first field
				focusOnField(CargoBizMetafield.SRVO_NBR);

				// Reset button
				IMetafieldFormView view = getView();
				// The button is re-enabled only if the view has one, which leaves the form ready
				// for another submit.
				ULCButton executeButton = view.getButton(FrameworkUserActions.EXECUTE);
				if (executeButton != null) {
					executeButton.setEnabled(true);
				}
			}
		}

		/**
		 * Returns the pane built by createMessagePane, or null if the layout has not run yet.
		 */
		protected ULCHtmlPane getMsgPane() {
			return _htmlPane;
		}
	}
}
