/*
 * Runs the export preadvise form: listeners on the unit id, booking number, equipment type, order
 * item, line operator and freight kind widgets call OrdersDelegate and copy the results into other
 * widgets. configure attaches these listeners after the parent setup. initForm fills
 * _uniqueFields, which the submit command's response handler reads to decide which widgets to
 * clear when the user asks to retain values. A booking number change, when the line's booking
 * usage is REQUIRED or OPTIONAL, flows through validateBookingNumber into populateBooking and
 * validateEquipType, and from there into populateEquipmentOrderItems and setItemValuesFromVao.
 * _previousOrderId is shared between the booking lookup and its dialogs, so an order number the
 * user has already accepted without a booking is not warned about twice.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.argo.presentation.ui.event.listener.EquipmentIdListener;
import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.event.listener.DefaultCreateAndUpdateListener;
import com.talbero.framework.presentation.ui.event.listener.ISubmitFormListener;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.presentation.command.DefaultShowUnitDigitSubmitFormCommand;
import com.talbero.inventory.presentation.controller.DefaultShowUnitDigitsFormController;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.vessel.presentation.VesselLovFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * @description : Controller for AdvisePreexport form. Export Preadvise form
 */
public class PreadviseExportFormController extends DefaultShowUnitDigitsFormController implements IEqOrderShipperAgentTruckerAwareFormController,
                                                                                                  IEqOrderVisitAcceptorForPol,
                                                                                                  IEqOrderVisitAcceptorForPod {

    /**
     * Returning false drops the order item field from the form whatever the parent would decide.
     * Every other field, and the order item field when the setting is on for the current user
     * context, is left to super.includeField.
     */
    protected boolean includeField(FieldUsage inFieldUsage) {
        // Conditionally displaying order item fields.
        if (OrdersBizMetafield.ZK_EQO_ITEM.equals(inFieldUsage.getMetafieldId()) &&
                !ArgoConfig.DISPLAY_ORDER_ITEM_WIDGET.isOn(getUserContext())) {
            return false;
        }
        return super.includeField(inFieldUsage);
    }

    /**
     * The set is rebuilt on every call and must be filled before any submit response arrives,
     * because the handler in getCreateUpdateDataCommand reads it. The two ArgoRefField ids are
     * matched there by the last node of a widget's metafield id, not by the full id. The parent's
     * result is returned unchanged.
     */
    public boolean initForm() {
        // Fields cleared after a successful preadvise even when all field values are retained
        _uniqueFields = new HashSet<MetafieldId>();
        _uniqueFields.add(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
        _uniqueFields.add(UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS);
        _uniqueFields.add(UnitField.UNIT_VGM_ENTITY);
        _uniqueFields.add(ArgoRefField.EQ_ID_FULL);
        _uniqueFields.add(UnitField.UNIT_SEAL_NBR1);
        _uniqueFields.add(UnitField.UNIT_SEAL_NBR2);
        _uniqueFields.add(UnitField.UNIT_SEAL_NBR3);
        _uniqueFields.add(UnitField.UNIT_SEAL_NBR4);
        _uniqueFields.add(InventoryBizMetafield.EQO_ITEM);
        _uniqueFields.add(ArgoRefField.EQ_EQUIP_TYPE);
        return super.initForm();
    }

    public void configure() {
        // The listeners are attached only after the parent configuration. Each create method looks
        // its widgets up with getFormWidget and skips any that are absent, so a layout without a
        // field just loses that field's behaviour.
        super.configure();
        createUnitIdListener();
        createBookingNumberListener();
        createEquipTypeListener();
        createOrderItemTypeListener();
        createLineOperatorListener();
        createFreightKindListener();
        customizeBizUnitWidgets(getFormWidgets());
        // The POL listener watches the booking vessel visit widget and targets UNIT_RTG_POL. The
        // POD listener watches the same widget, reached through getVisitWidget, targets
        // UNIT_RTG_POD1 and passes false as its third argument.
        createVisitListenerForPol(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, UnitField.UNIT_RTG_POL);
        createVisitListenerForPod(getVisitWidget().getMetafieldId(),UnitField.UNIT_RTG_POD1, false);
    }

    public ISubmitFormCommand getCreateUpdateDataCommand() {
        // The command submits under the name ordPreadviseExport. The anonymous subclass runs the
        // parent's handling first, then adds its own steps only when the request did not fail.
        return new DefaultShowUnitDigitSubmitFormCommand(this, "ordPreadviseExport") {
            protected void handleResponse(BizResponse inResponse) {
                super.handleResponse(inResponse);

                if (!inResponse.hasRequestFailed()) {
                    QueryResult qr = inResponse.getQueryResult();
                    // Row 0 of the query result supplies, in this order, the equipment id, the
                    // facility and the declared inbound carrier visit that fill the
                    // UNIT_PREADVISED_TO_FACILITY message parameters.
                    Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                    Object fcy = qr.getValue(0, UnitField.UFV_FACILITY_ID);
                    Object cvId = qr.getValue(0, UnitField.UNIT_DECLARED_IB_CV);
                    Object[] parms = new Object[]{eqId, fcy, cvId};
                    // The UFV gkey from row 0 is kept in the inherited _ufvKey field after each
                    // successful preadvise.
                    _ufvKey = (Serializable) qr.getValue(0, InventoryField.UFV_GKEY);
                    String message = FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.UNIT_PREADVISED_TO_FACILITY, parms);

                    // Append any warnings returned by the server to the success message
                    String warningMsg = extractWarningMessage(inResponse);
                    // extractWarningMessage returns null when there are no warnings, so this guard
                    // leaves the plain message alone. For example, message "M" with one warning
                    // "W" becomes "M\n(W\n)", because each warning already ends in a newline.
                    if (warningMsg != null && !warningMsg.isEmpty()) {
                        message = message + "\n(" + warningMsg + ")";
                    }
                    setSuccessMsg(message);
                    ICarinaWidget keepOrderWidget = getFormWidget(OrdersBizMetafield.RETAIN_ALL_FIELD_VALUES);
                    // This starts as false, so a form without the retain widget clears every
                    // widget. A null value read from the widget also counts as not retaining,
                    // through the null check in the loop.
                    Boolean keepFieldValues = false;
                    if (keepOrderWidget != null) {
                        keepFieldValues = (Boolean) keepOrderWidget.getValue();
                    }
                    for (ICarinaWidget widget : getFormWidgets()) {
                        if (widget != null) {
                            MetafieldId mfid = widget.getMetafieldId();
                            if (keepFieldValues != null && keepFieldValues) {
                                // When retaining values, only widgets whose rightmost metafield
                                // node is in _uniqueFields are cleared. A path-style id such as
                                // one ending in EQ_ID_FULL therefore matches by its last node, not
                                // by the full id.
                                if (_uniqueFields.contains(mfid.getMfidRightMostNode())) {
                                    assignField(mfid, null);
                                }
                            } else {
                                // When values are not retained, every non-null widget returned by
                                // getFormWidgets is set to null through assignField.
                                assignField(mfid, null);
                            }

                        }
                    }
                    // After clearing, the message is set again. Focus then moves to the equipment
                    // id, EXECUTE is disabled and the inherited inspect button is enabled for the
                    // unit just preadvised.
                    setSuccessMsg(message);
                    focusOnField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                    getButton(FrameworkUserActions.EXECUTE).getEnabler().setEnabledState(false);
                    _inspectButton.setEnabled(true);
                }
            }
        };
    }

    private void createUnitIdListener() {
        //Need to set the equipment type on change of unit Id.
        final ICarinaWidget unitIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
        if (unitIdWidget != null) {
            // The listener's two constructor flags are passed as true. populateAdditionalFields
            // receives the looked-up equipment values, or null, in which case nothing is changed.
            unitIdWidget.addFormValueListener(new EquipmentIdListener(true, true) {
                public void populateAdditionalFields(ValueHolder inEquipmentValues) {
                    ICarinaWidget eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                    ICarinaWidget eqLineOperatorWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
                    ICarinaWidget eqOperatorWidget = getFormWidget(ArgoBizMetafield.EQUIPMENT_OPERATOR);
                    if (inEquipmentValues != null) {
                        if (eqTypeWidget != null) {
                            eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));

                        }
                        if (eqOperatorWidget != null) {
                            // The equipment operator is overwritten on every lookup. The line
                            // operator below is only defaulted when it is still empty, so a line
                            // the user already chose is kept.
                            eqOperatorWidget.setValue((inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR)));
                        }
                        if (eqLineOperatorWidget != null && eqLineOperatorWidget.getValue() == null) {
                            Serializable bizOperator = (Serializable) inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
                            eqLineOperatorWidget.setValue(bizOperator);
                            // The vessel visit list is keyed by line, so it is re-keyed whenever
                            // the line is defaulted here.
                            populateVesselVisit();
                        }
                    }
                }
            });
        }

        if (unitIdWidget != null) {
            unitIdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {

                    // This runs on every value change of the unit id. populatePreadvisedUnitInfo
                    // returns without a query when the new value is null.
                    populatePreadvisedUnitInfo(unitIdWidget);
                }
            });
        }
    }

    /**
     * Looks up an already-preadvised unit by equipment number, asking for the PREADVISE_FIELDS
     * columns. When displayMessagesIfNeeded reports severe messages, the equipment type and line
     * widgets are cleared. Otherwise the "Unit" value object, if any, is spread over the form by
     * populateByUnitFields.
     */
    private void populatePreadvisedUnitInfo(ICarinaWidget inUnitIdWidget){
        Object equipNbr = inUnitIdWidget.getValue();
        if (equipNbr != null) {
            BizResponse response = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getUserContext(), equipNbr
                    .toString(), getQueryFieldsToPopulateUnitInfo());
            if (FrameworkPresentationUtils.displayMessagesIfNeeded(response, MessageLevel.SEVERE, null,
                    AllOtherFrameworkPropertyKeys.VALIDATION__ERROR)) {
                ICarinaWidget eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                if(eqTypeWidget != null) {
                    eqTypeWidget.setValue(null);
                }
                ICarinaWidget lineWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
                if(lineWidget !=null) {
                    lineWidget.setValue(null);
                }
            } else {
                // If no unit is returned, the form keeps its current values.
                ValueObject unitVao = response.getValueObject("Unit");
                if (unitVao != null) {
                    populateByUnitFields(unitVao);
                }
            }
        }

    }

    private void createBookingNumberListener() {
        // The line widget is captured once here and may be null. The value listener below then
        // treats the line, and so the booking usage, as absent.
        final ICarinaWidget lineWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        final ICarinaWidget eqoNbrWidget = getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        if (eqoNbrWidget != null) {
            // Losing focus with an empty booking number empties the order item list, so no items
            // from an earlier booking stay selectable.
            eqoNbrWidget.addEventListener(new AbstractCarinaEventListener("onBlur") {
                public void safeActionPerformed(CarinaUIEvent inUIEvent) {
                    if (eqoNbrWidget.getValue() == null) {
                        ICarinaWidget eqoItemWidget = getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
                        if (eqoItemWidget != null) {
                            ICarinaLovWidget itm = (ICarinaLovWidget) eqoItemWidget;
                            itm.setLovKey(ArgoLovFactory.EMPTY_LOV);

                        }

                    }
                }
            });

            eqoNbrWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {

                    // The order item list is emptied on every booking number change, before any
                    // lookup. A later validateEquipType call can fill it again through
                    // populateEquipmentOrderItems.
                    Object lineobj = lineWidget != null ? lineWidget.getValue() : null;
                    Object bkgUsage = null;
                    ICarinaWidget eqoItemWidget = getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
                    if (eqoItemWidget != null) {
                        ICarinaLovWidget itm = (ICarinaLovWidget) eqoItemWidget;
                        itm.setLovKey(ArgoLovFactory.EMPTY_LOV);

                    }
                    if (lineobj != null) {
                        // Booking usage comes from the LineOperator entity for the selected line
                        // gkey. With no line, or any other usage value, no booking lookup happens.
                        bkgUsage = FrameworkPresentationUtils.getEntityFieldValue("LineOperator", (Serializable) lineobj, ArgoRefField.LINEOP_BKG_USAGE);
                    }
                    BookingUsageEnum bkgUsageEnum = null;
                    if (bkgUsage != null) {
                        bkgUsageEnum = (BookingUsageEnum) bkgUsage;
                    }
                    //if Booking Usage is required or there is optional, then need to call service to find line by number
                    if (BookingUsageEnum.REQUIRED.equals(bkgUsageEnum) || BookingUsageEnum.OPTIONAL.equals(bkgUsageEnum)) {
                        // Trim leading or trailing spaces off the entered order number. Also check for a null string.
                        String value = (String) eqoNbrWidget.getValue();
                        String trimmedValue = value != null ? value.trim() : null;
                        trimmedValue = StringUtils.isEmpty(trimmedValue) ? null : trimmedValue;
                        // When the text needed trimming, only the trimmed value is written back
                        // and no lookup runs in this pass. For example, "  BK1 " becomes "BK1",
                        // and "   " becomes null. The lookup runs only when the entered text was
                        // already trimmed and non-empty.
                        if (value != null && !value.equals(trimmedValue)) {
                            eqoNbrWidget.setValue(trimmedValue);

                        } else if (!StringUtils.isEmpty(trimmedValue)) {
                            // only search for bookings if the input string is not empty.
                            validateBookingNumber();
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks the booking up by number and line gkey. The line widget's value is read with no null
     * check on the widget, so this path expects the line widget on the form.
     */
    private void validateBookingNumber() {
        final ICarinaWidget eqoNbrWidget = getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        final String eqoNbr = (String) (eqoNbrWidget != null ? eqoNbrWidget.getValue() : null);
        final Long eqoLinekey = (Long) getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
        final ICarinaWidget sealNbrWidget = getFormWidget(UnitField.UNIT_SEAL_NBR1);
        BizResponse response = OrdersDelegate.findEquipmentOrderByNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);
        ValueObject vao = response.getValueObject("Booking");
        // With no booking, the warning appears only when the number differs from _previousOrderId.
        // Answering Yes stores the number, so the same number is not warned about again, and moves
        // focus to seal 1. Answering No clears the number and empties the item list.
        if (vao == null) {//--Null Booking
            if (eqoNbr == null || !eqoNbr.equals(_previousOrderId)) {
                OptionDialog.showWarning(OrdersPropertyKeys.ERRKEY__EQONBR_WITH_LINE_NOT_FOUND,
                        OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_WITH_LINE, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
                    protected void safeExecute(ButtonType inOption) {
                        if (ButtonType.YES.equals(inOption)) {
                            _previousOrderId = eqoNbr;
                            if (sealNbrWidget != null) {
                                sealNbrWidget.requestFocus();
                            }
                        } else {
                            resetBookingNbrWidgetAndGetFocus(eqoNbrWidget);
                            ICarinaWidget eqoItemWidget = getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
                            if (eqoItemWidget != null) {
                                ICarinaLovWidget itm = (ICarinaLovWidget) eqoItemWidget;
                                itm.setLovKey(ArgoLovFactory.EMPTY_LOV);

                            }
                        }
                    }
                });
            }
        } else {
            // With a booking found, its fields are copied first so that the line and order number
            // are in place when validateEquipType reads them. The vessel visits for the booking
            // are then checked.
            populateBooking(vao);
            validateEquipType();

          response = OrdersDelegate.findAllVesselVisitsForBookingNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);
          // Only a count above 1 shows a message. For example, visits {"V1","V2"} produce the
          // parameter "V1;V2;", each id followed by a semicolon. A single visit, or none, is
          // silent.
          String[] vesselVisitIds = (String[])response.getReturnValue();
          if(vesselVisitIds.length > 1) {
           StringBuilder ids=new StringBuilder();
            for (String vesselVisitId : vesselVisitIds) {
            ids.append(vesselVisitId);
            ids.append(";");
              }

              String message = FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.WARNING_MULTIPLE_VESSEL_VISITS_CONTENT,
                      new Object[]{ids.toString()});
               String title = FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.WARNING_MULTIPLE_VESSEL_VISITS_TITLE);
              OptionDialog.showMessage(message, title, ButtonTypes.OK, "warningMessage", null);


          }


        }
    }

    /**
     * All three inputs are needed: equipment type gkey, line gkey and a non-empty order number. If
     * any is missing, nothing happens. As in validateBookingNumber, the line widget is read
     * without a null check.
     */
    private void validateEquipType() {
        final ICarinaWidget eqtypwidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        final Long equiptypkey = eqtypwidget == null ? null : (Long) eqtypwidget.getValue();
        final Long eqolinekey = (Long) getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
        final ICarinaWidget eqoWidget = getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        final String eqoNbr = (String) (eqoWidget != null ? eqoWidget.getValue() : null);
        boolean eqoDefined = (eqoNbr != null) && (!StringUtils.isEmpty(eqoNbr));
        final ICarinaWidget sealNbrWidget = getFormWidget(UnitField.UNIT_SEAL_NBR1);

        if (equiptypkey != null && eqolinekey != null && eqoDefined) {
            // The item list is refreshed first. A separate query then looks for items matching
            // this equipment type, with receive substitution allowed, to decide which dialog to
            // show.
            populateEquipmentOrderItems(equiptypkey, eqolinekey, eqoNbr);
            BizResponse response = OrdersDelegate.findEquipmentOrderItemForPreadviseWithReceiveSubstitutionByEquipType(getUserContext(),
                    equiptypkey, eqoNbr, eqolinekey);
            QueryResult queryResult = response.getQueryResult();
            // A booking whose quantity is already met gets only an information dialog. The result
            // count is not examined in that case.
            if (response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET)) {
                OptionDialog.showInformation(OrdersPropertyKeys.ERRKEY__CANNOT_PREADVISE_CONTAINER_BOOKING_QTY_MET,
                        OrdersPropertyKeys.ERRKEY__PREADVISE_EXPORT_FAILED);
            } else {
                int result = queryResult.getTotalResultCount();
                // With no matching item, Yes keeps the booking and moves focus to seal 1. No
                // clears the booking number, resets _previousOrderId and empties the item list.
                if (result <= 0) {

                    OptionDialog.showQuestion(OrdersPropertyKeys.ERRKEY__CREATE_NEW_BOOKING_ITEM_FOR_EQUIP_TYPE,
                            OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_NO_ITEM, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
                        protected void safeExecute(ButtonType inOption) {
                            if (ButtonType.YES.equals(inOption)) {

                                if (sealNbrWidget != null) {
                                    sealNbrWidget.requestFocus();
                                }
                            } else {
                                resetBookingNbrWidgetAndGetFocus(eqoWidget);
                                ICarinaWidget eqoItemWidget = getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
                                if (eqoItemWidget != null) {
                                    ICarinaLovWidget itm = (ICarinaLovWidget) eqoItemWidget;
                                    itm.setLovKey(ArgoLovFactory.EMPTY_LOV);

                                }
                            }
                        }
                    });
                } else if (result < 2) {
                    ValueObject vao = response.getValueObject("EquipmentOrderItem");
                    setItemValuesFromVao(vao);

                }
            }

        }

    }

    private void createEquipTypeListener() {
        final ICarinaWidget eqtypWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        if (eqtypWidget != null) {
            // Only a non-null equipment type triggers validation. Clearing the type leaves booking
            // items and copied values as they are.
            eqtypWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (eqtypWidget.getValue() != null) {
                        validateEquipType();
                    }

                }
            });
        }

    }

    private void createOrderItemTypeListener() {
    // When customer move from one itemType to other we need to reset the values
        final ICarinaWidget orderItemWidget = getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
        if (orderItemWidget != null) {
            orderItemWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    // OOG and hazards are reset before the null check, so clearing the item also
                    // clears them. Item values are copied only when the line and booking number
                    // are also set and the lookup by gkey returns exactly one row.
                    resetOogAndHazards();
                    if (orderItemWidget.getValue() != null) {
                        Long itemGkey = (Long) orderItemWidget.getValue();
                        ICarinaWidget lineWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
                        Long eqolinekey = lineWidget == null ? null : (Long) lineWidget.getValue();
                        ICarinaWidget eqoWidget = getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
                        String eqoNbr = eqoWidget == null ? null : (String) eqoWidget.getValue();
                        boolean eqoDefined = (eqoNbr != null) && (!StringUtils.isEmpty(eqoNbr));
                        if (itemGkey != null && eqolinekey != null && eqoDefined) {
                            BizResponse response = OrdersDelegate.findEquipmentOrderItemByGkey(getUserContext(), itemGkey);
                            QueryResult queryResult = response.getQueryResult();
                            int result = queryResult.getTotalResultCount();
                            if (result == 1) {
                                ValueObject vao = response.getValueObject("EquipmentOrderItem");
                                setItemValuesFromVao(vao);

                            }

                        }
                    }

                }
            });
        }

    }

    /**
     * The commodity is overwritten only when the item has one. Reefer, hazard and OOG values are
     * copied as they are, so a null on the item clears the matching widget. A null value object
     * changes nothing.
     */
    private void setItemValuesFromVao(ValueObject inItemVao) {
        if (inItemVao != null) {
            Object cmdy = inItemVao.getFieldValue(OrdersField.EQOI_COMMODITY);
            if (cmdy != null) {
                ICarinaWidget cmdyWidget = getFormWidget(UnitField.UNIT_CMDTY);
                if (cmdyWidget != null) {
                    cmdyWidget.setValue(cmdy);
                }
            }
            //Attach reefer values
            disableWidgets(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, inItemVao.getFieldValue(OrdersField.EQOI_TEMP_REQUIRED));
            // disableWidgets only assigns the value to the widget when it exists. It leaves the
            // widget's enabled state untouched.
            disableWidgets(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, inItemVao.getFieldValue(OrdersField.EQOI_VENT_REQUIRED));
            disableWidgets(UnitField.UNIT_GDS_RFREQ_VENT_UNIT, inItemVao.getFieldValue(OrdersField.EQOI_VENT_UNIT));
            disableWidgets(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT, inItemVao.getFieldValue(OrdersField.EQOI_HUMIDITY_REQUIRED));
            disableWidgets(UnitField.UNIT_GDS_RFREQ_O2_PCT, inItemVao.getFieldValue(OrdersField.EQOI_O2_REQUIRED));
            disableWidgets(UnitField.UNIT_GDS_RFREQ_CO2_PCT, inItemVao.getFieldValue(OrdersField.EQOI_CO2_REQUIRED));

            //Hazards
            ICarinaWidget hazards = getFormWidget(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
            if(hazards != null) {
                hazards.setValue(inItemVao.getFieldValue(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO));
            }

            //OOG
            Object oogBack = inItemVao.getFieldValue(OrdersField.EQOI_OOG_BACK_CM);
            Object oogFront = inItemVao.getFieldValue(OrdersField.EQOI_OOG_FRONT_CM);
            Object oogRight = inItemVao.getFieldValue(OrdersField.EQOI_OOG_RIGHT_CM);
            Object oogLeft = inItemVao.getFieldValue(OrdersField.EQOI_OOG_LEFT_CM);
            Object oogTop = inItemVao.getFieldValue(OrdersField.EQOI_OOG_TOP_CM);
            ICarinaWidget oogBackWidget = getFormWidget(UnitField.UNIT_OOG_BACK_CM);
            if (oogBackWidget != null) {
                oogBackWidget.setValue(oogBack);
            }
            ICarinaWidget oogFrontWidget = getFormWidget(UnitField.UNIT_OOG_FRONT_CM);
            if (oogFrontWidget != null) {
                oogFrontWidget.setValue(oogFront);
            }
            ICarinaWidget oogRightWidget = getFormWidget(UnitField.UNIT_OOG_RIGHT_CM);
            if (oogRightWidget != null) {
                oogRightWidget.setValue(oogRight);
            }
            ICarinaWidget oogLeftWidget = getFormWidget(UnitField.UNIT_OOG_LEFT_CM);
            if (oogLeftWidget != null) {
                oogLeftWidget.setValue(oogLeft);
            }
            ICarinaWidget oogTopWidget = getFormWidget(UnitField.UNIT_OOG_TOP_CM);
            if (oogTopWidget != null) {
                oogTopWidget.setValue(oogTop);
            }

        }
    }

    private void createLineOperatorListener() {
        ICarinaWidget linewidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        if (linewidget != null) {
            linewidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                // A line change clears the booking and the fields copied from it, since a booking
                // is looked up per line. It then re-keys the vessel visit list to the new line.
                public void safeValueChanged(com.talbero.framework.presentation.ui.event.CarinaFormValueEvent inEvent) {

                    resetBookingRelatedFields();
                    populateVesselVisit();
                }
            });
        }
    }

    /**
     * These six widgets are the OOG dimensions and hazards that setItemValuesFromVao writes. They
     * are cleared whenever the order item changes.
     */
    private void resetOogAndHazards(){
        resetValueToNull(UnitField.UNIT_OOG_BACK_CM);
        resetValueToNull(UnitField.UNIT_OOG_RIGHT_CM);
        resetValueToNull(UnitField.UNIT_OOG_LEFT_CM);
        resetValueToNull(UnitField.UNIT_OOG_TOP_CM);
        resetValueToNull(UnitField.UNIT_OOG_FRONT_CM);
        resetValueToNull(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
    }

    /**
     * Clears the booking number together with the vessel visit, POD1, POD2, shipper, consignee,
     * origin, destination and freight kind written by populateBooking. It also clears commodity
     * and reefer settings. UNIT_RTG_POL and the trucking company, also written by populateBooking,
     * are not in this list.
     */
    private void resetBookingRelatedFields(){
        resetValueToNull(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        resetValueToNull(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
        resetValueToNull(UnitField.UNIT_RTG_POD1);
        resetValueToNull(UnitField.UNIT_RTG_POD2);
        resetValueToNull(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        resetValueToNull(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
        resetValueToNull(UnitField.UNIT_GDS_ORIGIN);
        resetValueToNull(UnitField.UNIT_GDS_DESTINATION);
        resetValueToNull(UnitField.UNIT_CMDTY);
        resetValueToNull(UnitField.UNIT_FREIGHT_KIND);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_VENT_UNIT);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_O2_PCT);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_CO2_PCT);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME);
        resetValueToNull(UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME);
    }

    /**
     * Absent widgets are skipped, so the reset methods can list fields that a given form layout
     * does not show.
     */
    private void resetValueToNull(MetafieldId inFieldToReset){
        ICarinaWidget widget = getFormWidget(inFieldToReset);
        if(widget != null){
            widget.setValue(null);
        }
    }

    private void resetBookingNbrWidgetAndGetFocus(ICarinaWidget inEqoNbrWidget) {
        // Setting _previousOrderId to null means the next number not found is warned about again,
        // since null never equals an entered number.
        _previousOrderId = null;
        inEqoNbrWidget.setValue(null);
        inEqoNbrWidget.requestFocus();
    }


    /**
     * Returns fields used to query that has information about this preadvised unit.
     *
     * @return collection of metafield ids.
     */
    private MetafieldIdList getQueryFieldsToPopulateUnitInfo() {
        // A new list is built from UnitField.PREADVISE_FIELDS on every call.
        return new MetafieldIdList(UnitField.PREADVISE_FIELDS);
    }

    /**
     * Copies each query field onto a UI field, with null values clearing their widgets. Most pairs
     * use the same id, but the declared inbound carrier mode and id go to the PREADV widgets, the
     * declared outbound visit goes to the booking vessel visit widget, and shipper and consignee
     * strings go to the order's string fields. After the fixed list, each UNIT_CUSTOM_FIELDS and
     * UFV_CUSTOM_FIELDS id is copied onto itself.
     */
    private void populateByUnitFields(ValueObject inVao) {
        setWidgetValue(inVao, UnitField.UNIT_DECLARED_IB_CARRIER_MODE, InventoryBizMetafield.PREADV_CARRIER_MODE);
        setWidgetValue(inVao, UnitField.UNIT_DECLARED_IB_ID, InventoryBizMetafield.PREADV_CARRIER_ID);
        setWidgetValue(inVao, UnitField.UNIT_GOODS_AND_CTR_WT_KG, UnitField.UNIT_GOODS_AND_CTR_WT_KG);
        setWidgetValue(inVao, UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS, UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS);
        setWidgetValue(inVao, UnitField.UNIT_VGM_ENTITY, UnitField.UNIT_VGM_ENTITY);
        setWidgetValue(inVao, UnitField.UNIT_SEAL_NBR1, UnitField.UNIT_SEAL_NBR1);
        setWidgetValue(inVao, UnitField.UNIT_SEAL_NBR2, UnitField.UNIT_SEAL_NBR2);
        setWidgetValue(inVao, UnitField.UNIT_SEAL_NBR3, UnitField.UNIT_SEAL_NBR3);
        setWidgetValue(inVao, UnitField.UNIT_SEAL_NBR4, UnitField.UNIT_SEAL_NBR4);
        setWidgetValue(inVao, UnitField.UNIT_DEPARTURE_ORDER_NBR, UnitField.UNIT_DEPARTURE_ORDER_NBR);
        setWidgetValue(inVao, UnitField.UNIT_DECLARED_OB_CV, OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
        setWidgetValue(inVao, UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POL);
        setWidgetValue(inVao, UnitField.UNIT_RTG_POD1, UnitField.UNIT_RTG_POD1);
        setWidgetValue(inVao, UnitField.UNIT_RTG_POD2, UnitField.UNIT_RTG_POD2);
        setWidgetValue(inVao, UnitField.UNIT_RTG_TRUCKING_COMPANY, UnitField.UNIT_RTG_TRUCKING_COMPANY);
        setWidgetValue(inVao, UnitField.UNIT_GDS_DESTINATION, UnitField.UNIT_GDS_DESTINATION);
        setWidgetValue(inVao, UnitField.UNIT_GDS_ORIGIN, UnitField.UNIT_GDS_ORIGIN);
        setWidgetValue(inVao, UnitField.UNIT_FREIGHT_KIND, UnitField.UNIT_FREIGHT_KIND);
        setWidgetValue(inVao, UnitField.UNIT_REMARK, UnitField.UNIT_REMARK);

        setWidgetValue(inVao, UnitField.UNIT_GDS_SHIPPER_AS_STRING, OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        setWidgetValue(inVao, UnitField.UNIT_GDS_CONSIGNEE_AS_STRING, OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);

        setWidgetValue(inVao, UnitField.UNIT_CMDTY, UnitField.UNIT_CMDTY);
        setWidgetValue(inVao, UnitField.UNIT_OOG_BACK_CM, UnitField.UNIT_OOG_BACK_CM);
        setWidgetValue(inVao, UnitField.UNIT_OOG_FRONT_CM, UnitField.UNIT_OOG_FRONT_CM);
        setWidgetValue(inVao, UnitField.UNIT_OOG_LEFT_CM, UnitField.UNIT_OOG_LEFT_CM);
        setWidgetValue(inVao, UnitField.UNIT_OOG_RIGHT_CM, UnitField.UNIT_OOG_RIGHT_CM);
        setWidgetValue(inVao, UnitField.UNIT_OOG_TOP_CM, UnitField.UNIT_OOG_TOP_CM);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_VENT_UNIT, UnitField.UNIT_GDS_RFREQ_VENT_UNIT);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_O2_PCT, UnitField.UNIT_GDS_RFREQ_O2_PCT);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_CO2_PCT, UnitField.UNIT_GDS_RFREQ_CO2_PCT);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME, UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME);
        setWidgetValue(inVao, UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME, UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME);
        setWidgetValue(inVao, InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);

        for (MetafieldId metafieldId : UNIT_CUSTOM_FIELDS) {
            setWidgetValue(inVao, metafieldId, metafieldId);
        }
        for (MetafieldId metafieldId : UnitField.UFV_CUSTOM_FIELDS) {
            setWidgetValue(inVao, metafieldId, metafieldId);
        }
    }

    /**
     * Copies booking fields onto unit widgets. The booking's equipment status fills the freight
     * kind widget, and its trucking company fills the routing trucking company.
     */
    private void populateBooking(ValueObject inVao) {
        setWidgetValue(inVao, OrdersField.EQO_VESSEL_VISIT, OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
        setWidgetValue(inVao, OrdersField.EQO_POL, UnitField.UNIT_RTG_POL);
        setWidgetValue(inVao, OrdersField.EQO_POD1, UnitField.UNIT_RTG_POD1);
        setWidgetValue(inVao, OrdersField.EQO_POD2, UnitField.UNIT_RTG_POD2);
        setWidgetValue(inVao, OrdersBizMetafield.EQO_SHIPPER_AS_STRING, OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        setWidgetValue(inVao, OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING, OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
        setWidgetValue(inVao, OrdersField.EQO_ORIGIN, UnitField.UNIT_GDS_ORIGIN);
        setWidgetValue(inVao, OrdersField.EQO_DESTINATION, UnitField.UNIT_GDS_DESTINATION);
        setWidgetValue(inVao, OrdersField.EQO_EQ_STATUS, UnitField.UNIT_FREIGHT_KIND);
        setWidgetValue(inVao, OrdersField.EQO_TRUCK_CO, UnitField.UNIT_RTG_TRUCKING_COMPANY);
    }

    /**
     * The value is read even when the widget is missing. A null value clears a widget that is
     * present.
     */
    private void setWidgetValue(ValueObject inVao, MetafieldId inQueryField, MetafieldId inUiField) {

        Object value = inVao.getFieldValue(inQueryField);
        ICarinaWidget widget = getFormWidget(inUiField);
        if (widget != null) {
            widget.setValue(value);
        }
    }

    private void disableWidgets(MetafieldId inId, Object inValue) {
        ICarinaWidget formWidget = getFormWidget(inId);
        if (formWidget != null) {
            formWidget.setValue(inValue);
        }
    }

    /**
     * Fetches the booking again only to get its primary key. A missing booking or key empties the
     * item list and returns. Otherwise the items whose quantity is not yet met are collected, and
     * a domain query over EqBaseOrderItem is built for that order, limited to those item gkeys.
     */
    private void populateEquipmentOrderItems(Long inEquipTypeGkey, Long inLineGkey, String inEqoNbr) {
        ICarinaLovWidget eqoItemWidget = (ICarinaLovWidget) getFormWidget(OrdersBizMetafield.ZK_EQO_ITEM);
        if (eqoItemWidget != null) {
            BizResponse response = OrdersDelegate.findEquipmentOrderByNbrAndLine(getUserContext(), inEqoNbr, inLineGkey);
            ValueObject vao = response.getValueObject("Booking");
            String gkey = null;
            if (vao != null) {
                Serializable pKey = vao.getEntityPrimaryKey();
                if (pKey != null) {
                    gkey = pKey.toString();
                }
            }

            if (gkey == null) {
                eqoItemWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
                return;
            }

            // The booking key is turned into a string above and parsed back into a Long here for
            // the order predicate and the quantity lookup.
            Long orderGkey = new Long(gkey);
            // This list names the equipment type columns fetched below: nominal length, nominal
            // height and ISO group.
            MetafieldIdList fields = new MetafieldIdList();
            fields.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
            fields.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);
            fields.add(ArgoRefField.EQTYP_ISO_GROUP);
            BizResponse rsp = OrdersDelegate.findEquipmentOrderItemsQtyNotMet(getUserContext(), orderGkey);
            QueryResult rslt = rsp.getQueryResult();
            List<Serializable> eqoigkeys = new ArrayList();
            if (rslt != null) {
                for (Iterator itr = rslt.getIterator(); itr.hasNext();) {
                    ValueObject eqoivao = (ValueObject) itr.next();
                    eqoigkeys.add(eqoivao.getEntityPrimaryKey());
                }
            }

            DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem").addDqField(
                    InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY).addDqField(InventoryField.EQBOI_GKEY).addDqPredicate(
                    PredicateFactory.eq(InventoryField.EQBOI_ORDER, orderGkey)).addDqPredicate(
                    PredicateFactory.in(InventoryField.EQBOI_GKEY, eqoigkeys.toArray()));

            // When an equipment type is given, items must also match its nominal length, height
            // and ISO group. For example, a type whose values are length L, height H and group G
            // admits only items with size L, height H and ISO group G.
            if(inEquipTypeGkey != null) {
                ValueHolder currentValues = FrameworkPresentationUtils.getEntityFieldValues("EquipType", inEquipTypeGkey, fields, false);
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH)))
                        .addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT)))
                        .addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, currentValues.getFieldValue(ArgoRefField.EQTYP_ISO_GROUP)));
            }

            // With no open items, the list key is left as it was rather than set to a query that
            // would match nothing.
            if (!eqoigkeys.isEmpty()) {
                IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                eqoItemWidget.setLovKey(lovKey);
                eqoItemWidget.selectSingleChoiceElement();
            }
        }
    }

    /**
     * Re-keys the vessel visit list to active visits with vessel names, dependent on the current
     * line gkey. A null line value is passed through as the parent key.
     */
    private void populateVesselVisit() {
        final ICarinaWidget eqoLineWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        if(eqoLineWidget != null) {
            ICarinaLovWidget vesvisitWidget = (ICarinaLovWidget) getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
            if (vesvisitWidget != null) {
                Serializable linekey = (Serializable) eqoLineWidget.getValue();
                ParentDependentLovKey lovKey = new ParentDependentLovKey(VesselLovFactory.ACTIVE_VESSEL_VISITS_WITH_VES_NAME.getKey(), linekey);
                vesvisitWidget.setLovKey(lovKey);
            }
        }
    }

    private void createFreightKindListener() {
        final ICarinaWidget fkWidget = getFormWidget(UnitField.UNIT_FREIGHT_KIND);
        final ICarinaWidget wtWidget = getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
        final ICarinaWidget eqtypWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        // The listener is registered only when both the freight kind and equipment type widgets
        // exist. The weight widget is checked separately at use.
        if (fkWidget != null && eqtypWidget != null) {
            fkWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (fkWidget.getValue() != null) {
                        FreightKindEnum fkenum = (FreightKindEnum) fkWidget.getValue();
                        // For MTY freight, the gross weight is set to the equipment type's tare
                        // weight, when both the type and its tare are known. Other freight kinds
                        // leave the weight alone.
                        if (FreightKindEnum.MTY.equals(fkenum)) {
                            if (eqtypWidget.getValue() != null) {
                                Object eqtypObj = FrameworkPresentationUtils.getEntityFieldValue("EquipType", (Serializable) eqtypWidget.getValue(),
                                        ArgoRefField.EQTYP_TARE_WEIGHT_KG);
                                if (eqtypObj != null && wtWidget != null) {
                                    wtWidget.setValue(eqtypObj);
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Static so that the anonymous listeners and commands above can call it in the same way. Each
     * call fetches the context from FrameworkPresentationUtils anew.
     */
    private static UserContext getUserContext() {
        return FrameworkPresentationUtils.getUserContext();
    }

    public ISubmitFormListener createSubmitFormListener() {
        return new DefaultCreateAndUpdateListener() {
            // On create success, the same message as in the submit command, with any warnings
            // appended, is shown in a dialog titled EXPORT_PREADVISE_CREATED. Only the equipment
            // id and gross weight are then cleared, so other entries stay for the next unit.
            public void createSuccessful(IFormController inSource, BizResponse inResponse) {
                QueryResult qr = inResponse.getQueryResult();
                Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                Object fcy = qr.getValue(0, UnitField.UFV_FACILITY_ID);
                Object cvId = qr.getValue(0, UnitField.UNIT_DECLARED_IB_CV);
                Object[] parms = new Object[]{eqId, fcy, cvId};
                String message = FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.UNIT_PREADVISED_TO_FACILITY, parms);
                String title = FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.EXPORT_PREADVISE_CREATED);
                String warningMsg = extractWarningMessage(inResponse);
                if (warningMsg != null && !warningMsg.isEmpty()) {
                    message = message + "\n(" + warningMsg + ")";
                }              
                OptionDialog.showMessage(message, title, ButtonTypes.OK, "informationMessage", null);
                ICarinaWidget unitWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                if (unitWidget != null) {
                    unitWidget.setValue(null);
                }
                ICarinaWidget grossWtWidget = getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
                if (grossWtWidget != null) {
                    grossWtWidget.setValue(null);
                }
            }
        };
    }

    /**
     * Extracts the warning messages from the BizResponse, and prepares a string of all the
     * concatenated messages that have "warning" severity. This string representation
     * can be used to display the warnings in the client.
     *
     * @param inResponse the response to read the warning messages from
     * @return The string representation of the warning messages found in inResponse, or null if there are none.
     */
    protected String extractWarningMessage(BizResponse inResponse){
        // Each warning-level message is translated, and a newline is appended after it. Metafield
        // messages go through MetafieldPresentationUtils with the current request context, and
        // others through their key and parameters. For example, warnings A and B give "A\nB\n",
        // while no warnings, or only blank text, give null.
        RequestContext context = PresentationContextUtils.getRequestContext();
        List messageList = inResponse.getMessages(MessageLevel.WARNING);
        StringBuilder sb = new StringBuilder();
        for (Object message : messageList) {
            StringBuilder messages = new StringBuilder();
            // Every element of the warning list is cast to UserMessage, so the list is expected to
            // hold only that type.
            UserMessage um = (UserMessage) message;
            if (um instanceof MetafieldUserMessage) {
                if (messages.length() > 0) {
                    messages.append("\n");
                }
                messages.append(MetafieldPresentationUtils.translateMessage((MetafieldUserMessage) um, context));
            } else {
                if (messages.length() > 0) {
                    messages.append("\n");
                }
                messages.append(FrameworkPresentationUtils.getTranslation(um.getMessageKey(), um.getParms()));
            }

            sb.append(messages.toString()).append("\n");
        }
        return (StringUtils.isNotBlank(sb.toString())) ? sb.toString() : null;
    }

    /**
     * Utility method to return the form widget for the vessel visit
     *
     * @return the vessel visit widget, or null if the form has none
     */
    public ICarinaWidget getVisitWidget() {
        // The POD listener in configure reads this widget's metafield id, so the form is expected
        // to include the booking vessel visit field.
        return getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
    }

    /**
     * Holds the order number the user last accepted despite no booking being found, so
     * validateBookingNumber skips repeating the warning for it. It is cleared to null whenever the
     * booking number widget is reset.
     */
    private String _previousOrderId = "";
    /**
     * Holds the metafield nodes cleared after success even when retain-all is on. It is filled in
     * initForm and read in the submit response handler.
     */
    private Set<MetafieldId> _uniqueFields;

    /**
     * These fifteen unit flex string ids are copied one-to-one from the preadvised unit in
     * populateByUnitFields.
     */
    private static final MetafieldId[] UNIT_CUSTOM_FIELDS = {
            UnitField.UNIT_FLEX_STRING01,
            UnitField.UNIT_FLEX_STRING02,
            UnitField.UNIT_FLEX_STRING03,
            UnitField.UNIT_FLEX_STRING04,
            UnitField.UNIT_FLEX_STRING05,
            UnitField.UNIT_FLEX_STRING06,
            UnitField.UNIT_FLEX_STRING07,
            UnitField.UNIT_FLEX_STRING08,
            UnitField.UNIT_FLEX_STRING09,
            UnitField.UNIT_FLEX_STRING10,
            UnitField.UNIT_FLEX_STRING11,
            UnitField.UNIT_FLEX_STRING12,
            UnitField.UNIT_FLEX_STRING13,
            UnitField.UNIT_FLEX_STRING14,
            UnitField.UNIT_FLEX_STRING15
    };


}
