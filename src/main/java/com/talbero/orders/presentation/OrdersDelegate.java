/*
 * Turns typed arguments from the presentation layer into business requests for order-related work:
 * preadvising units, creating and updating bookings, rail orders and delivery orders, looking up
 * equipment orders and their items, reserving and releasing equipment, splitting bookings, and
 * recording or cancelling service orders. Each method builds a fresh BizRequest bound to the
 * caller's UserContext and fills it with named parameters, an optional CrudOperation holding field
 * changes, or a FinderQuery. It then passes the request to the inherited executeBizRequest under
 * one operation name and returns the BizResponse. There is no shared state, so the calls need no
 * particular order.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.util.DateUtil;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * The class declares no fields and only static methods, so it is never instantiated for state.
 * Each method depends on the operation name string it passes, which must match a name the business
 * side recognises, together with the parameter keys that operation reads.
 */
public class OrdersDelegate extends CrudDelegate {

	/**
	 * Sends the caller's field changes as a single CrudOperation with no class name or task set,
	 * together with no other parameters, under the export preadvise operation.
	 */
	public static BizResponse preadviseAgainstGateContainerForOrderItem(UserContext inUserContext, FieldChanges inChanges) {
		CrudOperation co = new CrudOperation();
		// The changes are wrapped in a new FieldChanges rather than handed over as is; most of the
		// create and update methods below follow the same pattern.
		co.setFieldChanges(new FieldChanges(inChanges));
		BizRequest request = new BizRequest(inUserContext);
		request.addCrudOperation(co);
		BizResponse response = executeBizRequest(request, "ordPreadviseExport");
		return response;
	}


	/**
	 * This is the one request keyed by the literal "unitpkey" rather than by a field id's string
	 * form, so the receiving operation must read exactly that key.
	 */
	public static BizResponse cancelPreadvise(UserContext inUserContext, Serializable inUnitGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("unitpkey", inUnitGkey);
		BizResponse response = executeBizRequest(request, "ordCancelPreadvise");
		return response;
	}

	public static BizResponse preadviseStorageEmpty(UserContext inUserContext, FieldChanges inChanges) {
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		BizRequest request = new BizRequest(inUserContext);
		request.addCrudOperation(co);
		BizResponse response = executeBizRequest(request, "ordPreadviseStorageEmpty");
		return response;
	}

   /**
    * This is the only preadvise request whose operation name starts with "ero" instead of "ord";
    * the order item gkey travels as a separate parameter next to the field changes.
    */
   public static BizResponse assignPreAdvisedStorageEmpty(UserContext inUserContext, FieldChanges inChanges,Long inEqoiGkey) {
      CrudOperation co = new CrudOperation();
      co.setFieldChanges(new FieldChanges(inChanges));
      BizRequest request = new BizRequest(inUserContext);
      request.addCrudOperation(co);
      request.setParameter(InventoryField.EQBOI_GKEY.toString(),inEqoiGkey);
      BizResponse response = executeBizRequest(request, "eroPreadviseStorageEmpty");
      return response;
   }

	/**
	 * Creates a booking from one CrudOperation of field changes. createEdo, createCdo and
	 * createRailOrderAndHazards build the same request shape and differ only in the operation
	 * name.
	 */
	public static BizResponse createBookingAndHazards(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordCreateBookingAndHazards");
		return response;
	}
	public static BizResponse createEdo(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordCreateEdo");
		return response;
	}

	public static BizResponse createCdo(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordCreateCdo");
		return response;
	}

	/**
	 * Identifies the booking to update by the literal "primaryKey" parameter, while the new values
	 * travel in the CrudOperation; updateRailOrderAndHazards uses the same layout.
	 */
	public static BizResponse updateBookingAndHazards(UserContext inUserContext,
													  FieldChanges inChanges, Serializable inBookGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("primaryKey", inBookGkey);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordUpdateBookingAndHazards");
		return response;
	}

	public static BizResponse createRailOrderAndHazards(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordCreateRailOrderAndHazards");
		return response;
	}

