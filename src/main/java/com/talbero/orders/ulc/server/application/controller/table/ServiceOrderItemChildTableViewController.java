/*
 * Manages the child table of service order items, where creating or updating a row opens a form
 * built by the nested view factory with the service order item layout. That factory also attaches
 * a listener to the equipment type widget. When the equipment type changes, the listener looks up
 * the ISO group, nominal length and nominal height of the chosen EquipType by its key and copies
 * them into three item widgets. The create path hands this controller to a parent-aware create
 * data command, and the controller exposes the parent form through getParentForm.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderItemLayoutStrategy;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class ServiceOrderItemChildTableViewController extends ArgoDefaultVariformChildTableViewController
		implements IParentMetafieldFormAware {
	/**
	 * constructor
	 *
	 * @param inTableVariformId  {@inheritDoc}
	 * @param inFormVariformId   {@inheritDoc}
	 * @param inMasterRefFieldId {@inheritDoc}
	 */
	public ServiceOrderItemChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	/**
	 * constructor
	 *
	 * @param inTableVariformId  {@inheritDoc}
	 * @param inFormVariformId   {@inheritDoc}
	 * @param inMasterRefFieldId {@inheritDoc}
	 */
	public ServiceOrderItemChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	/**
	 * Parent form passed in through setParentForm; it stays null until that call is made.
	 */
	private IMetafieldForm _parentForm;

	public void setParentForm(IMetafieldForm inForm) {
		_parentForm = inForm;
	}

	public IMetafieldForm getParentForm() {
		return _parentForm;
	}

	@Nullable
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
		// With a null form id no create command is built and null is returned. Otherwise the
		// anonymous command swaps in both the form view factory and the create data command.
		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new ServiceOrderItemMetafieldFormViewfactory(inForm, inFormAction);
			}

			@Override
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				// The outer controller is passed here, not the anonymous command, because the
				// controller is the object that carries the parent form.
				return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(ServiceOrderItemChildTableViewController.this, inMetafieldFormView, inFormWindow);
			}
		};
	}

	@Nullable
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		// Update uses the same factory as create, so the equipment type listener is attached here
		// too, but the default update data command is kept.
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new ServiceOrderItemMetafieldFormViewfactory(inForm, inFormAction);
			}
		};
	}

	/**
	 * An inner class rather than a static one, so configureView can call the outer controller's
	 * private createEquipTypeListener.
	 */
	public class ServiceOrderItemMetafieldFormViewfactory extends DefaultMetafieldFormViewFactory {
		public ServiceOrderItemMetafieldFormViewfactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected ILayoutStrategy createLayout() {
			return new ServiceOrderItemLayoutStrategy();
		}

		@Override
		protected void configureView(IMetafieldFormView inView) {
			// The default view configuration runs first, and only then is the listener attached to
			// the form this view holds.
			super.configureView(inView);
			final IMetafieldForm form = inView.getForm();
			// Any exception while wiring the listener is logged and swallowed, so the form still
			// opens, just without equipment type auto-fill.
			try {
				createEquipTypeListener(form);
			} catch (Exception e) {
				LOGGER.error("configureView in ServiceOrderItemChildTableViewController: " + e.toString());
			}
		}
	}

	private void createEquipTypeListener(final IMetafieldForm inForm) {
		// If the form has no equipment type widget, no listener is added and the three derived
		// widgets are never filled.
		final IFormWidget eqTypeWidget = inForm.getFormWidget(OrdersField.SRVOI_EQUIP_TYPE);
		if (eqTypeWidget != null) {
			eqTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				@Override
				public void safeValueChanged(FormValueEvent inEvent) {


					// get gkey of equipType
					Serializable equipTypeGkey = (Serializable) eqTypeWidget.getValue();
					// Clearing the equipment type returns early, so the ISO group, size and height
					// widgets keep whatever values they last had.
					if (equipTypeGkey == null) return;

					// get fields from equipType
					MetafieldIdList fieldList = new MetafieldIdList();
					fieldList.add(ArgoRefField.EQTYP_ISO_GROUP);
					fieldList.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
					fieldList.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);

					// get value of the fields from equipType using the gkey
					ValueHolder vao = ViewHelper.getEntityFieldValues("EquipType", equipTypeGkey, fieldList, false);

					// set the widgets values
					setFormWidgetValue(inForm, OrdersField.SRVOI_EQ_ISO_GROUP, ArgoRefField.EQTYP_ISO_GROUP, vao);
					// The form's size field takes the equipment type's nominal length, not a field
					// of the same name.
					setFormWidgetValue(inForm, OrdersField.SRVOI_EQ_SIZE, ArgoRefField.EQTYP_NOMINAL_LENGTH, vao);
					setFormWidgetValue(inForm, OrdersField.SRVOI_EQ_HEIGHT, ArgoRefField.EQTYP_NOMINAL_HEIGHT, vao);

				}
			});
		}
	}

	/**
	 * Reads one field from the fetched values and writes it to one form widget. A widget missing
	 * from the form is skipped silently, so the listener's three calls can each be skipped on
	 * their own.
	 */
	private void setFormWidgetValue (final IMetafieldForm inForm, MetafieldId inFormFieldId, MetafieldId inVaoFieldId, ValueHolder inVao) {
		Object value = inVao.getFieldValue(inVaoFieldId);
		final IFormWidget fieldWidget = inForm.getFormWidget(inFormFieldId);
		if (fieldWidget != null) {
			fieldWidget.setValue(value);
		}
	}

	/**
	 * Used only by configureView to record listener wiring failures.
	 */
	private static final Logger LOGGER = Logger.getLogger(ServiceOrderItemChildTableViewController.class);

}
