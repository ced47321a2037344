/*
 * Drives the cargo service order form. initForm takes primary keys from a parent variform command.
 * configure wires a listener that re-filters the carrier visit picklist whenever the carrier mode
 * changes, and marks the billing party as required. getFieldChanges checks the billing party and
 * the contact rows before their changes leave the form. On submit, a record without a gkey goes to
 * OrdersDelegate.createCdo; an existing record uses the inherited submit.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.presentation.controller.ServiceOrderFieldsViewOnlyFormController;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View/Edit and validation of Cargo Service order
 */
public class CargoServiceOrderFormController extends ServiceOrderFieldsViewOnlyFormController {
  /**
   * Setting value passed to the inherited makeServiceOrderBillingPartyFieldRequired in configure;
   * the work-order form passes its own value to the same call.
   */
  private final String _billingPartySettingValue = "DELIVERY_ORDER";


  /**
   * When the form is opened from a variform command, that command's source array becomes the
   * primary keys. This is done before delegating, so the inherited initialisation runs with the
   * keys in place.
   */
  @Override
  public boolean initForm() {
    Object parent = getAttribute("parent");
    if (parent instanceof VariformUiCommand) {
      this.setPrimaryKeys(((VariformUiCommand) parent).getSourceAsArray());
    }
    return super.initForm();
  }

  @Override
  protected void configure() {
    super.configure();

    // The listener is attached only after the inherited configure has run, and only if both the
    // carrier mode and carrier visit widgets are found.
    createCarrierModeListener();
    makeServiceOrderBillingPartyFieldRequired(_billingPartySettingValue, OrdersField.SRVO_BILLING_PARTY);

  }

  /**
   * Returns a submit command whose submit picks between creating and updating, based on whether an
   * entity gkey is present.
   */
  public ISubmitFormCommand getCreateUpdateDataCommand() {
    return new SubmitFormCommand(this, createSubmitFormListener()) {
      @Override
      @NotNull
      public BizResponse submit(String inEntityName,
              Serializable inEntityGkey,
              FieldChanges inOutFieldChanges) {
        // A null gkey means nothing is saved yet, so the field changes go to the dedicated create
        // call instead of the generic submit.
        if (inEntityGkey == null) {
          return OrdersDelegate.createCdo(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
        } else {
          return super.submit(
                  inEntityName,
                  inEntityGkey,
                  inOutFieldChanges);
        }
      }
    };
  }

  /**
   * The inherited changes are always fetched with validation on, whatever inValidate is. The
   * billing party is checked against the bill-to contact rows only when the billing party itself
   * changed. A contact list of zero or one rows cannot hold a duplicate address type, so that
   * check is skipped for it.
   */
  @Override
  public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
    FieldChanges fcs = super.getFieldChanges(true);
    ICarinaWidget wdgt = getFormWidget(OrdersBizMetafield.CRGSO_ADDRESS_VAO);
    ValueHolder[] addressInfoVaos = (ValueHolder[]) wdgt.getValue();
    if (fcs.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
      ICarinaWidget bpwidget = getFormWidget(OrdersField.SRVO_BILLING_PARTY);
      validateBillingParty((Serializable) bpwidget.getValue(), addressInfoVaos);
    }
    if (addressInfoVaos != null && addressInfoVaos.length > 1) {
      validateContactDetails(addressInfoVaos);
    }
    return fcs;
  }

  /**
   * Each contact row whose type is BILL_TO must carry the same business unit gkey as the chosen
   * billing party. The first mismatch throws, with both business unit ids looked up for the
   * message. A null array passes.
   */
  private static void validateBillingParty(Serializable inBillingPartyGkey, ValueHolder[] inAddressInfoVaos) throws BizViolation {
    if (inAddressInfoVaos != null) {
      for (ValueHolder vh : inAddressInfoVaos) {
        Serializable bzugkey = (Serializable) vh.getFieldValue(ServiceOrderField.CRGSOADDR_BZU);
        if (CargoServiceOrderAddressTypeEnum.BILL_TO.equals(vh.getFieldValue(OrdersField.CRGSOADDR_TYPE))) {
          if (!inBillingPartyGkey.equals(bzugkey)) {
            final String billingPartyId = (String) FrameworkPresentationUtils.getEntityFieldValue("ScopedBizUnit",
                    inBillingPartyGkey, ArgoRefField.BZU_ID);
            final String billToParty =
                    (String) FrameworkPresentationUtils.getEntityFieldValue("ScopedBizUnit", bzugkey, ArgoRefField.BZU_ID);
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS,
                    null, billingPartyId, billToParty);
          }
        }
      }
    }
  }

  /**
   * Fails on the first address type seen twice. For example, types [BILL_TO, BILL_TO] throw on the
   * second row, reporting BILL_TO. Two rows with a null type also throw, because the list records
   * null like any other value.
   */
  private static void validateContactDetails(ValueHolder[] inAddressInfoVaos) throws BizViolation {
    List<CargoServiceOrderAddressTypeEnum> usedAddressTypes = new ArrayList<>();
    for (ValueHolder vh : inAddressInfoVaos) {
      CargoServiceOrderAddressTypeEnum currentAddressType = (CargoServiceOrderAddressTypeEnum) vh.getFieldValue(OrdersField.CRGSOADDR_TYPE);
      if (usedAddressTypes.contains(currentAddressType)) {
        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ORDER_CONTACT_DETAILS_SHOULD_BE_UNIQUE_BY_ADDRESS_TYPE,
                null, currentAddressType);
      }
      usedAddressTypes.add(currentAddressType);
    }
  }

  /**
   * On each carrier mode change, the carrier visit picklist gets a new query: visit id plus
   * facility id, restricted to five visit phases and the selected mode, sorted by id ascending,
   * and shown as "label1 (label2)".
   */
  private void createCarrierModeListener() {
    final ICarinaLovWidget carrierIdWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGSO_CV);
    final ICarinaWidget carrierModeWdgt = getFormWidget(OrdersField.CRGSO_CARRIER_MODE);

    if (carrierModeWdgt != null && carrierIdWdgt != null) {
      carrierModeWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          LocTypeEnum locTypeEnum = (LocTypeEnum) carrierModeWdgt.getValue();

          DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisit")
                  .addDqField(ArgoField.CV_ID)
                  .addDqField(MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_FACILITY, ArgoField.FCY_ID));
          //Filter Allowed Vessel Visit Phases
          final CarrierVisitPhaseEnum[] allowedPhases = new CarrierVisitPhaseEnum[]{
                  CarrierVisitPhaseEnum.CREATED,
                  CarrierVisitPhaseEnum.INBOUND,
                  CarrierVisitPhaseEnum.ARRIVED,
                  CarrierVisitPhaseEnum.WORKING,
                  CarrierVisitPhaseEnum.COMPLETE
          };
          dq.addDqPredicate(PredicateFactory.in(ArgoField.CV_VISIT_PHASE, allowedPhases))
                  .addDqPredicate(PredicateFactory.eq(ArgoField.CV_CARRIER_MODE, locTypeEnum))
                  .addDqOrdering(Ordering.asc(ArgoField.CV_ID));
          IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
          lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
          carrierIdWdgt.setLovKey(lovKey);
        }
      });
    }
  }
}
