/*
 * Splits the selected units off their departure booking. configure maps each selected
 * UnitFacilityVisit key to its unit key. It takes the first unit's departure order as the parent
 * booking and the form's entity key. It then limits the vessel visit list to the booking's line,
 * attaches the booking-number and vessel-visit listeners, and populates the form. On submit, the
 * inventory facade decides whether the split runs at once with the routing flag FALSE. Otherwise
 * it runs only after the user confirms a load-list warning, with the flag TRUE. Each split posts a
 * status message and fires a CustomQueryResultUIEvent.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.argo.presentation.ui.event.CustomQueryResultUIEvent;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.portal.IInventoryBizFacade;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class SplitBookingFormController extends FormController {

    private static Logger LOGGER = Logger.getLogger(SplitBookingFormController.class);

    /**
     * Unit keys resolved in configure, one per selected row and in the same order. They are read
     * by both the submit command and splitOrder.
     */
    private Serializable[] _unitGkeys;
    /**
     * Departure order of the first unit. It serves as the entity key, the split source and the
     * booking passed to the routing lookup.
     */
    private Serializable _parentOrderGkey;

    @Override
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            @NotNull
            public BizResponse submit(final String inEntityName, Serializable inEntityGkey, final FieldChanges inOutFieldChanges) {
                IInventoryBizFacade invBizFacade = (IInventoryBizFacade) PortalApplicationContext.getBean("inventoryBizFacade");
                final UserContext userContext = FrameworkPresentationUtils.getUserContext();
                final BizResponse bizResponse = new BizResponse();
                // When stopBookingRtgDetailsUpdate returns false, the split runs immediately with
                // the routing flag FALSE. When it returns true, the split runs only if the user
                // answers YES to the warning.
                boolean stopUpdate = invBizFacade.stopBookingRtgDetailsUpdate(userContext, _unitGkeys);
                if (!stopUpdate) {
                    splitOrder(inOutFieldChanges, userContext, bizResponse);
                    return bizResponse;
                }
                OptionDialog.showQuestion(ArgoPropertyKeys.PROMPT_LOADLIST_HAS_BEEN_RECEIVED_STILL_CONTINUE,
                        FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING,
                        ButtonTypes.YES_NO,
                        new AbstractCarinaOptionCommand() {
                            protected void safeExecute(ButtonType inOption) {
                                // Any answer other than YES leaves the order untouched and posts
                                // no status message.
                                if (ButtonType.YES.equals(inOption)) {
                                    splitOrder(inOutFieldChanges, userContext, bizResponse, Boolean.TRUE);
                                }
                            }
                        }
                );
                return bizResponse;
            }
        };
    }

    /**
     * Convenience overload that passes Boolean.FALSE as the unit routing update flag.
     */
    private void splitOrder(FieldChanges inOutFieldChanges, UserContext inUserContext, BizResponse inBizResponse) {
        splitOrder(inOutFieldChanges, inUserContext, inBizResponse, Boolean.FALSE);
    }

    private void splitOrder(FieldChanges inOutFieldChanges, UserContext inUserContext, BizResponse inBizResponse, Boolean inUnitUpdateRtg) {
        inBizResponse = OrdersDelegate.splitOrder(inUserContext, _parentOrderGkey, inOutFieldChanges, _unitGkeys, inUnitUpdateRtg);
        // A true result from displayMessagesIfNeeded, called with the SEVERE level and the
        // application-error key, selects the not-completed status. Otherwise the success status is
        // posted.
        if (FrameworkPresentationUtils.displayMessagesIfNeeded(inBizResponse, MessageLevel.SEVERE, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR)) {
            getFormUiProcessor().setStatusBarMessage(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_NOT_COMPLETED);
        } else {
            getFormUiProcessor().setStatusBarMessage(OrdersPropertyKeys.SPLIT_CONTAINER_SUCCESSFULL);
        }
        // The event is sent after either outcome.
        CustomQueryResultUIEvent.sendEvent(this);
    }

    @Override
    public void configure() {
        super.configure();

        // Each primary key is read as a UnitFacilityVisit and mapped to its UFV_UNIT_GKEY, keeping
        // positions, so _unitGkeys[i] belongs to selected row i.
        Serializable[] ufvGkeys = getPrimaryKeys();
        if (ufvGkeys != null && ufvGkeys.length > 0) {
            _unitGkeys = new Serializable[ufvGkeys.length];
            for (int i = 0; i < ufvGkeys.length; i++) {
                Serializable unitGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("UnitFacilityVisit", ufvGkeys[i], UnitField.UFV_UNIT_GKEY);
                _unitGkeys[i] = unitGkey;
            }
        }
        // Only the first unit's departure order is read; the other units are not compared with it.
        _parentOrderGkey = getParentOrderGkey(_unitGkeys[0]);
        setEntityGkey(_parentOrderGkey);

        // Without a parent order the form keeps only the superclass setup: no restricted vessel
        // list, no listeners, no populated data.
        if (_parentOrderGkey != null) {
            /* Setting Vessel Visit Lov */
            ICarinaLovWidget vesselVisitWidget = (ICarinaLovWidget) getFormWidget(OrdersField.EQO_VESSEL_VISIT);
            loadVesselVisitsForBkgLine(vesselVisitWidget);
            createBookingNumberListener();
            createVesselVisitListener();
            try {
                populateData(_parentOrderGkey);
            } catch (BizViolation inBizViolation) {
                // A BizViolation while populating is only logged, so configure still completes.
                LOGGER.error(inBizViolation.getLocalizedMessage());
            }
        }
    }


    /**
     * Limits vessel visit choices to active visits for the booking's line, each labelled as id
     * with carrier vehicle name in parentheses. If the booking has no line, or no query is built,
     * the widget keeps its current LOV.
     */
    private void loadVesselVisitsForBkgLine(ICarinaLovWidget inVesselVisitWidget) {
        RequestContext context = PresentationContextUtils.getRequestContext();
        Serializable linekey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("Booking", _parentOrderGkey, OrdersField.EQO_LINE);
        DomainQuery dq = null;
        if (linekey != null) {
            MetafieldId vesselname = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_CVD, ArgoBizMetafield.CARRIER_VEHICLE_NAME);
            dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(linekey, new MetafieldId[]{ArgoField.CV_ID, vesselname}, context, false);
        }
        if (dq == null) {
            return;
        }
        IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
        // The text shown before the LOV is replaced is kept, then looked up in the new list. It is
        // re-selected only when both the text and a matching value exist.
        String uiValue = inVesselVisitWidget.getUiValue();
        lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
        inVesselVisitWidget.setLovKey(lovKey);
        String lovValue = inVesselVisitWidget.getLov().findValue(context, uiValue);
        if (uiValue != null && lovValue != null) {
            inVesselVisitWidget.setValue(lovValue);
        }
    }

    /**
     * Changing the booking number reloads vessel visit and POD1 from that booking. A null value
     * clears both.
     */
    private void createBookingNumberListener() {
        final ICarinaWidget bkgNbrWidget = getFormWidget(InventoryField.EQBO_NBR);
        if (bkgNbrWidget != null) {
            bkgNbrWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    String bkgNbr = bkgNbrWidget.getValue() != null ? bkgNbrWidget.getValue().toString() : null;
                    populateRoutingComponents(bkgNbr);
                }
            });
        }
    }

    /**
     * Each vessel visit change rebuilds the POD1 choices from that visit's itinerary under the
     * "OB_POD" key. A cleared visit passes null.
     */
    private void createVesselVisitListener() {
        final ICarinaWidget vesselVisitWidget = getFormWidget(OrdersField.EQO_VESSEL_VISIT);
        final ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
        if (vesselVisitWidget != null) {
            vesselVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Serializable cvGkey = (Serializable) vesselVisitWidget.getValue();
                    ((ICarinaLovWidget) pod1Widget).setLovKey(new ItineraryLovKey(cvGkey, "OB_POD"));
                }
            });
        }
    }

    private void populateRoutingComponents(String inEqoNbr) {
        if (inEqoNbr != null) {
            BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
            // The lookup sends both the typed booking number and the parent order key, and reads
            // back the "Booking" value object.
            req.setParameter(InventoryField.EQBO_NBR.getFieldId(), inEqoNbr);
            req.setParameter(InventoryField.EQBO_GKEY.getFieldId(), _parentOrderGkey);

            BizResponse response = CrudDelegate.executeBizRequest(req, "ordGetBookingRoutingByNbrAndLine");

            ValueObject vao = response.getValueObject("Booking");
            // Only a booking found with a primary key overwrites the widgets. An unknown number
            // leaves the current vessel visit and POD1 as they are.
            if (vao != null && vao.getEntityPrimaryKey() != null) {
                Object cv = vao.getFieldValue(OrdersField.EQO_VESSEL_VISIT);
                Object pod1 = vao.getFieldValue(OrdersField.EQO_POD1);
                ICarinaWidget vesselVisitWidget = getFormWidget(OrdersField.EQO_VESSEL_VISIT);
                vesselVisitWidget.setValue(cv);
                ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
                pod1Widget.setValue(pod1);
            }
        } else {
            ICarinaWidget vesselVisitWidget = getFormWidget(OrdersField.EQO_VESSEL_VISIT);
            vesselVisitWidget.setValue(null);
            ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
            pod1Widget.setValue(null);
        }
    }

    /**
     * The unit's UNIT_DEPARTURE_ORDER is used as the booking being split.
     */
    private Serializable getParentOrderGkey(Serializable inUnitGkey) {
        return (Serializable) FrameworkPresentationUtils.getEntityFieldValue("Unit", inUnitGkey, UnitField.UNIT_DEPARTURE_ORDER);
    }
}
