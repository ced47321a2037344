/*
 * Drives the form that enters one unit into a barge stow plan. It also fills the form in from
 * whatever the user picks: a booking or ERO, an order item, an equipment or unit id, an equipment
 * type, a freight kind, a vessel visit, or a port. _canCreateContainers is set in initForm and
 * then read by configure, createFormWidget, getFieldChanges and the submit check, so it must be
 * computed before those run. The listeners share _tareWeight, _bkgFreightKind and _eqTypeWidget.
 * On submit, getFieldChanges adds readable ids next to each chosen gkey, the "invEnterStowplan"
 * request runs, and a successful save clears the form for the next unit.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoCompoundField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.argo.presentation.ui.event.listener.EquipmentIdListener;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.presentation.InventoryLovFactory;
import com.talbero.inventory.presentation.command.DefaultShowUnitDigitSubmitFormCommand;
import com.talbero.inventory.presentation.controller.DefaultShowUnitDigitsFormController;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
* Presentation controller for stow plan barge stow plan form.
*
*/

@SuppressWarnings("serial")
public class ShowBargeStowPlanController extends DefaultShowUnitDigitsFormController {

    private static final Logger LOGGER = Logger.getLogger(ShowBargeStowPlanController.class);

    /**
     * Compound id for the commodity under the unit's goods. addCommodityId uses it to spot a
     * commodity change and to add that commodity's readable id.
     */
    private static final MetafieldId UNIT_GOODS_COMMODITY_ID = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UNIT_GOODS, InventoryField.GDS_COMMODITY);

    /**
     * True only when the dynamic-create settings are present, non-empty and include "CONTAINER".
     * It picks which equipment id listener is installed and hides the equipment type widget when
     * false. It also makes the submit check reject container ids that do not exist yet.
     */
    private boolean _canCreateContainers;
    /**
     * Last tare weight recorded by an equipment id lookup or an equipment type lookup. The freight
     * kind and equipment type listeners copy it into the gross weight widget for empty units.
     */
    private Object _tareWeight;
    /**
     * Freight kind taken from the most recently chosen booking or ERO. Only the booking listener
     * writes it, and the order item listener reads it to decide whether the tare-weight cap
     * applies.
     */
    private FreightKindEnum _bkgFreightKind;
    /**
     * Equipment type widget, assigned by the equipment id and freight kind listeners.
     * getFieldChanges reads it, so it stays null until one of those listeners has run, and then no
     * extra equipment type change is added.
     */
    private ICarinaWidget _eqTypeWidget;

    @Override
    public boolean initForm() {
        super.initForm();
        // A null or empty settings array leaves the flag false without building the set.
        final String[] settings = ArgoConfig.DYNAMIC_CREATE.getSettings(getUserContext());
        // The flag is set between the two super.initForm calls, so everything the second call
        // triggers sees its final value.
        _canCreateContainers = ((settings != null) && (settings.length != 0)) &&
                              ArgoUtils.getDynamicCreateAsSet(settings).contains("CONTAINER");
        // The method returns the result of the second super.initForm call, not the first.
        return super.initForm();
    }

    @Override
    protected void afterValuesAssigned() {
        // Defaults POD1 to the routing point of the current facility once the form values are in
        // place.
        super.afterValuesAssigned();
        ICarinaLovWidget pod1Widget = (ICarinaLovWidget) (getFormWidget(UnitField.UNIT_RTG_POD1));
        final Long fcyGkey = (Long) ContextHelper.getFacilityKey(getUserContext());
        // Nothing is defaulted when there is no POD1 widget or the user context has no facility
        // key.
        if ((pod1Widget != null) && (fcyGkey != null)) {
            pod1Widget.setValue(FrameworkPresentationUtils.getEntityFieldValue("Facility", fcyGkey, ArgoField.FCY_ROUTING_POINT));
        }
    }

    @Override
    protected void configure() {
        // Besides the dynamic-create listener, createUnitIdListener also listens on the full
        // equipment id widget, so both fire when that id changes.
        super.configure();

        // Which id listener is chosen depends on _canCreateContainers, so initForm must have set
        // the flag before this runs.
        if (_canCreateContainers) {
            createEqCreatingEqIdListener();
        } else {
            createEqMustAlreadyExistEqIdListener();
        }
        createUnitIdListener();
        createFreightKindListener();
        createBookingEroListener();
        createEqTypeListener();
        createLineIdListener();
        createEqoiListener();
        createPodAndPolListener();
        createVesselVisitListenerForPod1AndPol();
        // Runs after the listeners are attached. setFreightKindLov casts the freight kind widget
        // directly, so that widget must be on the form.
        setFreightKindLov();

    }

    @Override
    protected ICarinaWidget createFormWidget(final FieldUsage inFieldUsage) {
        // The field usage is wrapped in an OverriddenFieldUsage before the base class builds the
        // widget from it.
        OverriddenFieldUsage override = new OverriddenFieldUsage(inFieldUsage);
        ICarinaWidget formWidget = super.createFormWidget(override);

        if (inFieldUsage.getMetafieldId().equals(InventoryBizMetafield.EQO_ITEM)) {
            // The order item widget's visibility follows the DISPLAY_ORDER_ITEM_WIDGET setting for
            // the current user.
            formWidget.setVisible(ArgoConfig.DISPLAY_ORDER_ITEM_WIDGET.isOn(getUserContext()));
        } else if ((!_canCreateContainers) && (ArgoRefField.EQ_EQUIP_TYPE.equals(inFieldUsage.getMetafieldId().getMfidRightMostNode()))) {
            formWidget.setVisible(false);
            formWidget.setRequired(false);

        }


        // The inbound vessel and commodity widgets are always shown, whatever visibility the base
        // class gave them.
        if (inFieldUsage.getMetafieldId().equals(InventoryBizMetafield.UNIT_INBOUND_VESSEL)||inFieldUsage.getMetafieldId().equals(UnitField.UNIT_CMDTY)) {
            formWidget.setVisible(true);
        }

        return formWidget;
    }

    private void setFreightKindLov() {
        final ICarinaLovWidget freightKindWidget = (ICarinaLovWidget) (getFormWidget(UnitField.UNIT_FREIGHT_KIND));
        // Swaps the freight kind choices for the stow-plan-specific list, keyed by that list's
        // key.
        freightKindWidget.setLovKey(LovKeyFactory.valueOf(InventoryLovFactory.STOWPLAN_FREIGHT_KIND.getKey()));

    }


    /**
     * Re-derives the unit category whenever POL or POD1 changes. Both listeners pass the current
     * POL, POD1 and inbound vessel values, so the result is the same whichever port changed. The
     * inbound vessel widget is read inside each listener, so it must exist when a port changes.
     */
    private void createPodAndPolListener() {

        final ICarinaWidget pol = getFormWidget(UnitField.UNIT_RTG_POL);
        final ICarinaWidget pod = getFormWidget(UnitField.UNIT_RTG_POD1);
        final ICarinaWidget vesselVisitWidget = getFormWidget(InventoryBizMetafield.UNIT_INBOUND_VESSEL);
        if (pod != null) {
            pod.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    populateCategory((Long) pol.getValue(), (Long) pod.getValue(), (Long) vesselVisitWidget.getValue());
                }
            });
        }

        if (pol != null) {
            pol.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    populateCategory((Long) pol.getValue(), (Long) pod.getValue(), (Long) vesselVisitWidget.getValue());
                }
            });

        }


    }


    /**
     * Sends the three gkeys (any of them may be null) to the server-side "invDeriveUnitCategory"
     * request and reads the derived category from the returned "Unit" value object.
     */
    private void populateCategory(Long inPol, Long inPod, Long inIbcv) {
        final ICarinaWidget unitCategoryWidget = getFormWidget(UnitField.UNIT_CATEGORY);
        BizRequest request = new BizRequest(getUserContext());
        request.setParameter(UnitField.UNIT_RTG_POL.toString(), inPol);
        request.setParameter(UnitField.UNIT_RTG_POD1.toString(), inPod);
        request.setParameter(InventoryBizMetafield.UNIT_INBOUND_VESSEL.toString(), inIbcv);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invDeriveUnitCategory");
        ValueObject category = response.getValueObject("Unit");
        // The category widget is overwritten only when a result came back, the widget exists, and
        // UNIT_CATEGORY_SYSTEM_DERIVED is on. Otherwise the category the user picked stays.
        if (category != null && (unitCategoryWidget != null)
                && InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(getUserContext())) {
            unitCategoryWidget.setValue(category.getFieldValue(InventoryField.UNIT_CATEGORY));
        }

    }


    /**
     * When the full equipment id changes, looks up a preadvised unit with that number and copies
     * its order, line, category, freight kind, weight and ports into the form.
     */
    private void createUnitIdListener() {
        final ICarinaWidget unitIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
        if (unitIdWidget != null) {
            unitIdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    String unitId = (String) unitIdWidget.getValue();
                    // A cleared id triggers no lookup.
                    if (unitId != null) {
                        final BizResponse rsp = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getUserContext(), unitId.toString(), getQueryFieldsToPopulateUnitInfo());
                        final ValueObject unitVao = rsp.getValueObject("Unit");
                        // An id with no preadvised unit leaves the form as it is.
                        if (unitVao != null) {
                            populateByUnitFields(unitVao);
                        }
                    }
                }
            });
        }
    }

    /**
     * When an order item is chosen, reads its weight and equipment details together with its
     * parent order's subtype. It may then fill in the equipment type and, for bookings, set the
     * gross weight as the gross-weight setting directs. Nothing is attached unless both the item
     * and gross weight widgets exist.
     */
    private void createEqoiListener() {
        final ICarinaWidget eqoiwdgt = getFormWidget(InventoryBizMetafield.EQO_ITEM);
        final ICarinaWidget grosswtwdgt = getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
        final ICarinaWidget eqtypwdgt = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);

        if (eqoiwdgt != null && grosswtwdgt != null) {
            eqoiwdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (eqoiwdgt.getValue() != null) {
                        // The order-to-subtype compound id is part of the same field list, so the
                        // subtype comes back in the one item lookup.
                        MetafieldId eqBoiOrderSubtype = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, InventoryField.EQBO_SUB_TYPE);
                        MetafieldIdList mfdlst = new MetafieldIdList();
                        mfdlst.add(OrdersField.EQOI_GROSS_WEIGHT);
                        mfdlst.add(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
                        mfdlst.add(OrdersField.EQOI_EQ_ISO_GROUP);
                        mfdlst.add(OrdersField.EQOI_EQ_HEIGHT);
                        mfdlst.add(OrdersField.EQOI_EQ_SIZE);
                        mfdlst.add(InventoryField.EQBOI_ORDER);
                        mfdlst.add(eqBoiOrderSubtype);

                        ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("EquipmentOrderItem", (Serializable) eqoiwdgt.getValue(), mfdlst, false);
                        EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) vao.getFieldValue(eqBoiOrderSubtype);

                        // The equipment type is filled from the item only when the type widget
                        // exists and BARGE_POPULATE_ISO_FROM_BKG_ITEM is on.
                        if (eqtypwdgt != null && InventoryConfig.BARGE_POPULATE_ISO_FROM_BKG_ITEM.isOn(getUserContext())) {
                            Object eqtyp = vao.getFieldValue(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
                            // When the item names no sample equipment type, the server is asked
                            // for a type that fits the item.
                            if (eqtyp == null) {
                                final BizResponse rsp = OrdersDelegate.findEquipmentTypeForEquipmentOrderItem(getUserContext(), (Long) eqoiwdgt.getValue());
                                eqtyp = rsp.getReturnValue();
                            }

                            // Only an empty type widget is filled, so a type the user already
                            // picked is never replaced.
                            if (eqtypwdgt.getValue() == null && eqtyp != null) {
                                // The item value is saved and reassigned after the type is set.
                                // This keeps the user's item selected even when the type's own
                                // listener rebuilds this widget's list through setEqoiLov.
                                Object prevvalue = eqoiwdgt.getValue();
                                eqtypwdgt.setValue(eqtyp);
                                eqoiwdgt.setValue(prevvalue);
                            }
                        }

                        // Only booking items set the gross weight; an ERO item leaves it
                        // untouched.
                        if (EquipmentOrderSubTypeEnum.BOOK.equals(subType)) {
                            Double grossWeight = (Double) vao.getFieldValue(OrdersField.EQOI_GROSS_WEIGHT);
                            // POPULATE_GROSS_WEIGHT copies the item's gross weight as is,
                            // including null.
                            if (InventoryConfig.BARGE_POPULATE_GROSS_WEIGHT_FROM_BKG_ITEM.isSetTo("POPULATE_GROSS_WEIGHT", getUserContext())) {
                                grosswtwdgt.setValue(grossWeight);
                            } else if (InventoryConfig.BARGE_POPULATE_GROSS_WEIGHT_FROM_BKG_ITEM.isSetTo("POPULATE_EQTYPE_TARE_WEIGHT_IF_OVERWEIGHT", getUserContext()) && _bkgFreightKind != null && FreightKindEnum.MTY.equals(_bkgFreightKind)) {
                                Object eqTypeValue = (eqtypwdgt != null ? eqtypwdgt.getValue() : null);
                                // With no equipment type chosen, the cap option leaves the gross
                                // weight unchanged.
                                if (eqTypeValue != null) {
                                    MetafieldIdList mfdlist = new MetafieldIdList();
                                    mfdlist.add(ArgoRefField.EQTYP_TARE_WEIGHT_KG);
                                    vao = FrameworkPresentationUtils.getEntityFieldValues("EquipType", (Serializable) eqTypeValue, mfdlist, false);

                                    Double eqTypeTareWgt = (Double) vao.getFieldValue(ArgoRefField.EQTYP_TARE_WEIGHT_KG);
                                    if (eqTypeTareWgt != null && (grossWeight != null && grossWeight > eqTypeTareWgt)) {
                                        grosswtwdgt.setValue(eqTypeTareWgt);
                                    } else {
                                        grosswtwdgt.setValue(grossWeight);
                                    }
                                }
                            } else if (InventoryConfig.BARGE_POPULATE_GROSS_WEIGHT_FROM_BKG_ITEM.isSetTo("DO_NOT_POPULATE_GROSS_WEIGHT", getUserContext())) {
                                grosswtwdgt.setValue(null);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * When the line operator changes while a booking and an equipment id are both set, compares
     * the booking's line with the chosen line. On a mismatch it shows an error dialog but does not
     * undo the choice.
     */
    private void createLineIdListener() {
        final ICarinaWidget bkgWidget = getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
        final ICarinaWidget lineFormWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        final ICarinaWidget eqIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);

        if (lineFormWidget != null) {
            lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    // The booking widget holds the order gkey as a String, which is parsed into a
                    // Long for the lookup. The widget is read without a null check, so it must be
                    // on the form.
                    String bkgGkey = (String) bkgWidget.getValue();
                    // The equipment id's display text is used here only to fill in the error
                    // message.
                    String eqId = eqIdWidget.getUiValue();

                    if (lineFormWidget.getValue() != null && bkgGkey != null && eqId != null) {
                        Long bkgLineGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("EquipmentOrder", new Long(bkgGkey), OrdersField.EQO_LINE);
                        Long lineGkey = (Long) lineFormWidget.getValue();
                        // A booking with no line on it skips the check.
                        if (bkgLineGkey != null && !bkgLineGkey.equals(lineGkey)) {
                            String lineId = lineFormWidget.getUiValue();
                            OptionDialog.showError(OrdersPropertyKeys.ERRKEY__UNIT_CANNOT_BE_ADDED_FOR_MISMATCH_BKG_LINE, new Object[]{eqId, bkgWidget.getUiValue(), lineId},
                                    FrameworkPropertyKeys.VALIDATION__ERROR);
                        }
                    }
                }
            });
        }
    }


    /**
     * Prefills the form from the chosen booking or ERO, or resets it when the choice is cleared.
     * Either way it then rebuilds the order item list for the current equipment type. All eight
     * widgets are captured once, and every one except the booking widget is used without a null
     * check.
     */
    private void createBookingEroListener() {
        final ICarinaWidget bkgWidget = getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
        final ICarinaWidget lineFormWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        final ICarinaWidget categoryWidget = getFormWidget(UnitField.UNIT_CATEGORY);
        final ICarinaWidget freightKindWidget = getFormWidget(UnitField.UNIT_FREIGHT_KIND);
        final ICarinaWidget eqtypWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        final ICarinaWidget eqoiWidget = getFormWidget(InventoryBizMetafield.EQO_ITEM);
        final ICarinaWidget polWidget = getFormWidget(UnitField.UNIT_RTG_POL);
        final ICarinaWidget pod1Widget = getFormWidget(UnitField.UNIT_RTG_POD1);

        if (bkgWidget != null) {
            bkgWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Long gkey = null;
                    String bkgGkeyAsString = (String) bkgWidget.getValue();
                    // The facility key is read up front because both the ERO branch and the
                    // cleared branch default POD1 from it.
                    Long fcyGkey = (Long) ContextHelper.getFacilityKey(getUserContext());

                    if (bkgGkeyAsString != null) {
                        MetafieldIdList bkgFields = new MetafieldIdList();
                        bkgFields.add(InventoryField.EQBO_SUB_TYPE);
                        bkgFields.add(OrdersField.EQO_LINE);
                        bkgFields.add(OrdersField.EQO_EQ_STATUS);
                        bkgFields.add(OrdersField.EQO_POL);
                        bkgFields.add(OrdersField.EQO_POD1);

                        // A single lookup returns the order's subtype, line, equipment status, POL
                        // and POD1.
                        ValueObject bookingVao = FrameworkPresentationUtils.getEntityFieldValues("EquipmentOrder", new Long(bkgGkeyAsString), bkgFields, false);
                        Long lineGkey = (Long) bookingVao.getFieldValue(OrdersField.EQO_LINE);
                        lineFormWidget.setValue(lineGkey);
                        EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) bookingVao.getFieldValue(InventoryField.EQBO_SUB_TYPE);
                        // A booking makes the unit an export and copies its POL and POD1.
                        if (EquipmentOrderSubTypeEnum.BOOK.equals(subType)) {
                            categoryWidget.setValue(UnitCategoryEnum.EXPORT);
                            Long pol = (Long) bookingVao.getFieldValue(OrdersField.EQO_POL);
                            polWidget.setValue(pol);
                            Long pod1 = (Long) bookingVao.getFieldValue(OrdersField.EQO_POD1);
                            pod1Widget.setValue(pod1);
                        } else if (EquipmentOrderSubTypeEnum.ERO.equals(subType)) {
                            categoryWidget.setValue(UnitCategoryEnum.STORAGE);
                            if (fcyGkey != null) {
                                pod1Widget.setValue(FrameworkPresentationUtils.getEntityFieldValue("Facility", fcyGkey, ArgoField.FCY_ROUTING_POINT));
                            }
                        }

                        // The order's equipment status becomes the freight kind for both subtypes.
                        // It is also stored in _bkgFreightKind so the order item listener can
                        // apply the tare-weight cap.
                        final FreightKindEnum freightKind = (FreightKindEnum) bookingVao.getFieldValue(OrdersField.EQO_EQ_STATUS);
                        freightKindWidget.setValue(freightKind);
                        _bkgFreightKind = freightKind;

                    } else {
                        // Clearing the booking nulls every booking-derived field, POD1 included,
                        // so POD1 is defaulted again just below.
                        resetBookingPrepopulates();
                        if (fcyGkey != null) {
                            pod1Widget.setValue(FrameworkPresentationUtils.getEntityFieldValue("Facility", fcyGkey, ArgoField.FCY_ROUTING_POINT));
                        }
                    }

                    // Runs in both branches. With the booking cleared, setEqoiLov returns early
                    // because the order value is null, and the reset has already emptied the item
                    // list.
                    setEqoiLov(eqoiWidget, bkgWidget, (Long) eqtypWidget.getValue());
                }
            });
        }
    }

    /**
     * When the equipment type changes, narrows the order item list to matching items. For an empty
     * unit with no booking, it also sets the gross weight to the type's tare weight.
     */
    private void createEqTypeListener() {
        final ICarinaWidget bkgWidget = getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
        final ICarinaWidget eqoiWidget = getFormWidget(InventoryBizMetafield.EQO_ITEM);
        final ICarinaWidget eqtypWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);

        if (eqtypWidget != null) {
            eqtypWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    setEqoiLov(eqoiWidget, bkgWidget, (Long) eqtypWidget.getValue());

                    final FreightKindEnum freightKindEnum =
                            (FreightKindEnum) getFormWidget(UnitField.UNIT_FREIGHT_KIND).getValue();
                    if (FreightKindEnum.MTY.equals(freightKindEnum)) {
                        // Only applies when there is no booking; with a booking chosen, the order
                        // item listener sets the weight instead.
                        if (bkgWidget != null && bkgWidget.getValue() == null) {
                            Object eqtypGkey = eqtypWidget.getValue();
                            if (eqtypGkey != null) {
                                // Overwrites _tareWeight with the type's tare. If the type has no
                                // tare, the null is copied and the gross weight is cleared.
                                _tareWeight = (Double) FrameworkPresentationUtils.getEntityFieldValue("EquipType", (Serializable) eqtypGkey, ArgoRefField.EQTYP_TARE_WEIGHT_KG);

                                ICarinaWidget grossWtWidget = getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
                                grossWtWidget.setValue(_tareWeight);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Limits the order item choices to items on the chosen order that still have quantity left to
     * fill. When a type gkey is given, it further limits them to items whose size, height and ISO
     * group match that type.
     */
    private void setEqoiLov(ICarinaWidget inEqoiwdgt, ICarinaWidget inBkgWdgt, Long inEquipTypeGkey) {
        // Nothing happens without an item widget.
        if (inEqoiwdgt == null) {
            return;
        }
        String gkeyAsString = null;
        if (inBkgWdgt != null) {
            gkeyAsString = (String) inBkgWdgt.getValue();
            // A booking widget that exists but is empty returns early and leaves the current list
            // unchanged.
            if (gkeyAsString == null) {
                return;
            }
        }

        // When there is no booking widget at all, the order gkey stays null and the item widget
        // gets the empty list.
        final Long orderGkey = gkeyAsString == null ? null : new Long(gkeyAsString);
        if (orderGkey == null) {
            ((ICarinaLovWidget) inEqoiwdgt).setLovKey(ArgoLovFactory.EMPTY_LOV);
            return;
        }

        MetafieldIdList fields = new MetafieldIdList();
        fields.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
        fields.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);
        fields.add(ArgoRefField.EQTYP_ISO_GROUP);

        // The server returns only the items whose quantity is not met; their primary keys are
        // collected to filter the query below.
        final BizResponse rsp = OrdersDelegate.findEquipmentOrderItemsQtyNotMet(getUserContext(), orderGkey);
        QueryResult result = rsp.getQueryResult();
        List eqoigkeys = new ArrayList();
        if (result != null) {
            Iterator itr = result.getIterator();
            while (itr.hasNext()) {
                ValueObject eqoivao = (ValueObject) itr.next();
                eqoigkeys.add(eqoivao.getEntityPrimaryKey());
            }
        }

        // Keeps only items that belong to this order and are among the unmet keys. Each item's
        // attribute array and gkey are returned for display.
        DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
                .addDqField(InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY).addDqField(InventoryField.EQBOI_GKEY)
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, orderGkey))
                .addDqPredicate(PredicateFactory.in(InventoryField.EQBOI_GKEY, eqoigkeys.toArray()));
        // Type-to-item mapping: nominal length is matched to item size, nominal height to item
        // height, and ISO group to item ISO group. For example, a type with nominal length L keeps
        // only items of size L.
        if (inEquipTypeGkey != null) {
            ValueHolder currentValues = FrameworkPresentationUtils.getEntityFieldValues("EquipType", inEquipTypeGkey, fields, false);
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH)))
                    .addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT)))
                    .addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, currentValues.getFieldValue(ArgoRefField.EQTYP_ISO_GROUP)));
        }
        // When no item on the order still has an unmet quantity, the widget is given an empty
        // list, so no item from an earlier order stays selectable.
        if (!eqoigkeys.isEmpty()) {
            // The list is built from the query, and the widget is then asked to select its single
            // choice element.
            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
            ((ICarinaLovWidget) inEqoiwdgt).setLovKey(lovKey);
            ((ICarinaLovWidget) inEqoiwdgt).selectSingleChoiceElement();
        } else {
            ((ICarinaLovWidget) inEqoiwdgt).setLovKey(ArgoLovFactory.EMPTY_LOV);
        }
    }

    /**
     * Used when containers may be created. The framework equipment id listener passes the
     * looked-up equipment values to populateAdditionalFields, which sets the equipment type widget
     * and records the tare weight.
     */
    private void createEqCreatingEqIdListener() {
        final ICarinaWidget widget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
        if (widget != null) {
            widget.addFormValueListener(new EquipmentIdListener(false, false) {
                @Override
                public void populateAdditionalFields(ValueHolder inEquipmentValues) {
                    _eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                    if (_eqTypeWidget != null) {
                        _eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
                    }
                    // The tare weight is recorded even when there is no type widget; a later
                    // switch to empty can copy it into the gross weight.
                    _tareWeight = inEquipmentValues.getFieldValue(ArgoRefField.EQ_TARE_WEIGHT_KG);
                }
            });
        }
    }


    /**
     * When the freight kind becomes MTY with no booking chosen, sets the gross weight to a tare
     * weight. Other freight kinds change nothing here.
     */
    private void createFreightKindListener() {
        final ICarinaWidget freightKindWidget = getFormWidget(UnitField.UNIT_FREIGHT_KIND);
        final ICarinaWidget bkgWidgetValue = getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
        if (freightKindWidget != null) {
            freightKindWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {

                    final FreightKindEnum freightKindEnum =
                            (FreightKindEnum) freightKindWidget.getValue();
                    if (FreightKindEnum.MTY.equals(freightKindEnum)) {
                        if (bkgWidgetValue != null && bkgWidgetValue.getValue() == null) {
                            _eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                            if (_eqTypeWidget != null) {
                                // If the type is empty, _tareWeight keeps its last recorded value
                                // and that value is still copied. For example, a tare of 3800
                                // recorded from an equipment lookup fills the gross weight with
                                // 3800.
                                Object eqtypGkey = _eqTypeWidget.getValue();
                                if (eqtypGkey != null) {
                                    _tareWeight = (Double) FrameworkPresentationUtils.getEntityFieldValue("EquipType", (Serializable) eqtypGkey, ArgoRefField.EQTYP_TARE_WEIGHT_KG);
                                }
                                final ICarinaWidget grossWtWidget = getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
                                if (grossWtWidget != null) {
                                    grossWtWidget.setValue(_tareWeight);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Used when containers must already exist. Looks up the typed equipment id and, when the
     * equipment has a type, records its tare and sets the equipment type widget. The second
     * setValue argument is passed as true.
     */
    private void createEqMustAlreadyExistEqIdListener() {
        final ICarinaWidget eqIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
        if (eqIdWidget != null) {
            eqIdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    String eqId = (String) eqIdWidget.getValue();
                    final ValueHolder vh = getEquipmentProperties(eqId);
                    Object eqType = vh.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE);
                    // An id with no equipment type in the lookup leaves the type widget and the
                    // stored tare unchanged.
                    if (eqType != null) {
                        _tareWeight = vh.getFieldValue(ArgoRefField.EQ_TARE_WEIGHT_KG);
                        _eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                        if (_eqTypeWidget != null) {
                            _eqTypeWidget.setValue(eqType, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the "argGetEquipmentProperties" request with the full id and a null equipment class,
     * and returns the first row. It relies on the response carrying a query result with at least
     * one row.
     */
    private ValueHolder getEquipmentProperties(final String inId) {
        BizRequest request = new BizRequest(getUserContext());
        request.setParameter(ArgoRefField.EQ_CLASS.toString(), null);
        request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), inId);
        final BizResponse response = CrudDelegate.executeBizRequest(request, "argGetEquipmentProperties");
        final QueryResult queryResult = response.getQueryResult();
        return (queryResult.getValueHolder(0));
    }

    @Override
    public FieldChanges getFieldChanges(final boolean inValidate) throws BizViolation {
        // The base class collects the changes from the widgets; the steps below add to them.
        final FieldChanges changes = super.getFieldChanges(inValidate);
        // Only add this change when the Eq ID widget is the edit type plus equipment type widget is visible/might be invisible

        if (!_canCreateContainers) {
            // The cached type widget is set only after an equipment id, or MTY freight kind,
            // listener has run. A null type adds nothing.
            if (_eqTypeWidget != null) {
                final Object value = _eqTypeWidget.getValue();
                if (value != null) {
                    changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, value);
                }
            }
        }

        // The extra changes are added after the equipment type change above, so addEqtypId can see
        // it.
        addMoreChanges(changes);
        return changes;
    }


    /**
     * The booking or ERO change is rewritten first. Each later step adds a readable id next to one
     * gkey change and runs only when that change is present.
     */
    private void addMoreChanges(FieldChanges inOutChanges) {
        updateBargeChanges(inOutChanges);
        addDeclaredIbId(inOutChanges);
        addEqtypId(inOutChanges);
        addOwnershipDetails(inOutChanges);
        addSpecialStowId(inOutChanges);
        addPolId(inOutChanges);
        addOplId(inOutChanges);
        addPod1Id(inOutChanges);
        addPod2Id(inOutChanges);
        addCommodityId(inOutChanges);
    }

    private void updateBargeChanges(FieldChanges inOutChanges) {
      // Every submit from this form is flagged as a barge stow whose preadvised carrier mode is
      // vessel.
      inOutChanges.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
      inOutChanges.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.VESSEL);
      // The combined booking/ERO change is replaced by the order's subtype plus ERO_NBR, and both
      // subtypes store the order gkey string there. An order of any other subtype gets the subtype
      // but no ERO_NBR.
      if (inOutChanges.hasFieldChange(InventoryBizMetafield.BKG_AND_ERO)) {
          final FieldChange bkgOrEroChange = inOutChanges.getFieldChange(InventoryBizMetafield.BKG_AND_ERO);
          String bkgEroGkey = (String) bkgOrEroChange.getNewValue();
          // A cleared booking value leaves the original BKG_AND_ERO change in place.
          if (bkgEroGkey != null) {
              EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) FrameworkPresentationUtils.getEntityFieldValue("EqBaseOrder", new Long(bkgEroGkey), InventoryField.EQBO_SUB_TYPE);
              inOutChanges.setFieldChange(InventoryField.EQBO_SUB_TYPE, subType);
              if (EquipmentOrderSubTypeEnum.BOOK.equals(subType)) {
                  inOutChanges.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgEroGkey);
              } else if (EquipmentOrderSubTypeEnum.ERO.equals(subType)) {
                  inOutChanges.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgEroGkey);
              }
              inOutChanges.removeFieldChange(InventoryBizMetafield.BKG_AND_ERO);

          }

      }


  }


    private void addDeclaredIbId(FieldChanges inOutChanges) {
        // Looks up the carrier visit's id for the chosen inbound vessel gkey and adds it as the
        // declared inbound id.
        if (inOutChanges.hasFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL)) {
            final Object cvGkey = inOutChanges.getFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL).getNewValue();
            final String cvId = (String) FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Serializable) cvGkey, ArgoField.CV_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_DECLARED_IB_ID, cvId);
        }
    }

    private void addEqtypId(FieldChanges inOutChanges) {
        // Adds the equipment type's id next to its gkey. This change may have come from the
        // widgets or from getFieldChanges itself.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_PRIMARY_EQTYPE)) {
            final Object eqtypGkey = inOutChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQTYPE).getNewValue();
            final String eqtypId = (String) FrameworkPresentationUtils.getEntityFieldValue("EquipType", (Serializable) eqtypGkey, ArgoRefField.EQTYP_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtypId);
        }

    }

    private void addCommodityId(FieldChanges inOutChanges) {
        // Adds the commodity's id for the chosen goods commodity gkey.
        if (inOutChanges.hasFieldChange(UNIT_GOODS_COMMODITY_ID)) {
            final Object commodityGkey = inOutChanges.getFieldChange(UNIT_GOODS_COMMODITY_ID).getNewValue();
            final Object commodityId = FrameworkPresentationUtils.getEntityFieldValue("Commodity", (Serializable) commodityGkey, ArgoRefField.CMDY_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_CMDY_ID, commodityId);
        }

    }


    private void addOwnershipDetails(FieldChanges inOutChanges) {
        // The chosen line operator supplies the line id, and its gkey also becomes both the
        // equipment owner and the previous operator.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_LINE_OPERATOR)) {
            final Serializable lineOprGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_LINE_OPERATOR).getNewValue();
            final Object lineOpId = FrameworkPresentationUtils.getEntityFieldValue("ScopedBizUnit", lineOprGkey, ArgoRefField.BZU_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, lineOpId);
            inOutChanges.setFieldChange(UnitField.EQS_EQ_OWNER, lineOprGkey);
            inOutChanges.setFieldChange(UnitField.EQS_EQ_PREVIOUS_OPERATOR, lineOprGkey);
        }

    }

    private void addSpecialStowId(FieldChanges inOutChanges) {
        // Adds the special stow's id next to its gkey.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW)) {
            final Serializable stwGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW).getNewValue();
            final String stwId = (String) FrameworkPresentationUtils.getEntityFieldValue("SpecialStow", stwGkey, ArgoRefField.STW_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID, stwId);
        }
    }

    private void addPolId(FieldChanges inOutChanges) {
        // The POL gkey is resolved to its routing point id.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POL)) {
            final Serializable polGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POL).getNewValue();
            final String polId = (String) FrameworkPresentationUtils.getEntityFieldValue("RoutingPoint", polGkey, ArgoRefField.POINT_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_POL_ID, polId);
        }
    }

    private void addOplId(FieldChanges inOutChanges) {
        // The OPL gkey is resolved to its routing point id.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_OPL)) {
            final Serializable oplGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_OPL).getNewValue();
            final String oplId = (String) FrameworkPresentationUtils.getEntityFieldValue("RoutingPoint", oplGkey, ArgoRefField.POINT_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_OPL_ID, oplId);
        }

    }

    private void addPod1Id(FieldChanges inOutChanges) {
        // The POD1 gkey is resolved to its routing point id, which is stored as UNIT_POD_ID.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD1)) {
            final Serializable pod1Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD1).getNewValue();
            final String pod1Id = (String) FrameworkPresentationUtils.getEntityFieldValue("RoutingPoint", pod1Gkey, ArgoRefField.POINT_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_POD_ID, pod1Id);
        }

    }

    private void addPod2Id(FieldChanges inOutChanges) {
        // The POD2 gkey is resolved to its routing point id.
        if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD2)) {
            final Serializable pod2Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD2).getNewValue();
            final String pod2Id = (String) FrameworkPresentationUtils.getEntityFieldValue("RoutingPoint", pod2Gkey, ArgoRefField.POINT_ID);
            inOutChanges.setFieldChange(UnitField.UNIT_POD2_ID, pod2Id);
        }
    }


    @Override
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        // Submits the changes through the "invEnterStowplan" request. After a successful save it
        // reports where the unit was stowed and clears the form for the next entry.
        final DefaultShowUnitDigitSubmitFormCommand command = new DefaultShowUnitDigitSubmitFormCommand(this, "invEnterStowplan") {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResponse(BizResponse inOutBizResponse) {
                // The base handling runs first; a failed request leaves the form untouched.
                super.handleResponse(inOutBizResponse);
                if (!inOutBizResponse.hasRequestFailed()) {
                    QueryResult qr = inOutBizResponse.getQueryResult();
                    // Stores the first row's unit facility visit gkey in the inherited _ufvKey.
                    // The inspect image widget is enabled only when that key is present.
                    _ufvKey = (Serializable) qr.getValue(0, InventoryField.UFV_GKEY);
                    final ICarinaWidget inspectWidget = getFormWidget(InventoryGuiMetafield.INSPECT_UNIT_IMAGE);
                    if (inspectWidget != null) {
                        inspectWidget.setEnabled(_ufvKey != null);
                    }
                    Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                    Object slot = qr.getValue(0, InventoryBizMetafield.UNIT_ARRIVE_POSITION_SLOT);
                    Object visitRef = qr.getValue(0, InventoryBizMetafield.UNIT_INBOUND_VESSEL);
                    // The fourth message parameter is passed as an empty string.
                    Object[] parms = {eqId, slot, visitRef, ""};
                    String successMsg = FrameworkPresentationUtils.getTranslation(InventoryPropertyKeys.UNIT_STOWED_TO_VESSEL, parms);
                    FrameworkPresentationUtils.setStatusBarMessage(PropertyKeyFactory.valueOf(successMsg));
                    ICarinaWidget[] widgets = getFormWidgets();
                    final ICarinaWidget retainValueWdgt = getFormWidget(InventoryBizMetafield.STOW_KEEP_ORDER_POPULATED);
                    // A missing keep-order widget or a null value counts as false.
                    Boolean keepOrderPopulated = (retainValueWdgt == null ? Boolean.FALSE : (Boolean) retainValueWdgt.getValue());
                    keepOrderPopulated = (keepOrderPopulated != null && keepOrderPopulated);

                    // The inbound vessel is never cleared, so consecutive entries stay on the same
                    // visit. Every other widget is cleared unless the keep-order box is ticked and
                    // retainFieldValue holds for it. With the box unticked, everything except the
                    // vessel is cleared.
                    for (ICarinaWidget widget : widgets) {
                        MetafieldId metafieldId = widget.getMetafieldId();
                        if (!InventoryBizMetafield.UNIT_INBOUND_VESSEL.equals(metafieldId)) {
                            if (!retainFieldValue(metafieldId) || !keepOrderPopulated) {
                                assignField(widget.getMetafieldId(), null);
                            }
                        }
                    }
                    setSuccessMsg(successMsg);
                    // Focus returns to the equipment id field and the inherited inspect button is
                    // enabled, ready for the next unit.
                    focusOnField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
                    _inspectButton.setEnabled(true);
                }
            }

            @Override
            public BizResponse doBeforeSubmit(final String inEntityName, final Serializable inEntityGkey,
                                              final FieldChanges inOutFieldChanges) {
                // The base class check runs first, and any violation below is added to its
                // response.
                BizResponse bizResponse = super.doBeforeSubmit(inEntityName, inEntityGkey, inOutFieldChanges);
                if (inOutFieldChanges.hasFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL)) {
                    Object containerId = (String) inOutFieldChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getNewValue();

                    if (containerId != null) {
                        // The container query runs for any non-null id; a zero count adds
                        // ERROR_EQUIP_DOES_NOT_EXIST only when containers cannot be created.
                        DomainQuery dq = QueryUtils.createDomainQuery("Container").addDqPredicate(PredicateFactory.eq(ArgoRefField.EQ_ID_FULL, containerId));

                        QueryResult qr = FrameworkPresentationUtils.processQuery(dq);
                        if (!_canCreateContainers && (qr.getTotalResultCount() == 0)) {
                            bizResponse.appendMessage(BizViolation.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, containerId));
                        }
                    }
                }
                return bizResponse;
            }
        };

        return command;
    }

    private boolean isBookingField(MetafieldId inMetafieldId) {
        // Nine fields are cleared when the booking is cleared, including the keep-order box and
        // the booking/ERO widget itself.
        return new MetafieldIdList(new MetafieldId[]{InventoryBizMetafield.STOW_KEEP_ORDER_POPULATED,
                InventoryBizMetafield.BKG_AND_ERO, UnitField.UNIT_LINE_OPERATOR, UnitField.UNIT_CATEGORY,
                UnitField.UNIT_FREIGHT_KIND, UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POD1,
                InventoryBizMetafield.EQO_ITEM, UnitField.UNIT_GOODS_AND_CTR_WT_KG}).contains(inMetafieldId);
    }

    private void resetBookingPrepopulates() {
        final ICarinaWidget[] widgets = getFormWidgets();
        for (final ICarinaWidget widget : widgets) {
            final MetafieldId metafieldId = widget.getMetafieldId();
            if (isBookingField(metafieldId)) {
                // The order item widget is emptied by swapping in the empty list instead of
                // setting its value to null.
                if (InventoryBizMetafield.EQO_ITEM.equals(metafieldId)) {
                    ((ICarinaLovWidget) widget).setLovKey(ArgoLovFactory.EMPTY_LOV);
                } else {
                    widget.setValue(null);
                }
            }
        }
    }

    private void populateByUnitFields(ValueObject inUnitVao) {
        if (inUnitVao != null) {
            // A booking is taken from the departure order when its subtype is BOOK. An ERO is
            // taken from the arrival order when its subtype is ERO, and because it is assigned
            // second, it wins when both are present.
            if (EquipmentOrderSubTypeEnum.BOOK.equals(inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE))) {
                setWidgetValue(getFormWidget(InventoryBizMetafield.BKG_AND_ERO), inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER));
                setWidgetValue(getFormWidget(InventoryBizMetafield.EQO_ITEM), inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM));
            }
            if (EquipmentOrderSubTypeEnum.ERO.equals(inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE))) {
                setWidgetValue(getFormWidget(InventoryBizMetafield.BKG_AND_ERO), inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER));
                setWidgetValue(getFormWidget(InventoryBizMetafield.EQO_ITEM), inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_ITEM));
            }
            // These six fields are copied from the unit whether or not it has an order.
            setWidgetValue(getFormWidget(UnitField.UNIT_LINE_OPERATOR), inUnitVao.getFieldValue(UnitField.UNIT_LINE_OPERATOR));
            setWidgetValue(getFormWidget(UnitField.UNIT_CATEGORY), inUnitVao.getFieldValue(UnitField.UNIT_CATEGORY));
            setWidgetValue(getFormWidget(UnitField.UNIT_FREIGHT_KIND), inUnitVao.getFieldValue(UnitField.UNIT_FREIGHT_KIND));
            setWidgetValue(getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG), inUnitVao.getFieldValue(UnitField.UNIT_GOODS_AND_CTR_WT_KG));
            setWidgetValue(getFormWidget(UnitField.UNIT_RTG_POL), inUnitVao.getFieldValue(UnitField.UNIT_RTG_POL));
            setWidgetValue(getFormWidget(UnitField.UNIT_RTG_POD1), inUnitVao.getFieldValue(UnitField.UNIT_RTG_POD1));
        }
    }


    private MetafieldIdList getQueryFieldsToPopulateUnitInfo() {
        // Twelve fields: both orders, their items and their subtypes (which choose the order
        // source), plus the line, category, freight kind, weight and ports that
        // populateByUnitFields copies.
        MetafieldIdList fields = new MetafieldIdList(
                new MetafieldId[]{
                        UnitField.UNIT_DEPARTURE_ORDER,
                        UnitField.UNIT_ARRIVAL_ORDER,
                        UnitField.UNIT_LINE_OPERATOR,
                        UnitField.UNIT_CATEGORY,
                        UnitField.UNIT_FREIGHT_KIND,
                        UnitField.UNIT_GOODS_AND_CTR_WT_KG,
                        UnitField.UNIT_RTG_POL,
                        UnitField.UNIT_RTG_POD1,
                        UnitField.UNIT_DEPARTURE_ORDER_ITEM,
                        UnitField.UNIT_ARRIVAL_ORDER_ITEM,
                        UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE,
                        UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE
                });
        return fields;
    }


    /**
     * Listen for a visit details to be selected and load the itinerary lists for POD1 and POL.
     */
    private void createVesselVisitListenerForPod1AndPol() {
        // The widget holds a visit details gkey. It is mapped to the carrier visit gkey through
        // CVD_CVGKEY, and that carrier visit's itinerary then feeds both port lists. Clearing the
        // vessel leaves both lists as they were.
        final ICarinaWidget vesselVisitWidget = getFormWidget(InventoryBizMetafield.UNIT_INBOUND_VESSEL);

        if (vesselVisitWidget != null) {
            vesselVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Long visitDetailsGkey = (Long) vesselVisitWidget.getValue();
                    if (visitDetailsGkey != null) {
                        Serializable cvGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("VisitDetails", visitDetailsGkey, ArgoCompoundField.CVD_CVGKEY);
                        setPOD1Lov(cvGkey);
                        setPolLov(cvGkey);
                    }

                }
            });
        }
    }

    private void setPOD1Lov(Serializable inCvGkey) {
        // Saves the POD1 text shown before the list changes, switches to the visit's "PRIMARY"
        // itinerary, and searches the new list for that text. The widget is set only when the text
        // is found there.
        ICarinaLovWidget pod1Widget = (ICarinaLovWidget) (getFormWidget(UnitField.UNIT_RTG_POD1));
        if (pod1Widget != null) {
            String uiValue = pod1Widget.getUiValue();
            pod1Widget.setLovKey(new ItineraryLovKey(inCvGkey, "PRIMARY"));
            String lovValueExists = pod1Widget.getLov().findValue(PresentationContextUtils.getRequestContext(), uiValue);
            if (uiValue != null && lovValueExists != null) {
                pod1Widget.setValue(lovValueExists);
            }
        }
    }

    private void setPolLov(Serializable inCvGkey) {
        // POL gets the same itinerary list, but its current value is not searched for in the new
        // list.
        ICarinaLovWidget polWidget = (ICarinaLovWidget) (getFormWidget(UnitField.UNIT_RTG_POL));
        polWidget.setLovKey(new ItineraryLovKey(inCvGkey, "PRIMARY"));
    }

  

    private UserContext getUserContext() {
        // Reads the context from the current request on every call, so each listener uses the
        // context of the request it runs in.
        return PresentationContextUtils.getRequestContext().getUserContext();
    }

}
