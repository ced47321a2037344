/*
 * Drives the cargo service order item form, where three selections feed each other. Choosing a BL
 * reloads the BL item and cargo lot picklists. Choosing a BL item fills in its unit, bulk flag and
 * available quantity, and narrows the lot picklist to that item. Choosing a lot sets the BL item
 * from the lot, then shows the lot's available quantity and its visit, commodity, package and
 * product ids. afterValuesAssigned recomputes the BL item values once a record's values are
 * loaded. The derived display fields are listed in setMetafieldsToIgnore and handed to
 * setFieldsToIgnore.
 */
package com.talbero.orders.presentation.form;

import com.talbero.cargo.CargoLotFields;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

/**
 * View/Edit and Validation of Cargo Service order item.
 *
 */

public class CargoServiceOrderItemFormController extends FormController {

  @Override
  protected void configure() {
    super.configure();
    // The ignore list is set before the listeners are attached. The listeners write into exactly
    // those display widgets.
    setFieldsToIgnore(setMetafieldsToIgnore());
    createBlListener();
    createBlItemListener();
    createCargoLotListener();
  }

  /**
   * The listener is attached only if the BL, BL item and lot widgets are all found.
   */
  private void createBlListener() {
    final ICarinaWidget blWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_BL);
    final ICarinaLovWidget blItemWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGSOI_BL_ITEM);
    final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGSOI_LOT);

    if (blWdgt != null && blItemWdgt != null && lotWdgt != null) {
      blWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          // On a BL change, the BL item picklist shows sequence, number and commodity id for that
          // BL's items, ordered by sequence. The lot picklist is then rebuilt from the BL alone,
          // since no item is chosen yet.
          final Long blGkey = (Long) blWdgt.getValue();
          DomainQuery dq = QueryUtils.createDomainQuery("BlItem")
                  .addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_BL, blGkey))
                  .addDqField(InventoryCargoField.BLITEM_SEQ)
                  .addDqField(InventoryCargoField.BLITEM_NBR)
                  .addDqField(CargoCompoundField.BLITEM_CMDY_ID)
                  .addDqOrdering(Ordering.asc(InventoryCargoField.BLITEM_SEQ));
          IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
          lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
          blItemWdgt.setLovKey(lovKey);

          populateCargoLot(lotWdgt, blGkey, null);

        }
      });
    }
  }

  @Override
  protected void afterValuesAssigned() {
    super.afterValuesAssigned();
    final ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGSOI_BL_ITEM);
    final Long blItemGkey = (Long) blItemWdgt.getValue();
    populateValuesForBlItem(blItemGkey);
  }

  /**
   * Builds the lot picklist from lot id and quantity. A BL item gkey, when given, takes priority
   * over the BL gkey as the filter. Lots whose unit's active transit state is S70_DEPARTED are
   * excluded, as are lots with a quantity of zero or less.
   */
  private void populateCargoLot(ICarinaLovWidget inCargoLotWidget, Serializable inBlGkey, Serializable inBlItemGkey) {
    DomainQuery dq = QueryUtils.createDomainQuery("CargoLot")
            .addDqField(InventoryCargoField.LOT_ID)
            .addDqField(InventoryCargoField.LOT_QUANTITY);

    if (inBlItemGkey != null) {
      dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BLITEM_INBOUND, inBlItemGkey));
    } else {
      dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BL, inBlGkey));
    }

    dq.addDqPredicate(PredicateFactory.ne(CargoCompoundField.LOT_UNIT_ACTIVEUFV_TRANSIT_STATE, UfvTransitStateEnum.S70_DEPARTED))
            .addDqPredicate(PredicateFactory.gt(InventoryCargoField.LOT_QUANTITY, 0D));
    IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
    lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
    inCargoLotWidget.setLovKey(lovKey);
  }

  private void createBlItemListener() {
    final ICarinaWidget blWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_BL);
    final ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGSOI_BL_ITEM);
    final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGSOI_LOT);

    // Only the BL item widget is checked before attaching. On change, the item's derived values
    // are refreshed first, then the lot picklist is narrowed to that item.
    if (blItemWdgt != null) {
      blItemWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          final Long blGkey = (Long) blWdgt.getValue();
          final Long blItemGkey = (Long) blItemWdgt.getValue();
          populateValuesForBlItem(blItemGkey);
          populateCargoLot(lotWdgt, blGkey, blItemGkey);
        }

      });
    }
  }

  /**
   * Clears available quantity first, so a null gkey leaves it empty. Otherwise it copies the
   * item's bulk unit and bulk flag into the form. Available quantity is the item quantity minus
   * the total already ordered, which comes from the "ordGetTotalOrderedQtyForBlItem" request.
   */
  private void populateValuesForBlItem(Long inBlItemGkey) {
    ICarinaWidget avlQtyWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
    ICarinaWidget qtyUnitWdgt = getFormWidget(OrdersField.CRGSOI_QTY_UNIT);
    ICarinaWidget isBulkWdgt = getFormWidget(OrdersField.CRGSOI_IS_BULK);

    if (avlQtyWdgt != null) {
      avlQtyWdgt.setValue(null);
    }
    if (inBlItemGkey != null) {
      MetafieldIdList queryLst = new MetafieldIdList();
      queryLst.add(InventoryCargoField.BLITEM_IS_BULK);
      queryLst.add(InventoryCargoField.BLITEM_QUANTITY);
      queryLst.add(InventoryCargoField.BLITEM_BULK_UNIT);
      ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("BlItem", inBlItemGkey, queryLst, false);
      if (qtyUnitWdgt != null) {
        qtyUnitWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_BULK_UNIT));
      }
      if (isBulkWdgt != null) {
        isBulkWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_IS_BULK));
      }
      Double qty = new Double(0);
      BizRequest request = new BizRequest(PresentationContextUtils.getRequestContext().getUserContext());
      request.setParameter(OrdersField.CRGSOI_BL_ITEM.toString(), inBlItemGkey);
      BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetTotalOrderedQtyForBlItem");
      Double orderedQty = (Double) response.getReturnValue();
      Double blItemQty = (Double) vao.getFieldValue(InventoryCargoField.BLITEM_QUANTITY);
      // If either quantity is missing, or the difference is -1 or lower, 0 is shown. For example,
      // 100 - 30 shows 70 and 10 - 12 shows 0, while 10 - 10.5 = -0.5 is above -1 and is shown as
      // is.
      if (orderedQty != null && blItemQty != null) {
        Double availableQty = blItemQty - orderedQty;
        if (availableQty > -1) {
          qty = availableQty;
        }
      }
      if (avlQtyWdgt != null) {
        avlQtyWdgt.setValue(qty);
      }
    }
  }

  private void createCargoLotListener() {
    final ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGSOI_BL_ITEM);
    final ICarinaWidget lotWdgt = getFormWidget(OrdersField.CRGSOI_LOT);
    final ICarinaWidget avlQtyWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);
    final ICarinaWidget vvIdWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
    final ICarinaWidget cmdtyIdWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
    final ICarinaWidget pckgIdWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
    final ICarinaWidget prdtIdWdgt = getFormWidget(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);

    // The listener is attached only if the lot and BL item widgets are found. Each of the other
    // display widgets is null-checked before it is set.
    if (lotWdgt != null && blItemWdgt != null) {
      lotWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          Serializable lotGkey = (Serializable) lotWdgt.getValue();
          // The lot available quantity is cleared on every change. When the lot is cleared, the
          // visit, commodity, package and product widgets keep their earlier values.
          if (avlQtyWdgt != null) {
            avlQtyWdgt.setValue(null);
          }
          if (lotGkey != null) {
            MetafieldIdList queryLst = new MetafieldIdList();
            queryLst.add(InventoryCargoField.LOT_BLITEM_INBOUND);
            queryLst.add(InventoryCargoField.LOT_QUANTITY);
            ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("CargoLot", lotGkey, queryLst, false);

            String vvId = (String) FrameworkPresentationUtils.getEntityFieldValue("CargoLot", lotGkey, CargoLotFields.CRG_LOT_BL_CV_ID);
            String cmdyId = (String) FrameworkPresentationUtils.getEntityFieldValue("CargoLot", lotGkey, CargoLotFields.CRG_LOT_BL_ITEM_COMMODITY_ID);
            String pkgId = (String) FrameworkPresentationUtils.getEntityFieldValue("CargoLot", lotGkey, CargoLotFields.CRG_LOT_BL_ITEM_PACKAGE_ID);
            String prdtId = (String) FrameworkPresentationUtils.getEntityFieldValue("CargoLot", lotGkey, CargoLotFields.CRG_LOT_BL_ITEM_PRODUCT_ID);
            // The BL item is set from the lot's inbound BL item. populateValuesForBlItem then
            // reads the item back from the widget, so the item-level fields match the chosen lot.
            blItemWdgt.setValue(vao.getFieldValue(InventoryCargoField.LOT_BLITEM_INBOUND), true);
            populateValuesForBlItem((Long) blItemWdgt.getValue());

            // Same rule as for a BL item, applied to the lot. Lot quantity minus the total ordered
            // for the lot ("ordGetTotalOrderedQtyForCargoLot") is shown if above -1; otherwise 0
            // is shown, including when either value is missing.
            Double qty = new Double(0);
            BizRequest request = new BizRequest(PresentationContextUtils.getRequestContext().getUserContext());
            request.setParameter(OrdersField.CRGSOI_LOT.toString(), lotGkey);
            BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetTotalOrderedQtyForCargoLot");
            Double orderedQty = (Double) response.getReturnValue();
            Double lotQty = (Double) vao.getFieldValue(InventoryCargoField.LOT_QUANTITY);
            if (orderedQty != null && lotQty != null) {
              Double availableQty = lotQty - orderedQty;
              if (availableQty > -1) {
                qty = availableQty;
              }
            }
            if (avlQtyWdgt != null) {
              avlQtyWdgt.setValue(qty);
            }
            if (vvIdWdgt != null) {
              vvIdWdgt.setValue(vvId);
            }
            if (cmdtyIdWdgt != null) {
              cmdtyIdWdgt.setValue(cmdyId);
            }
            if (pckgIdWdgt != null) {
              pckgIdWdgt.setValue(pkgId);
            }
            if (prdtIdWdgt != null) {
              prdtIdWdgt.setValue(prdtId);
            }
          }
        }
      });
    }
  }

  /**
   * Lists seven metafields: the BL selector, which only filters picklists, and six values the
   * listeners display. configure passes this list to setFieldsToIgnore.
   */
  private MetafieldIdList setMetafieldsToIgnore() {
    MetafieldIdList ignoreList = new MetafieldIdList();
    ignoreList.add(OrdersBizMetafield.CRGSOI_BL);
    ignoreList.add(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
    ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);
    ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
    ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);
    ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
    ignoreList.add(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
    return ignoreList;
  }
}
