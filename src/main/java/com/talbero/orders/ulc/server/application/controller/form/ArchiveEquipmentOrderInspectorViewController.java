/*
 * Shows a read-only inspector for one archived equipment order, which may be a booking, an EDO or
 * an ELO. The constructor probes three archive entities once to find the order's subtype. Every
 * later branch reads that stored subtype: the inspector id, the title, the pane layout, the
 * sub-panels and the privilege checks. obtainFreshValues loads the fields listed by defineFields
 * into _values, using ArchiveBooking for bookings and ArchiveEquipmentOrder otherwise. The title,
 * clipboard string and pane methods all read _values, so values must be loaded before they run.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.ulc.server.application.view.component.ArchiveEventHistoryInspectorPanel;
import com.talbero.inventory.ulc.server.application.view.component.ArchiveFlagHistoryInspectorPanel;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.component.ArchiveEDODetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.ArchiveEqOrderItemsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.ArchiveExportBookingDetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.ArchiveHazardsInspectorPanel;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.util.ULCIcon;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Archived Booking/EDO/ELO AbstractInspector class.
 *
 */
public class ArchiveEquipmentOrderInspectorViewController extends AbstractArgoInspectorViewController {

    /**
     * Takes the archive record gkey and resolves its subtype before building the view. If none of
     * the three archive entities holds the gkey, BizFailure is thrown and no view is created.
     */
    public ArchiveEquipmentOrderInspectorViewController(Serializable arEqOrderGkey) {

        _arEqOrderGkey = arEqOrderGkey;
        // This must run before getInspectorId, which branches on _eqOrderSubType.
        _eqOrderSubType = getEqOrderSubType(_arEqOrderGkey);

        //Create new inspector view
        _view = new ArgoInspectorView(getInspectorId());
    }

    /*
     * Inspector Id
     */
    @Nullable
    private String getInspectorId() {

        // Stays null only if the subtype is none of the three. The constructor throws in that
        // case, so a built controller always gets one of the three ids.
        String id = null;

        if (isArchivedBooking()) {

            id = "ORDA009";
        } else if (isArchivedEDO()) {

            id = "ORDA010";
        } else if (isArchivedELO()) {

            id = "ORDA011";
        }

        return id;
    }

    /*
   * Inspector Title
   */
    @Nullable
    protected String getTitle() {

        // The chosen key is translated with the order number as its single argument. For a booking
        // numbered BK1 the title is the booking title text filled with BK1.
        PropertyKey key = null;

        if (isArchivedBooking()) {

            key = OrdersPropertyKeys.EXPORT_ARCHIVED_BOOKING_INSPECTOR_TITLE;
        } else if (isArchivedEDO()) {

            key = OrdersPropertyKeys.ARCHIVED_EDO_INSPECTOR_TITLE;
        } else if (isArchivedELO()) {

            key = OrdersPropertyKeys.ARCHIVED_ELO_INSPECTOR_TITLE;
        }

        return ViewHelper.getTranslation(key, new Object[]{_values.getFieldValue(InventoryArchiveField.AR_EQBO_NBR)});
    }


    @Override
    protected void configureInspectorView() {

        super.configureInspectorView();
        // If the number is absent from _values, String.valueOf gives the text "null" as the
        // clipboard string.
        setClipboardCopyString(String.valueOf(_values.getFieldValue(InventoryArchiveField.AR_EQBO_NBR)));

    }