	public static BizResponse updateRailOrderAndHazards(UserContext inUserContext, FieldChanges inChanges, Serializable inBookGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("primaryKey", inBookGkey);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		BizResponse response = executeBizRequest(request, "ordUpdateRailOrderAndHazards");
		return response;
	}

	/**
	 * The equipment type and full equipment id go under the literal keys "dummyType" and
	 * "dummyId", next to the field changes of a single CrudOperation.
	 */
	public static BizResponse attachPayLoad(UserContext inUserContext, FieldChanges inChanges, Serializable inEqType, Serializable inEqIdFull) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setFieldChanges(new FieldChanges(inChanges));
		request.addCrudOperation(co);
		request.setUserContext(inUserContext);
		request.setParameter("dummyType", inEqType);
		request.setParameter("dummyId", inEqIdFull);
		BizResponse response = executeBizRequest(request, "ordAttachPayloads");
		return response;
	}

	/**
	 * Finds an equipment order and equipment order items.
	 * @param inEqoGkey gkey of the equipment order.
	 */
	public static BizResponse findEquipmentOrderAndItems(UserContext inUserContext, Long inEqoGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBO_GKEY.toString(), inEqoGkey);
		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderAndItems");
		return response;
	}

	/**
	 * Finds an equipment order.
	 * @param inEqoGkey gkey of the equipment order.
	 */
	public static BizResponse findEquipmentOrder(UserContext inUserContext, Long inEqoGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBO_GKEY.toString(), inEqoGkey);
		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderByGkey");
		return response;
	}

	/**
	 * The order gkey is sent twice: once as a FinderQuery condition on the item's order field
	 * (qualified id) and once as a plain parameter under the order gkey field. Either one may be
	 * what the operation reads, so keep both when changing this method.
	 */
	public static BizResponse findEquipmentOrderItems(UserContext inUserContext, Long inEqoGkey) {
		BizRequest request = new BizRequest(inUserContext);
		FinderQuery query = new FinderQuery();
		query.setQueryParameter(InventoryField.EQBOI_ORDER.getQualifiedId(), inEqoGkey);
		request.setDataQuery(query);
		request.setParameter(InventoryField.EQBO_GKEY.toString(), inEqoGkey);
		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderItems");
		return response;

	}

	/**
	 * Unlike findEquipmentOrderItems, the gkey is keyed by the item's order field (plain string
	 * form) and no FinderQuery is attached.
	 */
	public static BizResponse findEquipmentOrderItemsQtyNotMet(UserContext inUserContext, Long inEqoGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBOI_ORDER.toString(), inEqoGkey);
		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderItemsQtyNotMet");
		return response;

	}

  public static BizResponse findReservedEq(final UserContext inUserContext, final Long inEqoiGkey) {
		BizRequest request = new BizRequest(inUserContext);
		  request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);
		  BizResponse response = executeBizRequest(request, "ordGetReservedEq");
		  return response;
  }

    /**
     * Convenience overload that forwards a null category, so the lookup runs without a unit
     * category restriction as far as this layer is concerned.
     */
    public static BizResponse findPreadvisedUnitByEquipmentNbr(final UserContext inUserContext,
                                                               final String inEquipId,
                                                               final MetafieldIdList inFieldIds){
        return findPreadvisedUnitByEquipmentNbr(inUserContext, inEquipId, inFieldIds, null);
    }
  /**
   * inFieldIds must not be null because it is converted with asQualifiedStringArray; inCategory
   * may be null and is then stored as a null parameter value.
   */
  public static BizResponse findPreadvisedUnitByEquipmentNbr(final UserContext inUserContext,
                                                                 final String inEquipId, final MetafieldIdList inFieldIds,
                                                                 final UnitCategoryEnum inCategory) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString(), inEquipId);
      request.setParameter(UnitField.UNIT_CATEGORY.toString(), inCategory);
      // Limits the fields returned to the qualified ids the caller asked for.
      request.setQueryFields(inFieldIds.asQualifiedStringArray());

      // pass the UFV custom fields along with the preadvised unit lookup
      request.setParameter("PREADVISE_UFV_FLEX_FIELDS", UnitField.UFV_CUSTOM_FIELDS);
      BizResponse response = executeBizRequest(request, "ordGetPreadvisedUnitVaoByEquipmentNbr");
      return response;
  }

	/**
	 * The line operator value goes under the unit line operator key and the order number under the
	 * item's order-number metafield, so the receiving operation matches on both.
	 */
	public static BizResponse findEquipmentOrderByNbrAndLine(UserContext inUserContext,
	  final String inEqoNbr, final Long inEqoLine) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(UnitField.UNIT_LINE_OPERATOR.toString(), inEqoLine);
		request.setParameter(OrdersBizMetafield.EQOI_EQO_NBR.toString(), inEqoNbr);

		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderByNbrAndLine");
		return response;
	}

	/**
	 * Adds the equipment type key to the number and line lookup used by
	 * findEquipmentOrderByNbrAndLine.
	 */
	public static BizResponse findEquipmentOrderItemByEquipType(UserContext inUserContext,
																final Serializable inEqTypeKey, final String inEqoNbr, final Serializable inEqoLineKey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(UnitField.UNIT_PRIMARY_EQTYPE.toString(), inEqTypeKey);
		request.setParameter(UnitField.UNIT_LINE_OPERATOR.toString(), inEqoLineKey);
		request.setParameter(OrdersBizMetafield.EQOI_EQO_NBR.toString(), inEqoNbr);

		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderItemByEquipType");
		return response;
	}

	/**
	 * Uses exactly the same three parameters as findEquipmentOrderItemByEquipType; only the
	 * operation name differs.
	 */
	public static BizResponse findEquipmentOrderItemForPreadviseWithReceiveSubstitutionByEquipType(UserContext inUserContext,
                                                                final Serializable inEqTypeKey, final String inEqoNbr, final Serializable inEqoLineKey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(UnitField.UNIT_PRIMARY_EQTYPE.toString(), inEqTypeKey);
		request.setParameter(UnitField.UNIT_LINE_OPERATOR.toString(), inEqoLineKey);
		request.setParameter(OrdersBizMetafield.EQOI_EQO_NBR.toString(), inEqoNbr);

		BizResponse response = executeBizRequest(request, "ordGetEquipOrderItemByEquipTypeWithReceiveSubstitution");
		return response;
	}

	/**
	 * Reserves one piece of equipment, given by its full id, against the order item given by its
	 * gkey.
	 */
	public static BizResponse reserveEquipment(UserContext inUserContext,
                                               Long inEqoiGkey, String inEquipId) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);
		request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), inEquipId);
		BizResponse response = executeBizRequest(request, "ordReserveEquipment");
		return response;
	}

	/**
	 * inTbdCount is sent under the TBD unit clone count metafield, and inTbdObCv goes under a GUI
	 * metafield key.
	 */
	public static BizResponse generateTbdUnits(UserContext inUserContext, Long inEqoiGkey, Long inTbdCount, Long inTbdObCv) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);
		request.setParameter(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT.toString(), inTbdCount);
		request.setParameter(InventoryGuiMetafield.TBDU_OB_CV.toString(), inTbdObCv);
		BizResponse response = executeBizRequest(request, "ordGenerateTbdUnits");
		return response;
	}

	/**
	 * Cancel reservation by unit gkey and sub type.
	 * @param inUserContext current user context
	 * @param inGkey unit gkey
	 * @param inSubtype order sub type
	 * @return biz response
	 */
	public static BizResponse cancelReservation(UserContext inUserContext, Serializable inGkey, String inSubtype) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.UE_GKEY.toString(), inGkey);
		request.setParameter(OrdersBizMetafield.EQO_SUB_TYPE.toString(), inSubtype);
		BizResponse response = executeBizRequest(request, "ordCancelReservation");
		return response;
	}

	/**
	 * cancel reservation by unit gkey and sub type, and also by item entity.
	 * @param inUserContext Current user context
	 * @param inGkey Unit gkey
	 * @param inSubtype order sub type
	 * @param inEntityName item entity name
	 * @return BizResponse
	 */
	public static BizResponse cancelReservation(UserContext inUserContext,
												Serializable inGkey, String inSubtype, String inEntityName) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.UE_GKEY.toString(), inGkey);
		request.setParameter(OrdersBizMetafield.EQOI_ENTITY.toString(), inEntityName);
		request.setParameter(OrdersBizMetafield.EQO_SUB_TYPE.toString(), inSubtype);
		return executeBizRequest(request, "ordCancelReservation");
	}

	/**
	 * Defaults the unit routing update flag to Boolean.FALSE.
	 */
	public static BizResponse splitOrder(UserContext inUserContext, Serializable inEqoGkey, FieldChanges inNewBookFieldValues,
										 Serializable[] inUnitGkeys) {
		return splitOrder(inUserContext, inEqoGkey, inNewBookFieldValues, inUnitGkeys, Boolean.FALSE);
	}

	/**
	 * inUnitGkeys lists the units to move into the new booking. inNewBookFieldValues supplies the
	 * new booking's values through a CrudOperation whose class name is "Booking" and whose task is
	 * 1, while the source order gkey is passed as a parameter.
	 */
	public static BizResponse splitOrder(UserContext inUserContext, Serializable inEqoGkey,
										 FieldChanges inNewBookFieldValues, Serializable[] inUnitGkeys, Boolean inUnitUpdateRtg) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBO_GKEY.toString(), inEqoGkey);
		request.setParameter("splitEquipmentList", inUnitGkeys);
		request.setParameter("isUpdateUnitRtg", inUnitUpdateRtg);
		CrudOperation co = new CrudOperation();
		co.setClassName("Booking");
		co.setTask(1);
		co.setFieldChanges(new FieldChanges(inNewBookFieldValues));
		request.addCrudOperation(co);
		BizResponse response = executeBizRequest(request, "ordSplitBooking");
		return response;
	}

	/**
	 * The booking number is keyed by the equipment order number field and the line by the order
	 * line field. findAllTrainVisitsForRailOrderNbrAndLine mirrors this with the rail order number
	 * metafield.
	 */
	public static BizResponse findAllVesselVisitsForBookingNbrAndLine(UserContext inUserContext, String inBookingNbr, Long inLineOperatorGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBO_NBR.toString(), inBookingNbr);
		request.setParameter(OrdersField.EQO_LINE.toString(), inLineOperatorGkey);

		BizResponse response = executeBizRequest(request, "ordFindAllVesselVisitsForBookingNbrAndLine");
		return response;
	}

	public static BizResponse findAllTrainVisitsForRailOrderNbrAndLine(UserContext inUserContext, String inRailOrderNbr, Long inLineOperatorGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(OrdersBizMetafield.RAIL_ORDER_NBR.toString(), inRailOrderNbr);
		request.setParameter(OrdersField.EQO_LINE.toString(), inLineOperatorGkey);

		BizResponse response = executeBizRequest(request, "ordFindAllTrainVisitsForRailOrderNbrAndLine");
		return response;
	}

  /**
   * Unlike the other methods, this returns only response.getReturnValue(), so the caller gets the
   * gkey itself and no messages or status from the response.
   */
  public static Serializable getLastUfvForUnit(UserContext inUserContext, Serializable inUnitGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(UnitField.UNIT_GKEY.toString(), inUnitGkey);
		BizResponse response = executeBizRequest(request, "ordGetUnitLastUfvGkey");
		return response.getReturnValue();
  }

	/**
	 * The caller's FieldChanges object is placed on the CrudOperation directly instead of being
	 * wrapped in a new FieldChanges as in the methods above. The parent order gkey tells the
	 * operation which order receives the new item.
	 */
	public static BizResponse createEqoiWithHazards(UserContext inUserContext, Serializable inEqoGkey, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation crud = new CrudOperation();
		crud.setFieldChanges(inChanges);
		request.addCrudOperation(crud);
		request.setParameter(InventoryField.EQBO_GKEY.toString(), inEqoGkey);

		BizResponse response = executeBizRequest(request, "ordItemWithHazardsCreate");
		return response;
	}

	/**
	 * Same request shape as createEqoiWithHazards, but keyed by the item gkey of the order item
	 * being updated.
	 */
	public static BizResponse updateEqoiWithHazards(UserContext inUserContext, Serializable inEqoiGkey, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation crud = new CrudOperation();
		crud.setFieldChanges(inChanges);
		request.addCrudOperation(crud);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);

		BizResponse response = executeBizRequest(request, "ordItemWithHazardsUpdate");
		return response;
	}

	public static BizResponse findEquipmentOrderItemByGkey(UserContext inUserContext, Serializable inEqoiGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);
		BizResponse response = executeBizRequest(request, "ordGetEquipmentOrderItemByGkey");
		return response;
	}

	/**
	 * inEventTypeGkey must not be null, because it is sent as its toString() form rather than as
	 * the raw key. inUpdatedFields is cast to Serializable, so the map passed in must be
	 * serializable or a ClassCastException follows. The CrudOperation carries only the class name
	 * "ServiceOrder" and no field changes.
	 */
	public static BizResponse recordEventThroughServiceOrder(UserContext inUserContext, Serializable inSrvoGkey,
												 Serializable inItemSrvTypeUnitGkey, Serializable inEventTypeGkey,Double inQuantity,ServiceQuantityUnitEnum inQuantityUnit, Map inUpdatedFields) {
																 BizRequest request = new BizRequest(inUserContext);
																 CrudOperation co = new CrudOperation();
																 co.setClassName("ServiceOrder");
																 request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvoGkey);
																 request.setParameter(OrdersBizMetafield.SRVO_UNIT.toString(), inItemSrvTypeUnitGkey);
																 request.setParameter(ServicesField.EVNTTYPE_GKEY.toString(),inEventTypeGkey.toString());
																 request.setParameter(ArgoBizMetafield.EVENT_QUANTITY.toString(), inQuantity);
																 request.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.toString(), inQuantityUnit);
																 request.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.toString(), (Serializable) inUpdatedFields);
																 request.addCrudOperation(co);
																 BizResponse response = executeBizRequest(request, "ordRecordServiceEvent");
																 return response;
	}

	/**
	 * The cancel date is taken from DateUtil when the request is built on this side and is sent
	 * with the field changes on a CrudOperation named "AbstractServiceOrder".
	 */
	public static BizResponse cancelServiceOrder(UserContext inUserContext, Serializable inSrvoGkey, FieldChanges inFieldChanges) {
		BizRequest request = new BizRequest(inUserContext);
		CrudOperation co = new CrudOperation();
		co.setClassName("AbstractServiceOrder");
		co.setFieldChanges(new FieldChanges(inFieldChanges));
		request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvoGkey);
		Date currentDate = DateUtil.getDateForTimeFields();
		request.setParameter(OrdersField.SRVO_CANCEL_DATE.toString(), currentDate);
		request.addCrudOperation(co);
		BizResponse response = executeBizRequest(request, "ordCancelServiceOrder");
		return response;
	}

	/**
	 * The item gkey is keyed by the inventory EQO_ITEM metafield, not by the item gkey field that
	 * the other item lookups use.
	 */
	public static BizResponse findEquipmentTypeForEquipmentOrderItem(UserContext inUserContext, Serializable inEqoiGKey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(InventoryBizMetafield.EQO_ITEM.toString(), inEqoiGKey);
		BizResponse response = executeBizRequest(request, "ordGetEquipTypeForEqoi");
		return response;
	}

	/**
	 * Links a unit, given by its full equipment id, to the service order given by its gkey.
	 */
	public static BizResponse createServiceTypeUnit(UserContext inUserContext, Serializable inSrvoGkey, String inUnitId) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvoGkey);
		request.setParameter(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString(), inUnitId);
		BizResponse response = executeBizRequest(request, "ordCreateServiceTypeUnit");
		return response;
	}

    /**
     * Sends the whole array of item unit gkeys under a single parameter key, so an empty array
     * still produces one request.
     */
    public static BizResponse getUnitsFromItemUnits(UserContext inUserContext, Serializable[] inGkeys){
        BizRequest request = new BizRequest(inUserContext);
        request.setParameter(ServiceOrderField.ITEM_SERVICE_TYPE_UNITS.toString(), inGkeys);
        BizResponse response = executeBizRequest(request, "ordGetUnitGkeys");
        return response;
    }

}
