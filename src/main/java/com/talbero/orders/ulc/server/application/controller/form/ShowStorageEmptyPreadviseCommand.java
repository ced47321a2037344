/*
 * Builds the storage-empty preadvise form by returning a unit-digits command that customizes
 * submit handling, the view factory and the layout. On submit, a failed response shows the error
 * and focuses the field that failed. A successful one shows a translated message built from the
 * first result row, clears every widget and puts focus back on the equipment id field. While the
 * view is configured, two listeners are attached: one copies equipment type and line operator from
 * the looked-up equipment when the unit id changes, the other puts TRUCK back into an emptied
 * carrier mode. The layout places the form widgets above a message pane.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.ulc.server.application.controller.form.EquipmentIdListener;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.view.form.StorageEmptyPreadviseLayoutStrategy;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.Map;

/**
 * This class is added for unit digits grid storage empty preadvise functionality.
 */
public class ShowStorageEmptyPreadviseCommand extends AbstractShowUnitDigitsCommand {
  public ShowStorageEmptyPreadviseCommand(String inFormId, String inPostingLogicApiName) {
    super(inFormId, inPostingLogicApiName);
  }

  /**
   * Returns an anonymous UnitDigitsCommand that carries the preadvise-specific submit handling,
   * view factory and listener setup.
   */
  @Override
  public AbstractShowUnitDigitsCommand.UnitDigitsCommand createFormCommand(String inFormId, String inPostingLogicApiName) {
    return new AbstractShowUnitDigitsCommand.UnitDigitsCommand(inFormId, inPostingLogicApiName) {
      @Override
      protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new AbstractShowUnitDigitsCommand.UnitDigitsCommand.AbstractDigitsSubmitFormDataCommand(inMetafieldFormView) {
          @Override
          protected void handleResponse(BizResponse inResponse) {
            // The superclass handling runs first; the branches below then choose the message and
            // the focused field depending on whether the request failed.
            super.handleResponse(inResponse);
            if (inResponse.hasRequestFailed()) {
              setErrorMsg(extractErrorMessage(inResponse));
              focusOnField(extractFailedField(inResponse));
            } else {
              QueryResult qr = inResponse.getQueryResult();
              // All three message parameters are read from row 0 of the query result, so this
              // branch relies on a successful response carrying at least one row.
              Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
              Object fcy = qr.getValue(0, UnitField.UFV_FACILITY_ID);
              Object cvId = qr.getValue(0, UnitField.UNIT_DECLARED_IB_CV);
              // The parameters go into the UNIT_PREADVISED_TO_FACILITY translation in this order:
              // equipment id, facility, then the UNIT_DECLARED_IB_CV value.
              Object[] parms = { eqId, fcy, cvId };

              setSuccessMsg(ViewHelper.getTranslation(OrdersPropertyKeys.UNIT_PREADVISED_TO_FACILITY, parms));

              // Each widget's metafield is assigned null so the next unit starts from an empty
              // form.
              IFormWidget[] widgets = inMetafieldFormView.getForm().getFormWidgets();
              for (int i = 0; i < widgets.length; i++) {
                assignField(widgets[i].getMetafieldId(), null);
              }
              focusOnField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
            }
          }
        };
      }

      @Override
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new AbstractShowUnitDigitsCommand.UnitDigitsCommand.UnitDigitsFormViewFactory(inForm, inFormAction) {
          @Override
          protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            IMetafieldForm form = inView.getForm();
            // Both listener helpers look widgets up by metafield id, so the form must contain the
            // UNIT_PRIMARY_EQ_ID_FULL and PREADV_CARRIER_MODE widgets, or adding the listener
            // fails.
            createUnitIdListener(form);
            createCarrierModeListen(form);
          }

          @Override
          protected ILayoutStrategy createLayout() {
            return new NullSafeLayoutStrategy() {
              @Override
              protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
                TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
                // The StorageEmptyPreadviseLayoutStrategy lays out the ordered widgets in the top
                // panel, and the message pane from createMessagePane fills the bottom. Each is
                // wrapped in a ComponentWrapperLayoutPanel before it is placed.
                ULCComponent topPanel = new StorageEmptyPreadviseLayoutStrategy().layout(inOrderedFormWidgets);
                panel.setTopPanel(new ComponentWrapperLayoutPanel(topPanel));
                ULCComponent bottomPanel = createMessagePane();
                panel.setBottomPanel(new ComponentWrapperLayoutPanel(bottomPanel));
                return panel.getComponent();
              }
            };
          }
        };
      }

        // Whenever the carrier mode changes to null, the listener writes LocTypeEnum.TRUCK back
        // with the flag true, so clearing the field restores TRUCK instead of leaving it empty.
        final void createCarrierModeListen(final IMetafieldForm inForm) {
            final IFormWidget widget = inForm.getFormWidget(InventoryBizMetafield.PREADV_CARRIER_MODE);
            widget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(FormValueEvent inEvent) {
                    // The cast assumes the widget holds a LocTypeEnum; any other value type would
                    // throw ClassCastException here.
                    LocTypeEnum locTypeEnum = (LocTypeEnum) widget.getValue();
                    if (locTypeEnum == null) {
                        widget.setValue(LocTypeEnum.TRUCK, true);
                    }
                }
            });
        }

        // When the unit id changes, EquipmentIdListener (built with true, false) supplies the
        // looked-up equipment values. This override copies EQ_EQUIP_TYPE into the
        // UNIT_PRIMARY_EQTYPE widget and the EQUIPMENT_OPERATOR value into UNIT_LINE_OPERATOR.
        final void createUnitIdListener(final IMetafieldForm inForm) {
            IFormWidget unitIdWidget = inForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
            unitIdWidget.addFormValueListener(new EquipmentIdListener(true, false) {
                @Override
                protected void populateAdditionalFields(ValueHolder inEquipmentValues) {
                    IFormWidget eqTypeWidget = inForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                    eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
                    IFormWidget eqOperatorWidget = inForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
                    // The operator value is cast to Serializable before being set; a value that is
                    // not Serializable would fail at this cast.
                    Serializable bizuLineOperator = (Serializable) inEquipmentValues
                            .getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
                    eqOperatorWidget.setValue(bizuLineOperator);
                }
            });
        }
    };
  }
}