    /**
     * {@inheritDoc}
     */
    protected void defineFields() {

        // The pane methods read most of these fields from _values, so a field added to a pane via
        // _values should also be listed here. AR_EQBO_ORIGINAL_GKEY is read through getFieldValue
        // in createSubPanels rather than from _values.
        _fields = new MetafieldIdList();

        _fields.add(InventoryArchiveField.AR_EQBO_NBR);
        _fields.add(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY);
        _fields.add(OrdersArchiveField.AR_EQO_LINE_ID);
        _fields.add(OrdersArchiveField.AR_EQO_EQ_STATUS);
        _fields.add(OrdersArchiveField.AR_EQO_QUANTITY);
        _fields.add(OrdersArchiveField.AR_EQO_TALLY);
        _fields.add(OrdersArchiveField.AR_EQO_TALLY_RECEIVE);
        _fields.add(OrdersArchiveField.AR_EQO_HAS_REEFERS);
        // This is a compound path from the order's complex to the complex id, defined at the
        // bottom of the class.
        _fields.add(COMPLEX_ID);
        _fields.add(OrdersArchiveField.AR_EQO_VESSEL_VISIT_GKEY);
        _fields.add(OrdersArchiveField.AR_EQO_VESSEL_VISIT_ID);
        _fields.add(OrdersArchiveField.AR_EQO_POL_ID);
        _fields.add(OrdersArchiveField.AR_EQO_POD1_ID);
        _fields.add(OrdersArchiveField.AR_EQO_POD2_ID);
        _fields.add(OrdersArchiveField.AR_EQO_ORIGIN);
        _fields.add(OrdersArchiveField.AR_EQO_DESTINATION);
        _fields.add(OrdersArchiveField.AR_EQO_SHIPPER_ID);
        _fields.add(OrdersArchiveField.AR_EQO_CONSIGNEE_ID);
        _fields.add(OrdersArchiveField.AR_EQO_AGENT_ID);
        _fields.add(OrdersArchiveField.AR_EQO_EMPTY_PICKUP_LOCATION);
        _fields.add(OrdersArchiveField.AR_EQO_STUFFING_LOCATION);
        _fields.add(OrdersArchiveField.AR_EQO_FULL_RETURN_LOCATION);
        _fields.add(OrdersArchiveField.AR_EQO_TRUCK_CO_ID);
        _fields.add(OrdersArchiveField.AR_EQO_EARLIEST_DATE);
        _fields.add(OrdersArchiveField.AR_EQO_LATEST_DATE);
        _fields.add(OrdersArchiveField.AR_EQO_ESTIMATED_DATE);
        _fields.add(OrdersArchiveField.AR_EQO_IGNORE_DAMAGES);
        _fields.add(OrdersArchiveField.AR_EQO_IGNORE_HOLDS);
    }

    /**
     * {@inheritDoc}
     */
    protected void fillPanes() {

        // The panes are cleared first so that refilling them does not stack rows from an earlier
        // fill.
        _view.clearPanes();
        fillOrderIconPane();
        fillStatusPane();
        fillRightPane();
    }

    /**
     * fetch Archived Equipment  Order  Subtype for any passed Order GKey.
     *
     * @param arEqOrderGkey
     * @return EquipmentOrderSubTypeEnum
     */

    private EquipmentOrderSubTypeEnum getEqOrderSubType(final Serializable arEqOrderGkey) {

        // The entities are probed in a fixed order: booking, then EDO, then ELO. The first one
        // that returns a non-null gkey decides the subtype. For example, a gkey missing from
        // ArchiveBooking but found in ArchiveEquipmentDeliveryOrder yields EDO, and
        // ArchiveEquipmentLoadoutOrder is never queried.
        EquipmentOrderSubTypeEnum orderSubTypeEnum;

        Object gkey = ViewHelper.getEntityFieldValue("ArchiveBooking", arEqOrderGkey, InventoryArchiveField.AR_EQBO_GKEY);
        if (gkey != null) {

            orderSubTypeEnum = EquipmentOrderSubTypeEnum.BOOK;
        } else {
            gkey = ViewHelper.getEntityFieldValue("ArchiveEquipmentDeliveryOrder", arEqOrderGkey, InventoryArchiveField.AR_EQBO_GKEY);
            if (gkey != null) {

                orderSubTypeEnum = EquipmentOrderSubTypeEnum.EDO;
            } else {
                gkey = ViewHelper.getEntityFieldValue("ArchiveEquipmentLoadoutOrder", arEqOrderGkey, InventoryArchiveField.AR_EQBO_GKEY);
                if (gkey != null) {

                    orderSubTypeEnum = EquipmentOrderSubTypeEnum.ELO;
                } else {
                    // Reached only when all three lookups return null. The exception propagates
                    // out of the constructor.
                    throw BizFailure.create("Unsupported Archived Equipment Order Subtype for order with gkey " + arEqOrderGkey);
                }
            }
        }

        return orderSubTypeEnum;
    }

