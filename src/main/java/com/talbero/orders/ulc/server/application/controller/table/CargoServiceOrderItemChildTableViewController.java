/*
 * Keeps the cargo service order item fields in a parent form's child table consistent while the
 * user picks a bill of lading (BL), a BL item and a cargo lot. The create and update commands open
 * their forms through the inner view factory, which registers three value listeners on the form.
 * Picking a BL narrows the BL item and lot lookups. Picking a BL item fills its unit, bulk flag
 * and remaining quantity and narrows the lot lookup. Picking a lot sets its BL item and fills the
 * lot's identifiers and remaining quantity. Both commands tell the data command to ignore the same
 * seven listener-filled fields.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.cargo.CargoLotFields;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.controller.form.CargoServiceOrderItemLayoutStrategy;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * The CargoServiceOrderItemChildTableViewController class represents the table view controller for Cargo Service Order Items.
 *
 */
public class CargoServiceOrderItemChildTableViewController extends ArgoDefaultVariformChildTableViewController
		implements IParentMetafieldFormAware {

	/**
	 * Holds the form that owns this child table, as set through IParentMetafieldFormAware; it
	 * stays null until setParentForm is called.
	 */
	private IMetafieldForm _parentForm;


	/**
	 * Both constructors only forward to the superclass; they differ in whether the master
	 * reference field arrives as a MetafieldId or as a String.
	 */
	public CargoServiceOrderItemChildTableViewController(final String inTableVariformId, final String inFormVariformId, final MetafieldId inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}
	public CargoServiceOrderItemChildTableViewController(final String inTableVariformId, final String inFormVariformId, final String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	@Override
	public void setParentForm(final IMetafieldForm inForm) {
		_parentForm = inForm;
	}

	@Override
	public IMetafieldForm getParentForm() {
		return _parentForm;
	}


	@Nullable
	@Override
	protected IEntityCommand createCreateCommand(final String inFormId, final IMetafieldTableView inTableView) {
		// Returns null when no form id is configured, so no create command is offered. Otherwise
		// the anonymous subclass swaps in this controller's view factory, so the create form gets
		// the BL, BL item and lot listeners.
		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(final Form inForm, final FormAction inFormAction) {
				return new CargoServiceOrderItemMetafieldFormViewfactory(inForm, inFormAction);
			}

			@Override
			protected ICreateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
				// These seven fields are filled only by the listeners, so they are passed to the
				// data command as fields to ignore. The update command builds the same set in a
				// different order, and the two lists must be kept in step.
				final MetafieldIdList ignoreList = new MetafieldIdList();
				ignoreList.add(OrdersBizMetafield.CRGSOI_BL);
				ignoreList.add(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
				// Passes this controller as the parent-aware owner, so the create command can
				// reach the parent form; the update path below uses a plain UpdateFormDataCommand
				// instead.
				final DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand command = new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(CargoServiceOrderItemChildTableViewController.this, inMetafieldFormView, inFormWindow);
				command.setFieldsToIgnore(ignoreList);
				return command;
			}

		};
	}

	@Nullable
	@Override
	protected IEntityCommand createUpdateCommand(final String inFormId, final IMetafieldTableView inTableView) {
		// Mirrors the create command: a null form id gives no command, and otherwise the update
		// form also uses the listener-wiring view factory.
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(final Form inForm, final FormAction inFormAction) {
				return new CargoServiceOrderItemMetafieldFormViewfactory(inForm, inFormAction);
			}

			@Override
			protected IUpdateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
				final MetafieldIdList ignoreList = new MetafieldIdList();
				ignoreList.add(OrdersBizMetafield.CRGSOI_BL);
				ignoreList.add(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
				ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
				final UpdateFormDataCommand command = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
				command.setFieldsToIgnore(ignoreList);
				return command;
			}
		};
	}

	@Override
	protected void configureTableView(final IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);
		final TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
	}

	/**
	 * Is an inner, non-static class so that its listeners can call the outer
	 * populateValuesForBlItem, populateCargoLot and getUserContext.
	 */
	public class CargoServiceOrderItemMetafieldFormViewfactory extends DefaultMetafieldFormViewFactory {

		@SuppressWarnings("JavaDoc")
		public CargoServiceOrderItemMetafieldFormViewfactory(final Form inForm, final FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected ILayoutStrategy createLayout() {
			return new CargoServiceOrderItemLayoutStrategy();
		}

		@Override
		protected void configureView(final IMetafieldFormView inView) {
			// The base configuration runs first, and only then are the listeners attached to the
			// widgets the form returns. A field missing from the form yields a null widget, which
			// each listener method checks before registering.
			super.configureView(inView);
			final IMetafieldForm form = inView.getForm();
			createBlListener(form);
			createBlItemListener(form);
			createCargoLotListener(form);
		}

		/**
		 * Registers the lot listener only when both the lot and BL item widgets exist. The five
		 * lot-derived target widgets are optional and are each null-checked before use.
		 */
		private void createCargoLotListener( final IMetafieldForm inForm ) {
			final IFormWidget blItemWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_BL_ITEM);
			final IFormWidget lotWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_LOT);
			final IFormWidget avlQtyWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);
			final IFormWidget vvIdWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
			final IFormWidget cmdtyIdWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
			final IFormWidget pckgIdWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
			final IFormWidget prdtIdWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);

			
			if(lotWdgt != null) {
				if (blItemWdgt != null) {
					lotWdgt.addFormValueListener(new AbstractCarinaFormValueListener(){
						@Override
						protected void safeValueChanged(final FormValueEvent inEvent) {
							// The available lot quantity is cleared before anything else. Clearing
							// the lot therefore leaves that field empty instead of showing the
							// previous lot's figure.
							final Serializable lotGkey = (Serializable) lotWdgt.getValue();
							if (avlQtyWdgt != null) {
								avlQtyWdgt.setValue(null);
							}
							if(lotGkey != null){
								final MetafieldIdList queryLst = new MetafieldIdList();
								queryLst.add(InventoryCargoField.LOT_BLITEM_INBOUND);
								queryLst.add(InventoryCargoField.LOT_QUANTITY);
								// One call reads the lot's inbound BL item and quantity. Four
								// single-field reads then fetch the vessel visit, commodity,
								// package and product ids linked to the lot's BL item.
								final ValueObject vao = ViewHelper.getEntityFieldValues("CargoLot", lotGkey, queryLst, false);
								final String vvId = (String) ViewHelper.getEntityFieldValue("CargoLot", lotGkey,
										CargoLotFields.CRG_LOT_BL_CV_ID);
								final String cmdyId = (String) ViewHelper.getEntityFieldValue("CargoLot", lotGkey,
										CargoLotFields.CRG_LOT_BL_ITEM_COMMODITY_ID);
								final String pkgId = (String) ViewHelper.getEntityFieldValue("CargoLot", lotGkey,
										CargoLotFields.CRG_LOT_BL_ITEM_PACKAGE_ID);
								final String prdtId = (String) ViewHelper.getEntityFieldValue("CargoLot", lotGkey,
										CargoLotFields.CRG_LOT_BL_ITEM_PRODUCT_ID);
								// Moves the BL item field to the lot's own BL item, then refreshes
								// the BL item's unit, bulk flag and available quantity directly
								// from the new value.
								blItemWdgt.setValue(vao.getFieldValue(InventoryCargoField.LOT_BLITEM_INBOUND), true);
								populateValuesForBlItem(inForm, (Long) blItemWdgt.getValue());
								// Starts at zero, so the field shows 0 when either quantity is
								// null or nothing remains.
								Double qty = new Double(0);
								BizRequest request = new BizRequest(getUserContext());
								request.setParameter(OrdersField.CRGSOI_LOT.toString(), lotGkey);
								// Asks the server for the total already ordered against this lot,
								// passing the lot gkey under the lot field's name.
								BizResponse response =
										CrudDelegate.executeBizRequest(request, "ordGetTotalOrderedQtyForCargoLot");
								Double orderedQty = (Double) response.getReturnValue();
								Double lotQty = (Double) vao.getFieldValue(InventoryCargoField.LOT_QUANTITY);
								if(orderedQty != null && lotQty != null ){
									// Only a positive remainder is used. Example: lot 100 and
									// ordered 30 give 70, while ordered 120 gives -20, which is
									// discarded, so 0 is shown.
									Double availableQty = lotQty - orderedQty;
									if (availableQty > 0) {
										qty = availableQty;
									}
								}
								if(avlQtyWdgt != null){
									avlQtyWdgt.setValue(qty);
								}
								if(vvIdWdgt != null){
									vvIdWdgt.setValue(vvId);
								}
								if(cmdtyIdWdgt != null){
									cmdtyIdWdgt.setValue(cmdyId);
								}
								if(pckgIdWdgt != null){
									pckgIdWdgt.setValue(pkgId);
								}
								if(prdtIdWdgt != null){
									prdtIdWdgt.setValue(prdtId);
								}
							}
						}
					});
				}
			}
		}

		/**
		 * Registers only when the BL item widget exists. Each change refreshes the BL item values
		 * and rebuilds the lot lookup, filtered by the new item or by the BL when the item is
		 * cleared.
		 */
		private void createBlItemListener( final IMetafieldForm inForm ) {
			final IFormWidget blWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_BL);
			final IFormWidget blItemWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_BL_ITEM);
			final IFormWidget lotWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_LOT);
			if(blItemWdgt != null) {
				blItemWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
					@Override
					protected void safeValueChanged( final FormValueEvent inEvent ) {
						final Long blGkey = (Long) blWdgt.getValue();
						final Long blItemGkey = (Long) blItemWdgt.getValue();
							populateValuesForBlItem(inForm, blItemGkey);
							populateCargoLot(lotWdgt, blGkey, blItemGkey);
					}
				});
			}
		}

		/**
		 * Registers only when all three widgets are present. A BL change rebuilds the BL item
		 * lookup and then resets the lot lookup to the whole BL.
		 */
		private void createBlListener( final IMetafieldForm inForm ) {

			final IFormWidget blWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_BL);
			final IFormWidget blItemWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_BL_ITEM);
			final IFormWidget lotWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_LOT);
			if (blWdgt != null && blItemWdgt != null && lotWdgt != null) {
				blWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
					@Override
					protected void safeValueChanged( final FormValueEvent inEvent ) {
						final Long blGkey = (Long) blWdgt.getValue();
						// The visitor acts only when the BL item widget is a lookup widget; other
						// widget types are left unchanged.
						blItemWdgt.accept(new AbstractFormWidgetVisitor() {
							@Override
							public void visit(final AbstractLovFormWidget inFormWidget) {
								// Lists the items of the chosen BL with sequence, number and
								// commodity id, in ascending sequence order.
								final DomainQuery dq = QueryUtils.createDomainQuery("BlItem")
										.addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_BL, blGkey))
										.addDqField(InventoryCargoField.BLITEM_SEQ)
										.addDqField(InventoryCargoField.BLITEM_NBR)
										.addDqField(CargoCompoundField.BLITEM_CMDY_ID)
										.addDqOrdering(Ordering.asc(InventoryCargoField.BLITEM_SEQ));
								final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
								lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
								inFormWidget.setLovKey(lovKey);
							}
						});
						// Passes a null BL item, so populateCargoLot filters lots by the BL alone.
						populateCargoLot(lotWdgt, blGkey, null);
					}
				});
			}
		}
	}

	/**
	 * Fills the BL item's quantity unit, bulk flag and remaining quantity on the given form. The
	 * available quantity is always cleared first. A null gkey stops there and leaves the unit and
	 * bulk flag as they were.
	 */
	private void populateValuesForBlItem( IMetafieldForm inForm , Long inBlItemGkey) {
		if (inForm != null) {
			final IFormWidget avlQtyWdgt =
					inForm.getFormWidget(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
			final IFormWidget qtyUnitWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_QTY_UNIT);
			final IFormWidget isBulkWdgt =
					inForm.getFormWidget(OrdersField.CRGSOI_IS_BULK);
			if (avlQtyWdgt != null) {
				avlQtyWdgt.setValue(null);
			}
			if (inBlItemGkey != null) {
				// A single read fetches the bulk flag, total quantity and bulk unit of the BL
				// item.
				final MetafieldIdList queryLst = new MetafieldIdList();
				queryLst.add(InventoryCargoField.BLITEM_IS_BULK);
				queryLst.add(InventoryCargoField.BLITEM_QUANTITY);
				queryLst.add(InventoryCargoField.BLITEM_BULK_UNIT);
				final ValueObject vao = ViewHelper.getEntityFieldValues("BlItem", inBlItemGkey, queryLst, false);
				if (qtyUnitWdgt != null) {
					qtyUnitWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_BULK_UNIT));
				}
				if (isBulkWdgt != null) {
					isBulkWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_IS_BULK));
				}
				Double qty = new Double(0);
				BizRequest request = new BizRequest(getUserContext());
				request.setParameter(OrdersField.CRGSOI_BL_ITEM.toString(), inBlItemGkey);
				// Gets the quantity already ordered against this BL item, keyed by the BL item
				// field's name.
				BizResponse response =
						CrudDelegate.executeBizRequest(request, "ordGetTotalOrderedQtyForBlItem");
				Double orderedQty = (Double) response.getReturnValue();
				Double blItemQty = (Double) vao.getFieldValue(InventoryCargoField.BLITEM_QUANTITY);
				if(orderedQty != null && blItemQty != null ){
					// Applies the same clamping as for lots. Example: item 50 and ordered 20 show
					// 30, while ordered 50 gives 0, which is not above zero, so the field keeps
					// the initial 0.
					Double availableQty = blItemQty - orderedQty;
					if (availableQty > 0) {
						qty = availableQty;
					}
				}
				if (avlQtyWdgt != null) {
					avlQtyWdgt.setValue(qty);
				}

			}
		}
	}

	/**
	 * Replaces the lot widget's lookup with lots showing id and quantity. The filter uses the BL
	 * item when one is given and otherwise the BL.
	 */
	private void populateCargoLot(final IFormWidget inCargoLotWidget, final Serializable inBlGkey, final Serializable inBlItemGkey) {
		inCargoLotWidget.accept(new AbstractFormWidgetVisitor() {
			@Override
			public void visit(final AbstractLovFormWidget inFormWidget) {
				final DomainQuery dq = QueryUtils.createDomainQuery("CargoLot")
						.addDqField(InventoryCargoField.LOT_ID)
						.addDqField(InventoryCargoField.LOT_QUANTITY);
				if(inBlItemGkey != null){
					dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BLITEM_INBOUND,inBlItemGkey));
				}else{
					dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BL,inBlGkey));
				}
				// Applies on both branches, so lots with no positive quantity never appear in the
				// lookup.
				dq.addDqPredicate(PredicateFactory.gt(InventoryCargoField.LOT_QUANTITY,0d));
				final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
				// Uses the same two-label style as the BL item lookup, so the entries read as lot
				// id followed by quantity in parentheses.
				lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
				inFormWidget.setLovKey(lovKey);
			}
		});
	}
}
