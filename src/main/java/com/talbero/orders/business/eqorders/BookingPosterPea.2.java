package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EqoOrderPurpose;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

  private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

  /**
   * Applies a change to an existing booking. Items are posted before the equipment so the
   * equipment-type check below can match them.
   */
  protected EquipmentOrder changeDetailsToEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                         BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                         ScopedBizUnit inLine, CarrierVisit inVesselVisit,
                                                         Routing inRouting, RoutingPoint inOrigin,
                                                         RoutingPoint inDestination, Facility inFacility) throws BizViolation {
    EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
    EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
    //get the existing equipment order
    EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    //create or update the order items of the equipment order
    Set eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, null, null);

    boolean isImportToTrans = getIsImportToTranship(inEdiPostingContext);
    //Update details from transaction to equipment order and save equipment order in data base
    equipmentOrder = updateEquipmentOrder(inEdiPostingContext, inBkgTrans, inVesselVisit, inOrigin, inDestination,
            inEdiPostingContext.getWarnings(), equipmentOrder, inRouting);
    //loop through the transaction equipment and update the order units
    if (bkgEqArray != null && bkgEqArray.length > 0) {
      EdiContainer ediContainer;
      EquipType eqType;
      String eqIso;
      String eqId;
      Container container;
      Unit unit;
      for (int count = 0; count < bkgEqArray.length; count++) {
        ediContainer = bkgEqArray[count].getEdiContainer();

        eqIso = ediContainer.getContainerISOcode();
        //Case: Document has no iso code of container
        if (isEmpty(eqIso)) {
          continue;
        }
        //Case: No equipment type found for given iso
        eqType = findActiveEquipType(eqIso);
        if (eqType == null) {
          throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
        }
        eqId = ediContainer.getContainerNbr();
        //Case: No such container exists with given eq id
        container = Container.findContainer(eqId);
        // A missing container or unit is raised as a BizWarning, but it is still thrown, so later
        // equipment in the document is not processed.
        if (container == null) {
          throw BizWarning.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, eqId);
        }
        //find the unit of the equipment order for this container
        unit = findEquipmentOrderUnit(inEdiPostingContext, equipmentOrder, inVesselVisit, container, inFacility);
        //Case: No unit found with given eq id
        if (unit == null) {
          throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
        }

        EqBaseOrderItem departureOrderItem = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
        if (departureOrderItem == null) {
          throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, null, unit);
        }
        // Orders are compared by number, so the unit must already be reserved for this order. A
        // reservation held by another order is never moved here.
        if (!equipmentOrder.getEqboNbr().equals(departureOrderItem.getEqboiOrder().getEqboNbr())) {
          throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
        }

        // The order must already have an item of the container's equipment type. Items created or
        // updated from the document above count.
        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        //Case: Check if order-item is there with the same equipment type or not, else show error
        EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(equipmentOrder, eqType);
        if (eqoi == null) {
          throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null,
                  eqType.getEqtypId(), unit.getUnitId());
        }
        //update existing/newly created unit details
        createOrUpdateEquipmentOrderUnit(inEdiPostingContext, eqoiSet, bkgEqArray[count], equipmentOrder,
                inLine, inVesselVisit, inRouting, isImportToTrans, inFacility, inBkgTrans.getEdiBooking(),
                inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction());
      }
    }
    //posting for orderpurpose
    EdiBooking ediBooking = inBkgTrans.getEdiBooking();
    if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
      EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
      postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
    }

    return equipmentOrder;
  }

  /**
   * Handles a delete on an existing order. It cancels the reservations of the listed units, then
   * reduces or deletes the items named in the document.
   */
  protected void deleteEquipmentOrderDetails(EdiPostingContext inEdiPostingContext, CarrierVisit inVesselVisit,
                                             BookingTransactionDocument.BookingTransaction inBkgTrans,
                                             ScopedBizUnit inLine, Facility inFacility) throws BizViolation {
    EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    EquipmentOrderItem eqoi;
    HashMap<EquipmentOrderItem, Long> eqoiCancelReserveCount = new HashMap<EquipmentOrderItem, Long>();
    Set<EquipmentOrderItem> bkgEqEqoi = new HashSet<EquipmentOrderItem>();
    Unit unit;
    EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
    if (bkgEqArray != null) {
      for (int i = 0; i < bkgEqArray.length; i++) {
        EdiContainer ediContainer = bkgEqArray[i].getEdiContainer();
        if (ediContainer != null) {
          String eqId = ediContainer.getContainerNbr();
          Container container = Container.findContainer(eqId);
          if (container != null) {
            unit = null;
            // Delivery orders find the unit through the order itself. Other order types try the
            // unit preadvised at this facility first, then an active unit anywhere in the complex.
            if (EquipmentOrderSubTypeEnum.EDO.equals(equipmentOrder.getEqboSubType())) {
              unit = getUnitFinder().findUnitByDeliveryOrder(container, equipmentOrder);
            } else {
              UnitFacilityVisit unitFacilityVisit = getUnitFinder().findPreadvisedUnit(inFacility, container);
              if (unitFacilityVisit != null) {
                unit = unitFacilityVisit.getUfvUnit();
              }
              if (unit == null) {
                unit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), container);
              }
            }
            // when no unit was found, look for a departed one
            Unit departedUnit = null;
            if (unit == null) {
              departedUnit = getUnitFinder().findDepartedUnit(ContextHelper.getThreadComplex(), container);
              if (departedUnit != null) {
                MessageCollectorUtils.appendMessage(MessageLevel.WARNING,
                        OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, departedUnit.getUnitId());
              }
            }
            // A departed unit only registers its order item. Its reservation is not cancelled and
            // it adds nothing to the cancel count.
            if (unit != null || departedUnit != null) {
              EqBaseOrderItem baseItem;
              if (unit != null) {
                baseItem = unit.getUnitDepartureOrderItem();
              } else {
                baseItem = departedUnit.getUnitDepartureOrderItem();
              }
              // Units without a departure order item, or reserved for another order, are left
              // untouched.
              if (baseItem == null) {
                continue;
              } else if (!baseItem.getEqboiOrder().equals(equipmentOrder)) {
                continue;
              }
              eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
              bkgEqEqoi.add(eqoi);
              if (unit != null) {
                if (UnitVisitStateEnum.ACTIVE.equals(unit.getUnitVisitState()) ||
                        UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState())) {
                  eqoi.cancelReservation(unit);
                  // Flushing writes the cancellation to the database so the later unit queries for
                  // the item no longer see this unit.
                  _hibernateApi.flush();
                  incrementEqoiCancelReserveEqCount(eqoi, eqoiCancelReserveCount);
                } else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
                  MessageCollectorUtils.appendMessage(MessageLevel.WARNING,
                          OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, unit.getUnitId());
                }
              }
            }
          }
        }
      }
    }
    EquipmentOrderItem eqoItem;
    EdiBookingItem[] items = inBkgTrans.getEdiBookingItemArray();
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        eqoItem = findEqoi(items[i], equipmentOrder);
        try {
          if (eqoItem != null) {
            // Item-level cancellation runs when the document has no equipment, or when its
            // equipment matched other items of this order but not this one. If equipment was
            // listed but none of it belonged to this order, the set stays empty and no units are
            // cancelled here.
            boolean noMatchingItemExists = !bkgEqEqoi.isEmpty() && (!bkgEqEqoi.contains(eqoItem));
            if (bkgEqArray == null || bkgEqArray.length == 0 || noMatchingItemExists) {
              List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
              Iterator it = unitsList.iterator();
              while (it.hasNext()) {
                unit = (Unit) it.next();
                if (cancelReservation(inEdiPostingContext, inVesselVisit, unit, eqoItem, inFacility, getMsgFunction(inBkgTrans))) {
                  incrementEqoiCancelReserveEqCount(eqoItem, eqoiCancelReserveCount);
                }
              }
            }
            Long givenEqoiQty = safeGetLong(items[i].getQuantity(), OrdersField.EQOI_QTY);
            Long cancelReserveEqoiCount = eqoiCancelReserveCount.get(eqoItem);
            Long eqoiDeliveredUnitCount = (long) eqoItem.getOrderItemDeliveredUnitsCount();
            Long dbEqoiQty = eqoItem.getEqoiQty();
            // The amount to remove is the document's item quantity when one is given. Otherwise it
            // is the number of reservations cancelled for this item above, or 0 when none were.
            Long eqoiQty = (cancelReserveEqoiCount == null) ? 0 : cancelReserveEqoiCount;
            if (givenEqoiQty != null) {
              eqoiQty = givenEqoiQty;
            }
            // The item is deleted only when its whole stored quantity is removed and nothing has
            // been delivered against it. It is also dropped from the order's item set so the
            // in-memory order matches the delete.
            if (eqoiQty.equals(dbEqoiQty) && eqoiDeliveredUnitCount == 0) {
              deleteEqoi(eqoItem);
              equipmentOrder.getEqboOrderItems().remove(eqoItem);
            } else {
              // Quantity never drops below the delivered-unit count. With a stored quantity of 10,
              // a removal of 4 and 2 delivered units the item becomes 6; with a removal of 9 and 3
              // delivered units it becomes 3.
              Long decreasedQty = (dbEqoiQty - eqoiQty);
              if (decreasedQty > eqoiDeliveredUnitCount) {
                eqoItem.updateQty(decreasedQty > 0 ? decreasedQty : 0);
              } else {
                eqoItem.updateQty(eqoiDeliveredUnitCount);
              }
            }
          }
        } catch (BizViolation bv) {
          // An item with an appointment cannot be deleted, so its quantity is zeroed and the
          // violation is kept as a posting warning. Any other violation aborts the posting.
          if (bv.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
            eqoItem.updateQty(0L);
            bv.setSeverity(MessageLevel.WARNING);
            inEdiPostingContext.addWarning(bv);
          } else {
            throw bv;
          }
        }
      }
    }
  }

  /**
   * Creates an order or, for a replace, clears the existing items and reservations before posting
   * the document's items and units.
   */
  protected EquipmentOrder createOrReplaceEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                         BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                         ScopedBizUnit inLine, CarrierVisit inVesselVisit,
                                                         String inMsgFunction, Routing inRouting,
                                                         RoutingPoint inOrigin, RoutingPoint inDestination,
                                                         Facility inFacility, EquipmentOrderSubTypeEnum inBookingType) throws BizViolation {
    EquipmentOrder equipmentOrder = null;
    // Only a replace message ("X", in any case) starts from the existing order; otherwise no
    // existing order is passed in.
    if ("X".equalsIgnoreCase(inMsgFunction)) {
      equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    }
    equipmentOrder = createOrUpdateEquipmentOrder(inEdiPostingContext, equipmentOrder, inBkgTrans, inLine, inVesselVisit, inRouting,
            inOrigin, inDestination, inEdiPostingContext.getWarnings(), inMsgFunction, inBookingType);
    if (equipmentOrder != null) {
      equipmentOrder.setEqoFacility(inFacility);
    }
    //Cancel reservation of the existing order item units, delete the order item if it has no units left
    Set<EquipmentOrderItem> existingEqboiSet = equipmentOrder.getEqboOrderItems();
    if (existingEqboiSet != null) {
      Iterator<EquipmentOrderItem> it = existingEqboiSet.iterator();
      while (it.hasNext()) {
        boolean isDeleteSuccess = false;
        EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
        String tranNbrs = null;
        if ("X".equals(inMsgFunction)) {
          ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
          tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(eqoi.getPrimaryKey());
          ArrayList<Unit> existingUnits = null;
          // Delivery orders look at units reserved for the item, loading orders at all units of
          // the item. For other subtypes nothing is cancelled here.
          if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
            existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsReservedForOrderItem(eqoi);
          }
          if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
            existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsForOrderItem(eqoi);
          }
          // Reservations are cancelled only when no truck transaction refers to the item. An item
          // with a truck transaction keeps its units and its quantity.
          if(tranNbrs == null && (existingUnits != null && !existingUnits.isEmpty())){
              for (Unit unit : existingUnits) {
                unit.cancelReservation();
                HibernateApi.getInstance().flush();
                getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_RESERVE, unit);
              }
          }
          List<Unit> units = (List<Unit>) getUnitFinder().findUnitsForOrderItem(eqoi);
          // The item is deleted only when no unit and no truck transaction refer to it. Removing
          // through the iterator keeps the loop valid while the set shrinks. A failed delete is
          // only logged, and the item then gets the quantity reset below.
          if (units.isEmpty() && tranNbrs == null) {
            try {
              HibernateApi.getInstance().delete(eqoi);
              it.remove();
              isDeleteSuccess = true;
              HibernateApi.getInstance().flush();
            } catch (Exception inEx) {
              LOGGER.error(inEx);
            }
          }
        }
        if (tranNbrs == null && ("O".equals(inMsgFunction) || "X".equals(inMsgFunction) )&& !isDeleteSuccess) {
          // update the qty to 0 so that the qty is correctly updated in the equipment order item
          eqoi.updateQty(0L);
        }
      }
    }
    // if there are any order items from the document create them here in equipment order
    Set eqoiSet = new HashSet();
    EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
    Map<String, Long> eqOrderQtyMap = null;
    // The quantity map exists only when the document has items; otherwise null is passed on to the
    // unit posting.
    if (bkgitemArray != null && bkgitemArray.length > 0) {
        eqOrderQtyMap = new HashMap<String, Long>();
        eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, null, eqOrderQtyMap);
    }

    boolean isUpdateCntr = true;

    IConfigValueProvider configValues = inEdiPostingContext.getConfigValues();
    Object isUpdateCntrConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.BKG_UPDATE_CONTAINERS);
    // Only the exact string "false" turns unit updating off; a missing setting or any other value
    // leaves it on.
    if (isUpdateCntrConfig != null && "false".equals(isUpdateCntrConfig)) {
      isUpdateCntr = false;
    }

    if (isUpdateCntr) {
      boolean isImportToTrans = false;
      Object isImportToTransConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
      // Only the exact string "true" enables import-to-transship.
      if (isImportToTransConfig != null && "true".equals(isImportToTransConfig)) {
        isImportToTrans = true;
      }

      // Create units with order and handling equipment details
      EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
      if (bkgEqArray != null && bkgEqArray.length > 0) {
        eqoiSet.addAll(createOrUpdateEquipmentOrderUnits(inEdiPostingContext, bkgEqArray, equipmentOrder, inVesselVisit, inRouting,isImportToTrans,
                inFacility, inBkgTrans.getEdiBooking(), inBookingType, eqOrderQtyMap, inBkgTrans.getEdiHazardArray(),
                inBkgTrans.getMsgFunction()));
      }
    }
    //posting for orderpurpose
    EdiBooking ediBooking = inBkgTrans.getEdiBooking();
    if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
      EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
      postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
    }

    return equipmentOrder;
  }

}