    private void fillOrderIconPane() {

        // All three subtypes use the same icon; only the pane title changes with the subtype.
        ULCIcon icon = ArgoIcons.EQUIPMENT_ORDER_87x53_NORMAL.getIcon();
        ULCLabel iconLabel = new ULCLabel(icon);

        PropertyKey key = null;

        //pane title and icon and title . all with base on Export booking/EDO/ELO
        if (isArchivedBooking()) {

            key = OrdersPropertyKeys.ARCHIVED_BOOKING_IMG_PANE_TITLE;
        } else if (isArchivedEDO()) {

            key = OrdersPropertyKeys.ARCHIVED_EDO_IMG_PANE_TITLE;

        } else if (isArchivedELO()) {

            key = OrdersPropertyKeys.ARCHIVED_ELO_IMG_PANE_TITLE;
        }

        _view.setPaneTitle(0, key);
        _view.addComponent(0,
                2,
                ULCBoxPane.BOX_CENTER_TOP,
                iconLabel);
        _view.addFieldToPane(0, InventoryArchiveField.AR_EQBO_NBR, _values, true);
    }

    /**
     * Fill the Status Pane.
     */
    private void fillStatusPane() {

        // Pane 1 content varies by subtype. A booking gets the equipment status, the tally and the
        // tally receive. An EDO gets the estimated, earliest and latest dates plus the tally. An
        // ELO gets the tally receive only. All three get the complex, line, quantity and reefer
        // flag.
        _view.setPaneTitle(1, InventoryPropertyKeys.UNIT_STATUS);
        _view.addFieldToPane(1, COMPLEX_ID, _values, true);
        _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_LINE_ID, _values, true);

