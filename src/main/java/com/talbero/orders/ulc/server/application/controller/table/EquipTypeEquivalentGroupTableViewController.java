/*
 * Reference table controller whose create and update commands both open their forms through a
 * private factory. That factory lays the forms out with EquipTypeEquivalentGroupLayoutStrategy.
 * Querying, actions and everything else come from ReferenceVariformTableViewController.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ReferenceVariformTableViewController;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.ulc.server.application.view.form.EquipTypeEquivalentGroupLayoutStrategy;

public class EquipTypeEquivalentGroupTableViewController extends ReferenceVariformTableViewController {

	public EquipTypeEquivalentGroupTableViewController(String inTableVariformId, String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);
	}

	@Override
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
		return new ShowCreateFormCommand(inFormId) {
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new EquipTypeEquivalentGroupMetafieldFormViewFactory(inForm, inFormAction);
			}
		};
	}

	@Override
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		return new ShowUpdateFormCommand(inFormId) {
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new EquipTypeEquivalentGroupMetafieldFormViewFactory(inForm, inFormAction);
			}
		};
	}

	/**
	 * Only the layout differs from DefaultMetafieldFormViewFactory; field and view configuration
	 * are inherited unchanged.
	 */
	private static class EquipTypeEquivalentGroupMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
		EquipTypeEquivalentGroupMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected ILayoutStrategy createLayout() {
			// Each call returns a new strategy instance, so no layout object is shared between
			// forms.
			return new EquipTypeEquivalentGroupLayoutStrategy();
		}

	}
}
