/*
 * Represents one line of a cargo service order: an ordered quantity against a BL item, and
 * optionally against a cargo lot taken from that BL item. The derived getters read through the BL
 * item to its BL, carrier visit, commodity, product type and package type. When the ordered
 * quantity changes, validateChanges checks it against the lot and BL item quantities, collecting
 * every failure into one violation chain, and stops new items from being added to completed or
 * cancelled orders. The static finders build domain queries, and findCrgSrvItemByBlAndBlItem
 * narrows an order's items down to the one matching a given BL and BL item. Deletion is refused
 * while truck transactions reference the item, and archiving follows a configuration switch read
 * from the thread's user context.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.util.QueryUtil;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.Tuple;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.api.ServiceOrderManager;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CargoServiceOrderItem extends CargoServiceOrderItemHbr implements IArchiveable {

	/**
	 * default ctor for Hibernate
	 */
	public CargoServiceOrderItem() {
		// Every new item starts as NEW, and validateOrderedQtyForBlItem chooses its summing query
		// by this status.
		setCrgsoiStatus(ServiceOrderStatusEnum.NEW);
	}

	public String getCrgsoiBlNbr() {
		BlItem bli = getCrgsoiBlItem();
		// Returns null only when there is no BL item; a present BL item is expected to have a BL.
		return (bli == null) ? null : bli.getBlitemBl().getBlNbr();
	}

	/**
	 * Returns the BL's gkey, not the entity; the identifyServiceOrderDetail methods compare it
	 * with BillOfLading.getBlGkey, and getBlAndBlItem hydrates it.
	 */
	public Long getCrgsoiBl() {
		BlItem bli = getCrgsoiBlItem();
		return bli == null ? null : bli.getBlitemBl().getBlGkey();
	}

	public String getCrgsoiLotVesselVisitId() {
		BlItem blItem = getCrgsoiBlItem();
		// Null when there is no BL item or its BL has no carrier visit.
		if (blItem != null && blItem.getBlitemBl().getBlCarrierVisit() != null) {
			String cvId = blItem.getBlitemBl().getBlCarrierVisit().getCvId();
			return cvId;
		}
		return null;
	}

	public String getCrgsoiLotCommodityId() {
		BlItem blItem = getCrgsoiBlItem();
		if (blItem != null && blItem.getBlitemCommodity() != null) {
			String cmdyId = blItem.getBlitemCommodity().getCmdyId();
			return cmdyId;
		}
		return null;
	}

	public String getCrgsoiLotProductId() {
		BlItem blItem = getCrgsoiBlItem();
		if (blItem != null && blItem.getBlitemProductType() != null) {
			String prdtId = blItem.getBlitemProductType().getProdtypeId();
			return prdtId;
		}
		return null;
	}

	public String getCrgsoiLotPackageType() {
		BlItem blItem = getCrgsoiBlItem();
		// Null when there is no BL item or the BL item has no package type.
		if (getCrgsoiBlItem() != null && blItem.getBlitemPackageType() != null) {
			String pkgId = blItem.getBlitemPackageType().getPkgtypeId();
			return pkgId;
		}
		return null;
	}

	public Double getNullSafeCrgsoiQtyOrdered() {
		// A missing ordered quantity counts as zero.
		return (getCrgsoiQtyOrdered() == null ? 0d : getCrgsoiQtyOrdered());
	}

	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {

		// Starts from the superclass result; each failure below is chained onto it, so the caller
		// receives all violations rather than just the first.
		BizViolation bv = super.validateChanges(inChanges);

		// All checks run only when the ordered quantity is in the change set and currently
		// non-null; otherwise the superclass result is returned unchanged.
		if (inChanges.hasFieldChange(OrdersField.CRGSOI_QTY_ORDERED) && getCrgsoiQtyOrdered() != null) {
			try {
				FieldChange fcOrderedQty = inChanges.getFieldChange(OrdersField.CRGSOI_QTY_ORDERED);
				// A change with no prior value (for example a first entry) counts as prior zero,
				// so the whole new quantity counts as added.
				Double orderedQtyPriorValue = 0d;
				if (fcOrderedQty != null) {
					orderedQtyPriorValue = (fcOrderedQty.getPriorValue() != null) ? (Double) fcOrderedQty.getPriorValue() : 0d;
				}
				// Only the difference between the new and prior quantity is added to the lot
				// total. For example, a lot of 100 with a total of 90, moving from 20 to 30, gives
				// 30 - 20 + 90 = 100 and passes; moving to 31 gives 101 and fails.
				validateOrderedQtyForCargoLot(orderedQtyPriorValue);
			} catch (BizViolation inBizViolation) {
				bv = inBizViolation.appendToChain(bv);
			}

			try {
				// This runs even when the lot check failed, so both violations can be reported
				// together.
				validateOrderedQtyForBlItem();
			} catch (BizViolation inBizViolation) {
				bv = inBizViolation.appendToChain(bv);
			}

			// A completed or cancelled parent order blocks only unsaved items (null primary key);
			// existing items on such orders pass this check.
			if (ServiceOrderStatusEnum.COMPLETED.equals(getCrgsoiCargoServiceOrder().getSrvoStatus()) ||
					ServiceOrderStatusEnum.CANCELLED.equals(getCrgsoiCargoServiceOrder().getSrvoStatus())) {
				if (getPrimaryKey() == null) {
					bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__CRGSOI_CAN_NOT_ADD_ITEM, bv, getCrgsoiCargoServiceOrder().getSrvoStatus());
				}
			}
		}
		return bv;
	}

	/**
	 * Validates the Cargo Lot.
	 * <UL>
	 * <LI>Ordered Qty cannot exceed available Qty for Cargo Lot.</LI>
	 * </UL>
	 *
	 * @param inOrderQtyPriorValue
	 * @throws BizViolation
	 */
	private void validateOrderedQtyForCargoLot(Double inOrderQtyPriorValue) throws BizViolation {
		// Items created without a lot skip the lot check entirely.
		if (getCrgsoiLot() != null) {
			Double totalOrderedQtyForCargoLot = getMngr().getTotalOrderedQtyForCargoLot(getCrgsoiLot());
			Double totalQtyOrdered = getCrgsoiQtyOrdered() - inOrderQtyPriorValue + totalOrderedQtyForCargoLot;
			Double lotQty = getCrgsoiLot().getLotQuantity();
			if (totalQtyOrdered > lotQty) {
				// The reported availability is lot quantity minus the manager's total, e.g. 100 -
				// 90 = 10.
				Double availableQtyForLot = lotQty - totalOrderedQtyForCargoLot;
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_ORDERED_EXCEEDS_AVAILABLE_QTY_FOR_CARGO_LOT, null, getCrgsoiQtyOrdered(),
						availableQtyForLot, getCrgsoiLot().getLotId());
			}
		}
	}

	/**
	 * Validates the quantity ordered for BL item.
	 * <UL>
	 * <LI>Ordered Qty cannot exceed available Qty for BL item.</LI>
	 * </UL>
	 *
	 * @throws BizViolation
	 */
	private void validateOrderedQtyForBlItem() throws BizViolation {
		// Items without a BL item skip this check.
		if (getCrgsoiBlItem() != null) {
			Double totalOrderedQtyForBlItem = 0d;
			boolean newEnum = false;
			// Status is expected to be non-null; the constructor sets NEW.
			if (getCrgsoiStatus().equals(ServiceOrderStatusEnum.NEW)) {
				newEnum = true;
			}

			// NEW items use the local query, which excludes this item by gkey; other statuses use
			// the manager's total.
			if (newEnum) {
				totalOrderedQtyForBlItem = getTotalOrderedQtyNewStatusForBlItem(getCrgsoiBlItem());
			}

			if (!newEnum) {
				totalOrderedQtyForBlItem = getMngr().getTotalOrderedQtyForBlItem(getCrgsoiBlItem());
			}

			// Unlike the lot check, no prior value is subtracted: the full current quantity is
			// added. For example, BL item quantity 50 with others totalling 40 and an order of 15
			// gives 55 > 50, with 10 reported as available.
			Double totalQtyOrdered = getCrgsoiQtyOrdered() + totalOrderedQtyForBlItem;

			Double blItemQty = getCrgsoiBlItem().getBlitemQuantity();
			if (totalQtyOrdered > blItemQty) {
				Double availableQtyForBlItem = blItemQty - totalOrderedQtyForBlItem;

				// Specify the BL Item Number or the BL Item Sequence
				String blItemNbr = getCrgsoiBlItem().getBlitemNbr();

				// The message names the BL item number, or "Sequence " plus its sequence when the
				// item has no number.
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_ORDERED_EXCEEDS_AVAILABLE_QTY_FOR_BL_ITEM, null,
						getCrgsoiQtyOrdered(), availableQtyForBlItem,
						(blItemNbr == null ? ("Sequence " + getCrgsoiBlItem().getBlitemSeq()) : blItemNbr));
			}
		}
	}

	/**
	 * Sums the ordered quantity of items on the same BL item, leaving out cancelled items, items
	 * whose order is cancelled, and this item itself.
	 */
	private Double getTotalOrderedQtyNewStatusForBlItem(BlItem inBlItem) {

		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[]{ServiceOrderStatusEnum.CANCELLED};

		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
				.addDqAggregateField(AggregateFunctionType.SUM, OrdersField.CRGSOI_QTY_ORDERED)
				.addDqPredicate(PredicateFactoryBase.not(PredicateFactory.in(OrdersField.CRGSOI_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactoryBase.not(PredicateFactory.in(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_BL_ITEM, inBlItem.getBlitemGkey()))
				.addDqPredicate(PredicateFactory.ne(OrdersField.CRGSOI_GKEY, getCrgsoiGkey()));
		return QueryUtil.getQuerySum(dq);
	}

	@Override
	public BizViolation validateDeletion() {
		// Adds a violation, chained onto the superclass result, when the road manager returns any
		// truck transaction for this item's gkey.
		BizViolation bv = super.validateDeletion();
		ArgoRoadManager roadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
		List crgSoItemTrans = roadMgr.findTruckTransactionsForCrgSoItem(getCrgsoiGkey());
		if (!crgSoItemTrans.isEmpty()) {
			bv = BizViolation.create(OrdersPropertyKeys.CANNOT_DELETE_CRGSOITEM_ASSOCIATED_WITH_TRANS, bv, null);
		}
		return bv;
	}

	/**
	 * Takes the BL item, unit and bulk flag from the lot's inbound BL item, which must be
	 * non-null; the new item is saved immediately in NEW status.
	 */
	public static CargoServiceOrderItem createCargoServiceOrderItem(CargoLot inLot, CargoServiceOrder inCargoServiceOrder, Double inQtyOrdered) {
		CargoServiceOrderItem crgsoi = new CargoServiceOrderItem();
		crgsoi.setCrgsoiQtyOrdered(inQtyOrdered);
		crgsoi.setCrgsoiBlItem(inLot.getLotBlitemInbound());
		crgsoi.setCrgsoiLot(inLot);
		crgsoi.setCrgsoiQtyUnit(inLot.getLotBlitemInbound().getBlitemBulkUnit());
		crgsoi.setCrgsoiIsBulk(inLot.getLotBlitemInbound().getBlitemIsBulk());
		crgsoi.setCrgsoiCargoServiceOrder(inCargoServiceOrder);

		HibernateApi.getInstance().save(crgsoi);
		return crgsoi;
	}

	/**
	 * This variant leaves the lot unset, so validateOrderedQtyForCargoLot does nothing for items
	 * created here.
	 */
	public static CargoServiceOrderItem createCargoServiceOrderItem(CargoServiceOrder inCargoServiceOrder, BlItem inBlItem, Double inQtyOrdered) {
		CargoServiceOrderItem crgsoi = new CargoServiceOrderItem();
		crgsoi.setCrgsoiQtyOrdered(inQtyOrdered);
		crgsoi.setCrgsoiBlItem(inBlItem);
		crgsoi.setCrgsoiQtyUnit(inBlItem.getBlitemBulkUnit());
		crgsoi.setCrgsoiIsBulk(inBlItem.getBlitemIsBulk());
		crgsoi.setCrgsoiCargoServiceOrder(inCargoServiceOrder);

		HibernateApi.getInstance().save(crgsoi);
		return crgsoi;
	}

	@Nullable
	public static List findCargoServiceOrderItemForLot(CargoLot inLot) {
		// A null lot yields null, not an empty list, so callers must check for null.
		if (inLot == null) {
			return null;
		}
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem").addDqPredicate(
				PredicateFactory.eq(OrdersField.CRGSOI_LOT, inLot.getPrimaryKey()));
		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}

	private static ServiceOrderManager getMngr() {
		// Fetches the manager bean from the registry on every call.
		return (ServiceOrderManager) Roastery.getBean("serviceOrderManager");
	}

	public static List findCargoServiceOrderItemsByOrderNbrAndBLNbr(String inServiceOrderNbr, String inBLNbr) {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
				.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_NBR, inServiceOrderNbr));
		// A null BL number returns all items of the order.
		if (inBLNbr != null) {
			dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_BL_NBR, inBLNbr));
		}
		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}

	/**
	 * Matches only items whose status is in ArgoUtils.ACTIVE_SRV_ORD_STATUSES; the BL and BL item
	 * filters apply only when given.
	 */
	public static Boolean isActiveCrgSrvOrdItemsExistsForCrgSrvOrderAndBl(@NotNull String inServiceOrderNbr, String inBLNbr, String inBlItemNbr) {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
				.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_NBR, inServiceOrderNbr))
				.addDqPredicate(PredicateFactory.in(ServiceOrderField.CRGSOI_STATUS, ArgoUtils.ACTIVE_SRV_ORD_STATUSES));

		if (inBLNbr != null) {
			dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_BL_NBR, inBLNbr));
		}
		if (inBlItemNbr != null) {
			dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_BL_ITEM_NBR, inBlItemNbr));
		}
		return HibernateApi.getInstance().existsByDomainQuery(dq);
	}

	public static CargoServiceOrderItem hydrate(Serializable inPrimaryKey) {
		return (CargoServiceOrderItem) HibernateApi.getInstance().load(CargoServiceOrderItem.class, inPrimaryKey);
	}

	/**
	 * Loads all items of the order. With several items and both BL and BL item given, it needs
	 * exactly one match on both, otherwise it throws. With several items and no BL item, it
	 * matches on BL alone and returns null when more than one fits. With several items and a null
	 * BL, it returns null. A single item must equal both the given BL and the given BL item, and
	 * an empty list throws.
	 */
	public static CargoServiceOrderItem findCrgSrvItemByBlAndBlItem(CargoServiceOrder inCargoServiceOrder, BillOfLading inBl, BlItem inBlItem)
			throws BizViolation {
		CargoServiceOrderItem crgSrvItem = null;

		List<CargoServiceOrderItem> crgSrvItemList = findCargoServiceOrderItemsByOrderNbrAndBLNbr(inCargoServiceOrder.getSrvoNbr(), null);

		if (inBl != null && inBlItem != null && crgSrvItemList != null && crgSrvItemList.size() > 1) {
			// This overload either returns a non-null item or throws, so the BL-only fallback
			// below is reached only when inBlItem is null.
			crgSrvItem = identifyServiceOrderDetail(crgSrvItemList, inBl, inBlItem);
		}

		if (inBl != null && crgSrvItemList != null && crgSrvItemList.size() > 1 && crgSrvItem == null) {
			crgSrvItem = identifyServiceOrderDetail(crgSrvItemList, inBl);
		}

		if (crgSrvItemList != null && crgSrvItemList.size() == 1) {
			crgSrvItem = crgSrvItemList.iterator().next();
			BillOfLading srvBl = BillOfLading.hydrate(crgSrvItem.getCrgsoiBl());
			// With exactly one item, a null inBl also fails here and throws.
			if (!srvBl.equals(inBl)) {
				throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL, null);
			}
			BlItem srvBlItem = crgSrvItem.getCrgsoiBlItem();
			if (!srvBlItem.equals(inBlItem)) {
				throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL_ITEM, null);
			}
		} else if (crgSrvItemList != null && crgSrvItemList.size() < 1) {
			throw BizViolation.create(OrdersPropertyKeys.NO_SERVICE_ORDER_ITEM, null);
		}

		return crgSrvItem;
	}

	/**
	 * Pairs the BL, hydrated from its gkey, with the BL item.
	 */
	public Tuple<BillOfLading, BlItem> getBlAndBlItem() {
		return Tuple.create(BillOfLading.hydrate(getCrgsoiBl()), getCrgsoiBlItem());
	}

	/**
	 * Matches on BL gkey only: exactly one match is returned, none throws, and several give null
	 * with no error.
	 */
	private static CargoServiceOrderItem identifyServiceOrderDetail(List<CargoServiceOrderItem> inCrgSrvItemList, BillOfLading inBl)
			throws BizViolation {
		CargoServiceOrderItem retCrgSrvItem = null;
		Integer crgSrvItemCount = 0;
		CargoServiceOrderItem crgSrvItem = null;

		for (CargoServiceOrderItem selectedCrgSrvItem : inCrgSrvItemList) {
			if (Objects.equals(inBl.getBlGkey(), selectedCrgSrvItem.getCrgsoiBl())) {
				crgSrvItem = selectedCrgSrvItem;
				crgSrvItemCount++;
			}
		}

		if (crgSrvItemCount == 1) {
			retCrgSrvItem = crgSrvItem;
		} else if (crgSrvItemCount < 1) {
			throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL, null);
		}

		return retCrgSrvItem;
	}

	/**
	 * Matches on both BL gkey and BL item: one match is returned, several throw
	 * DUPLICATE_SERVICE_ORDER_ITEM, and none throws not-found for the BL item.
	 */
	private static CargoServiceOrderItem identifyServiceOrderDetail(List<CargoServiceOrderItem> inCrgSrvItemList, BillOfLading inBl, BlItem inBlItem)
			throws BizViolation {
		CargoServiceOrderItem retCrgSrvItem = null;
		Integer crgSrvItemCount = 0;
		CargoServiceOrderItem crgSrvItem = null;

		for (CargoServiceOrderItem selectedCrgSrvItem : inCrgSrvItemList) {
			if (Objects.equals(inBl.getBlGkey(), selectedCrgSrvItem.getCrgsoiBl()) && inBlItem.equals(selectedCrgSrvItem.getCrgsoiBlItem())) {
				crgSrvItem = selectedCrgSrvItem;
				crgSrvItemCount++;
			}
		}

		if (crgSrvItemCount == 1) {
			retCrgSrvItem = crgSrvItem;
		} else if (crgSrvItemCount > 1) {
			throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_SERVICE_ORDER_ITEM, null);
		} else if (crgSrvItemCount < 1) {
			throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL_ITEM, null);
		}

		return retCrgSrvItem;
	}

	/**
	 * Applies the same selection rules as findCrgSrvItemByBlAndBlItem to the order's items.
	 */
	private static CargoServiceOrderItem identifyCrgSrvItem(CargoServiceOrder inCargoServiceOrder, BillOfLading inBl, BlItem inBlItem)
			throws BizViolation {
		CargoServiceOrderItem crgSrvItem = null;

		List<CargoServiceOrderItem> crgSrvItemList = findCargoServiceOrderItemsByOrderNbrAndBLNbr(inCargoServiceOrder.getSrvoNbr(), null);

		if (inBl != null && inBlItem != null && crgSrvItemList != null && crgSrvItemList.size() > 1) {
			crgSrvItem = identifyServiceOrderDetail(crgSrvItemList, inBl, inBlItem);
		}

		if (inBl != null && crgSrvItemList != null && crgSrvItemList.size() > 1 && crgSrvItem == null) {
			crgSrvItem = identifyServiceOrderDetail(crgSrvItemList, inBl);
		}

		if (crgSrvItemList != null && crgSrvItemList.size() == 1) {
			crgSrvItem = crgSrvItemList.iterator().next();
			BillOfLading srvBl = BillOfLading.hydrate(crgSrvItem.getCrgsoiBl());
			if (!srvBl.equals(inBl)) {
				throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL, null);
			}

			if (srvBl != null && inBl == null) {
				inBl = srvBl;
			}

			BlItem srvBlItem = crgSrvItem.getCrgsoiBlItem();
			if (!srvBlItem.equals(inBlItem)) {
				throw BizViolation.create(OrdersPropertyKeys.SRV_ORD_ITEM_NOT_FOUND_FOR_ENTERED_BL_ITEM, null);
			}

			if (srvBl != null && inBl == null) {
				inBlItem = srvBlItem;
			}
		} else if (crgSrvItemList != null && crgSrvItemList.size() < 1) {
			throw BizViolation.create(OrdersPropertyKeys.NO_SERVICE_ORDER_ITEM, null);
		}

		return crgSrvItem;
	}

	@Override
	public Class getArchiveClass() {
		// The class that archived copies of this item are stored as.
		return ArchiveCargoServiceOrderItem.class;
	}

	@Override
	public boolean doArchive() {
		// Archiving before purge happens only when the configuration switch is on for the current
		// thread's user context.
		final UserContext userContext = ContextHelper.getThreadUserContext();
		return ArgoConfig.ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
	}

}