        if (isArchivedBooking()) {

            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_EQ_STATUS, _values, true);
        }

        if (isArchivedEDO()) {

            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_ESTIMATED_DATE, _values, true);
            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_EARLIEST_DATE, _values, true);
            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_LATEST_DATE, _values, true);
        }

        _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_QUANTITY, _values, true);

        if (isArchivedBooking() || isArchivedEDO()) {
            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_TALLY, _values, true);
        }
        if (isArchivedBooking() || isArchivedELO()) {

            _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_TALLY_RECEIVE, _values, true);
        }
        _view.addFieldToPane(1, OrdersArchiveField.AR_EQO_HAS_REEFERS, _values, true);
        _view.addFillerRow(1);
    }

    /**
     * Fill the Right Pane.
     */
    private void fillRightPane() {

        // EDO falls to the else branch. This is sound because the constructor guarantees the
        // subtype is one of the three.
        if (isArchivedBooking() || isArchivedELO()) {

            fillArchivedBkgELORightPane();

        } else {

            fillArchivedEDORightPane();
        }

    }

    /**
     * Fill the Right Pane for Archived Booking/ELO.
     */
    private void fillArchivedBkgELORightPane() {
        _view.setPaneTitle(2, OrdersPropertyKeys.EXPORT_BOOKING_ROUTING_PANE_TITLE);

        //Fetching Vessel Visit Details..
        String cvId = (String) _values.getFieldValue(OrdersArchiveField.AR_EQO_VESSEL_VISIT_ID);
        // The vessel visit id is passed as an already extracted value, not through _values.
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_VESSEL_VISIT_ID, cvId, true);
        // The carrier visit gkey is read from _values so the vessel name and facility can be
        // fetched separately. Those two fields belong to the CarrierVisit entity, not the archive
        // record, so they are not in _fields.
        Serializable vvGkey = (Long) _values.getFieldValue(OrdersArchiveField.AR_EQO_VESSEL_VISIT_GKEY);
        MetafieldIdList vvFields = new MetafieldIdList();
        vvFields.add(ArgoBizMetafield.CARRIER_VEHICLE_NAME);
        vvFields.add(FACILITY_ID);

        // This makes one extra lookup on each fill, which uses the compound FACILITY_ID defined
        // below.
        ValueObject carrierVisit = ViewHelper.getEntityFieldValues("CarrierVisit", vvGkey, vvFields, true);

        String vehicleName = (String) carrierVisit.getFieldValue(ArgoBizMetafield.CARRIER_VEHICLE_NAME);
        String fcyId = (String) carrierVisit.getFieldValue(FACILITY_ID);

        _view.addFieldToPane(2, ArgoBizMetafield.CARRIER_VEHICLE_NAME, vehicleName, true);
        _view.addFieldToPane(2, FACILITY_ID, fcyId, true);

        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_POL_ID, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_POD1_ID, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_POD2_ID, _values, true);

        // An ELO stops after the three port fields. Only a booking also shows origin, destination,
        // shipper, consignee and agent.
        if (isArchivedBooking()) {

            _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_ORIGIN, _values, true);
            _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_DESTINATION, _values, true);
            _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_SHIPPER_ID, _values, true);
            _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_CONSIGNEE_ID, _values, true);
            _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_AGENT_ID, _values, true);
        }

        _view.addFillerRow(2);
    }


    /**
     * Fill the Right Pane for Archived EDO.
     */
    private void fillArchivedEDORightPane() {

        // The EDO shipment pane repeats the complex id that the status pane already shows.
        _view.setPaneTitle(2, OrdersPropertyKeys.EQUIP_ORDER_SHIPMENT_PANE_TITLE);
        _view.addFieldToPane(2, COMPLEX_ID, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_DESTINATION, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_SHIPPER_ID, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_TRUCK_CO_ID, _values, true);
        _view.addFieldToPane(2, OrdersArchiveField.AR_EQO_AGENT_ID, _values, true);
        _view.addFillerRow(2);
    }


    /**
     * Insert the appropriate panels.
     */
    protected void createSubPanels() {

        // The user context of the current ULC request drives every privilege check below.
        UserContext uc = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();

        // The items panel is gated by the booking equipment view privilege for all three subtypes.
        // The subtype itself is passed to the panel.
        if (ArgoPrivs.BOOKING_EQUIPMENT_VIEW.isAllowed(uc)) {

            addSubPanel(new ArchiveEqOrderItemsInspectorPanel(_arEqOrderGkey, _eqOrderSubType));
        }

        if (isArchivedBooking()) {

            addSubPanel(new ArchiveExportBookingDetailsInspectorPanel(_arEqOrderGkey));
            // The hazards panel receives both the archive gkey and the original order gkey, the
            // latter looked up through getFieldValue.
            addSubPanel(new ArchiveHazardsInspectorPanel(_arEqOrderGkey,
                    (Serializable) getFieldValue(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY), "Booking"));
        } else if (isArchivedEDO()) {

            addSubPanel(new ArchiveEDODetailsInspectorPanel(_arEqOrderGkey));
        }

        // This maps the subtype to a logical entity: EDO to DO, booking to BKG and ELO to LO. It
        // stays null only for a subtype outside the three.
        LogicalEntityEnum entityNameEnum = null;

        if (isArchivedEDO()) {

            entityNameEnum = LogicalEntityEnum.DO;
        } else if (isArchivedBooking()) {

            entityNameEnum = LogicalEntityEnum.BKG;
        } else if (isArchivedELO()) {

            entityNameEnum = LogicalEntityEnum.LO;
        }

        if (isApplyHoldsPermsAllowed(uc) && entityNameEnum != null) {

            // The number and original gkey are fetched again through getFieldValue, not taken from
            // _values. The flag history panel gets the entity's name.
            addSubPanel(new ArchiveFlagHistoryInspectorPanel((String) getFieldValue(InventoryArchiveField.AR_EQBO_NBR),
                    (Serializable) getFieldValue(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY), "INVA011", entityNameEnum.getName()));

        }

        if (isRecordService(uc) && entityNameEnum != null) {

            // Unlike the flag history panel, the event history panel is given the entity's key
            // rather than its name.
            addSubPanel(new ArchiveEventHistoryInspectorPanel((String) getFieldValue(InventoryArchiveField.AR_EQBO_NBR),
                    (Serializable) getFieldValue(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY),
                    "INVA010",
                    entityNameEnum.getKey()
            ));
        }
    }

    /**
     * Checks if entity is EDO or archived booking or ELO and allowed to apply hold on booking/EDO/ELO.
     *
     * @param uc
     * @return true if allowed, else false
     */
    private boolean isApplyHoldsPermsAllowed(UserContext uc) {

        // Each subtype is checked against its own hold privilege. The result stays false when no
        // branch matches.
        boolean isAllowed = false;

        if (isArchivedBooking()) {

            isAllowed = ArgoPrivs.BOOKING_APPLY_HOLD_PERMISSION.isAllowed(uc);
        } else if (isArchivedEDO()) {

            isAllowed = ArgoPrivs.EDO_APPLY_HOLD_PERMISSION.isAllowed(uc);
        } else if (isArchivedELO()) {

            isAllowed = ArgoPrivs.ELO_APPLY_HOLD_PERMISSION.isAllowed(uc);
        }
        return isAllowed;
    }

    /**
     * Checks whether the user may record service events for the BKG, LO or DO entity.
     *
     * @param uc - User context.
     * @return - True, if the record service event privilege for the order type is allowed.
     */
    private boolean isRecordService(UserContext uc) {

        // As with the hold check, each subtype maps to its own record-service-event privilege. For
        // example, an ELO is checked only against ELO_RECORD_SERVICE_EVENT.
        boolean isAllowed = false;

        if (isArchivedBooking()) {

            isAllowed = ArgoPrivs.BOOKING_RECORD_SERVICE_EVENT.isAllowed(uc);
        } else if (isArchivedEDO()) {

            isAllowed = ArgoPrivs.EDO_RECORD_SERVICE_EVENT.isAllowed(uc);
        } else if (isArchivedELO()) {

            isAllowed = ArgoPrivs.ELO_RECORD_SERVICE_EVENT.isAllowed(uc);
        }
        return isAllowed;
    }

    /*
     * Returns the fieldId value for archive item order
     */
    @Nullable
    private Object getFieldValue(MetafieldId fieldId) {

        // Bookings are read from ArchiveBooking, while EDOs and ELOs both come from
        // ArchiveEquipmentOrder. Each call is a separate lookup by the archive gkey.
        if (isArchivedBooking()) {

            return ViewHelper.getEntityFieldValue("ArchiveBooking", _arEqOrderGkey, fieldId);
        } else {

            return ViewHelper.getEntityFieldValue("ArchiveEquipmentOrder", _arEqOrderGkey, fieldId);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void obtainFreshValues() {

        // This uses the same entity split as getFieldValue. The result replaces _values, which the
        // title, the clipboard string and the pane methods all read.
        if (isArchivedBooking()) {

            _values = ViewHelper.getEntityFieldValues("ArchiveBooking", _arEqOrderGkey, _fields, false);
        } else {

            _values = ViewHelper.getEntityFieldValues("ArchiveEquipmentOrder", _arEqOrderGkey, _fields, false);
        }
    }

    /**
     * Disables the actions button.
     */
    protected void createActionsMenuItems() {

        // The inspector offers no actions, so the button is switched off instead of being given
        // menu items.
        _view.getActionsButton().setEnabled(false);
    }

    private boolean isArchivedBooking() {

        // equals is called on the enum constant, so a null subtype gives false rather than
        // throwing.
        return EquipmentOrderSubTypeEnum.BOOK.equals(_eqOrderSubType);
    }

    private boolean isArchivedEDO() {

        return EquipmentOrderSubTypeEnum.EDO.equals(_eqOrderSubType);
    }

    private boolean isArchivedELO() {

        return EquipmentOrderSubTypeEnum.ELO.equals(_eqOrderSubType);
    }

    /**
     * _fields is set by defineFields and names what obtainFreshValues loads into _values.
     */
    private MetafieldIdList _fields;
    private ValueHolder _values;

    /**
     * The archive record gkey from the constructor. Every lookup and every sub-panel is keyed by
     * it.
     */
    private Serializable _arEqOrderGkey;
    private EquipmentOrderSubTypeEnum _eqOrderSubType;

    /**
     * This compound id reaches the complex's CPX_ID through AR_EQO_COMPLEX. It is used in both
     * pane 1 and the EDO shipment pane.
     */
    private static MetafieldId COMPLEX_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersArchiveField.AR_EQO_COMPLEX, ArgoField.CPX_ID);
    /**
     * This compound id reaches the facility's FCY_ID through the carrier visit's CV_FACILITY. It
     * is read only from the CarrierVisit lookup.
     */
    private static MetafieldId FACILITY_ID = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_FACILITY, ArgoField.FCY_ID);
}
