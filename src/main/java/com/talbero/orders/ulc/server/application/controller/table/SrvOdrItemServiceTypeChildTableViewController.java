/*
 * Manages the child table of service types under a service order item, where creating or updating
 * a row opens a form built by the nested view factory. That factory differs from the default only
 * in its layout strategy. The create path hands this controller to a parent-aware create data
 * command, and the controller holds the parent form through setParentForm and getParentForm.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderItemServiceTypeLayoutStrategy;
import com.ulcjava.base.application.ULCRootPane;

import org.jetbrains.annotations.Nullable;

public class SrvOdrItemServiceTypeChildTableViewController extends ArgoDefaultVariformChildTableViewController
		implements IParentMetafieldFormAware {
	/**
	 * constructor
	 *
	 * @param inTableVariformId  {@inheritDoc}
	 * @param inFormVariformId   {@inheritDoc}
	 * @param inMasterRefFieldId {@inheritDoc}
	 */
	public SrvOdrItemServiceTypeChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	/**
	 * constructor
	 *
	 * @param inTableVariformId  {@inheritDoc}
	 * @param inFormVariformId   {@inheritDoc}
	 * @param inMasterRefFieldId {@inheritDoc}
	 */
	public SrvOdrItemServiceTypeChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	/**
	 * Parent form set from outside through setParentForm; it is null until that call.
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
		// A null form id returns null, so no create command is made. Otherwise both the form view
		// factory and the create data command are replaced.
		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new ServiceOrderItemServiceTypeMetafieldFormViewfactory(inForm, inFormAction);
			}

			@Override
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				// The outer controller instance is passed, since it is what implements the parent
				// form accessors.
				return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(SrvOdrItemServiceTypeChildTableViewController.this, inMetafieldFormView, inFormWindow);
			}
		};
	}

	@Nullable
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		// Update shares the create factory but keeps the default data command, with no
		// parent-aware override.
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new ServiceOrderItemServiceTypeMetafieldFormViewfactory(inForm, inFormAction);
			}
		};
	}

	/**
	 * Replaces only the layout; the rest of the form building comes from the default factory.
	 */
	public class ServiceOrderItemServiceTypeMetafieldFormViewfactory extends DefaultMetafieldFormViewFactory {
		public ServiceOrderItemServiceTypeMetafieldFormViewfactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected ILayoutStrategy createLayout() {
			return new ServiceOrderItemServiceTypeLayoutStrategy();
		}

		@Override
		protected void configureView(IMetafieldFormView inView) {
			// Calls only the default configuration, so this override adds nothing beyond the
			// superclass behaviour.
			super.configureView(inView);
		}
	}
}
