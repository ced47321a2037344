/*
 * Represents one line of an equipment order: the size, ISO group and height of the equipment
 * wanted, the quantity, tally and limits, plus reefer, out-of-dimension (OOG) and hazard details.
 * The item keeps the parent order's totals and the booking's out-of-dimension flag in line with
 * its own values. Static factories save new items through HibernateApi and attach them to the
 * order. The flush callbacks move the order's quantity and tally by each item's change and
 * recompute the order's reefer flag. validateChanges checks every edit and records order events.
 * The preadvise and reserve paths check limits, freight kind, line operator, facility visit and
 * how well the equipment matches before they tie a unit to the item. Most steps read thread
 * context from ContextHelper and fetch service beans by name from Roastery.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipCondition;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SerialRangeSet;
import com.talbero.extension.business.IExtensibleEntity;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceTemplatePropagationRequired;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.internationalization.MessageTranslatorUtils;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.ITranslationContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.PoolManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Persistent order-item entity built on the generated EquipmentOrderItemHbr fields. Cloneable is
 * what lets deepClone work, and IArchiveable sends archiving to ArchiveEquipmentOrderItem.
 */
public class EquipmentOrderItem extends EquipmentOrderItemHbr implements Cloneable, IArchiveable, IExtensibleEntity {

	/**
	 * Sets defaults before any caller runs. Material UNKNOWN makes validateEqMaterial accept any
	 * material. Tally and quantity start at 0L, so updateQty and updateTally can call equals on
	 * them without a null check. The creation time is taken from the current clock.
	 */
	public EquipmentOrderItem() {
		setEqoiEqMaterial(EquipMaterialEnum.UNKNOWN);
		setEqoiVentUnit(VentUnitEnum.PERCENTAGE);
		setEqoiTally(0L);
		setEqoiQty(0L);
		setEqboiCreated(new Date());
	}

	/**
	 * @param inEqo
	 * @param inQty
	 * @param inEqSize
	 * @param inEqIsoGroup
	 * @param inEqHeight
	 * @return EquipmentOrderItem
	 * Create a new equipment order item for the specified order.
	 */
	public static EquipmentOrderItem create(EquipmentOrder inEqo, Long inQty, EquipNominalLengthEnum inEqSize, EquipIsoGroupEnum inEqIsoGroup, EquipNominalHeightEnum inEqHeight) {
		// Builds the item field by field and then saves it before adding it to the order, so the
		// order's collection receives an entity that is already persisted.
		EquipmentOrderItem eqoItem = new EquipmentOrderItem();
		eqoItem.setEqboiOrder(inEqo);
		eqoItem.setEqoiEqSize(inEqSize);
		eqoItem.setEqoiEqIsoGroup(inEqIsoGroup);
		eqoItem.setEqoiEqHeight(inEqHeight);
		// The quantity is written straight to the field here, not passed through updateQty, so the
		// parent order's updateQty is never called on this path. createOrderItem below takes the
		// other route.
		eqoItem.setEqoiQty(inQty);				
		HibernateApi.getInstance().save(eqoItem);
		inEqo.addItem(eqoItem);
		return eqoItem;
	}

	/**
	 * @param inEqo
	 * @param inQty
	 * @param inEqtype
	 * @return EquipmentOrderItem
	 */
	public static EquipmentOrderItem findOrCreateOrderItem(EquipmentOrder inEqo, Long inQty, EquipType inEqtype) {
		// An item already on the order with the same equipment-type dimensions is returned
		// unchanged, and inQty is then ignored. The quantity is used only when a new item has to
		// be created.
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		EquipmentOrderItem eqoItem = ordersFinder.findEqoItemByEqType(inEqo, inEqtype);
		if (eqoItem == null) {
			eqoItem = create(inEqo, inQty, inEqtype.getEqtypNominalLength(), inEqtype.getEqtypIsoGroup(), inEqtype.getEqtypNominalHeight());
		}	
		return eqoItem;
	}

	/**
	 * @param inEqo
	 * @param inQty
	 * @param inNominalLength
	 * @param inIsoGroup
	 * @param inNominalHeight
	 * @return EquipmentOrderItem
	 * Find or create equipment order item based upon nominal length, iso group and nominal height.
	 */
	public static EquipmentOrderItem findOrCreateOrderItem(EquipmentOrder inEqo, Long inQty, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup, EquipNominalHeightEnum inNominalHeight) {
		// Same find-or-create rule as the EquipType overload, but it matches on the three
		// dimension enums directly. An existing item's quantity is never changed here.
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");	
		EquipmentOrderItem eqoItem = ordersFinder.findEqoItemByEqType(inEqo, inNominalLength, inIsoGroup, inNominalHeight);
		if (eqoItem == null) {
			eqoItem = create(inEqo, inQty, inNominalLength, inIsoGroup, inNominalHeight);
		}	
		return eqoItem;
	}

	/**
	 * Find the number of units received for the order item.
	 * @return Long
	 */
	public Long getEqoiTallyReceive() {
		// Counts the units that the inherited getUnitsReceivedForOrderItemDQ query matches. The
		// int count is widened to a long, so the result is never null. For an item not yet saved,
		// the count depends on that query's predicates.
		DomainQuery dq = getUnitsReceivedForOrderItemDQ();
		HibernateApi hibernateApi = Roastery.getHibernateApi();
		return (long) hibernateApi.findCountByDomainQuery(dq);
	}
		
	/**
	 * @param inEqo
	 * @param inQty
	 * @param inEqtype
	 * @return EquipmentOrderItem
	 * Create a new equipment order item for the specified order.
	 */
	public static EquipmentOrderItem createOrderItem(EqBaseOrder inEqo, Long inQty, EquipType inEqtype) {
		// Delegates with a null sequence number. The uniqueness check in validateChanges applies
		// only to items without a sequence number.
		return createOrderItem(inEqo, inQty, inEqtype, null);
	}

	/**
	 * @param inEqo
	 * @param inQty
	 * @param inEqtype
	 * @param inSeqNbr
	 * @return EquipmentOrderItem
	 * Create a new equipment order item for the specified order.
	 */
	public static EquipmentOrderItem createOrderItem(EqBaseOrder inEqo, Long inQty, EquipType inEqtype, Long inSeqNbr) {
		// Copies the three dimensions from the equipment type and also keeps the type itself as
		// the sample type. The dimension check in validateChanges therefore finds them consistent
		// from the start.
		EquipmentOrderItem eqoItem = new EquipmentOrderItem();
		eqoItem.setEqboiOrder(inEqo);
		eqoItem.setEqoiEqSize(inEqtype.getEqtypNominalLength());
		eqoItem.setEqoiEqIsoGroup(inEqtype.getEqtypIsoGroup());
		eqoItem.setEqoiEqHeight(inEqtype.getEqtypNominalHeight());
		eqoItem.setEqoiSampleEquipType(inEqtype);
		// The constructor left the quantity at 0, so the order's updateQty is called for any value
		// other than 0. For example, inQty 5 reaches the order, while inQty 0 leaves both the item
		// and the order as they are.
		eqoItem.updateQty(inQty);
		eqoItem.setEqoiSeqNbr(inSeqNbr);
		HibernateApi.getInstance().save(eqoItem);
		// The caller passes the base order type, but addItem is only available on EquipmentOrder,
		// so the order is downcast through Hibernate first.
		EquipmentOrder eqo = (EquipmentOrder) HibernateApi.getInstance().downcast(inEqo, EquipmentOrder.class);
		eqo.addItem(eqoItem);
		return eqoItem;
	}

    /**
     * @param inEqo
     * @param inQty
     * @param inEqtype
     * @return EquipmentOrderItem
     * Create a new equipment order item for the specified order with tally limit set to the quantity and receive limit set to 0
     */
    public static EquipmentOrderItem createOrderItemForEmptyDispatchOnly(EqBaseOrder inEqo, Long inQty, EquipType inEqtype) {
        // Delegates with a null sequence number.
        return createOrderItemForEmptyDispatchOnly(inEqo, inQty, inEqtype, null);
    }

	/**
	 * @param inEqo
	 * @param inQty
	 * @param inEqtype
	 * @param inSeqNbr
	 * @return EquipmentOrderItem
	 * Create a new equipment order item for the specified order with tally limit set to the quantity and receive limit set to 0
	 */
	public static EquipmentOrderItem createOrderItemForEmptyDispatchOnly(EqBaseOrder inEqo, Long inQty, EquipType inEqtype, Long inSeqNbr) {
		// Same as createOrderItem, except that the tally limit is set to the quantity and the
		// receive limit to 0. Unlike createOrderItem, it never calls addItem on the order.
		EquipmentOrderItem eqoItem = new EquipmentOrderItem();
		eqoItem.setEqboiOrder(inEqo);
		eqoItem.setEqoiEqSize(inEqtype.getEqtypNominalLength());
		eqoItem.setEqoiEqIsoGroup(inEqtype.getEqtypIsoGroup());
		eqoItem.setEqoiEqHeight(inEqtype.getEqtypNominalHeight());
		eqoItem.setEqoiSampleEquipType(inEqtype);
		eqoItem.updateQty(inQty);
		eqoItem.setEqoiTallyLimit(inQty);
		// With a receive limit of 0, isReceiveLimitReached returns true even when nothing has been
		// received, because 0 <= count holds for any count of 0 or more. Reserving for the receive
		// direction is therefore blocked.
		eqoItem.setEqoiReceiveLimit(0L);
		eqoItem.setEqoiSeqNbr(inSeqNbr);
		HibernateApi.getInstance().save(eqoItem);
		return eqoItem;
	}

	/**
	 * @param inOutMoreChanges
	 * Get called from flush callback.
	 */
	@Override
	public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
		// Runs on every insert and update flush. It adjusts the vent unit, refreshes the order's
		// reefer flag, and keeps the booking's out-of-dimension flag in step with the items.
		super.preProcessInsertOrUpdate(inOutMoreChanges);
		// The vent unit only makes sense next to a vent value. A vent value without a unit gets
		// PERCENTAGE, and no vent value clears the unit. Both changes are also recorded in
		// inOutMoreChanges.
		if (getEqoiVentRequired() != null) {
			if (getEqoiVentUnit() == null) {
				setSelfAndFieldChange(OrdersField.EQOI_VENT_UNIT, VentUnitEnum.PERCENTAGE, inOutMoreChanges);
			}
		} else {
			setSelfAndFieldChange(OrdersField.EQOI_VENT_UNIT, null, inOutMoreChanges);
		}
		EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		// fetching the entity within a session, resolves issue with entity instance been shared across different session.
		order = (EquipmentOrder)HibernateApi.getInstance().load(EquipmentOrder.class, order.getPrimaryKey());		
		// Only the ISO groups RE, RS, RT, HR and PR pass the required temperature. Every other
		// group passes null, so computeHasReefers treats this item as not adding a reefer.
		if (EquipIsoGroupEnum.RE.equals(getEqoiEqIsoGroup()) || EquipIsoGroupEnum.RS.equals(getEqoiEqIsoGroup())
			 	|| EquipIsoGroupEnum.RT.equals(getEqoiEqIsoGroup()) ||EquipIsoGroupEnum.HR.equals(getEqoiEqIsoGroup())
				|| EquipIsoGroupEnum.PR.equals(getEqoiEqIsoGroup())) {				
			order.computeHasReefers(getEqboiGkey(), getEqoiTempRequired());
		} else {
			order.computeHasReefers(getEqboiGkey(), null);
		}
		// The booking is looked up from the order and, if there is one, hydrated again by primary
		// key before its flag is read or changed.
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		Booking bkg = Booking.resolveBkgFromEqo(eqo);
		if (null != bkg) {
			bkg = Booking.hydrate(bkg.getPrimaryKey());
		}
		// Any overdimension marks the item itself as OOG. The booking is set to OOG only when it
		// is not already, which avoids a redundant update.
		if (hasOverdimensions()) {
			setSelfAndFieldChange(OrdersField.EQOI_IS_OOG, true, inOutMoreChanges);
			if (bkg != null && !bkg.getEqoOod()) {
				bkg.updateBookingOod(true);
			}		
		} //If order item oog_* is 0 or false then, 
		// need to check for others order item OOG , if not then set booking ood false.
		else if (eqo != null && (eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK) ||
				eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.RAIL))) {
		
			// This branch applies only to BOOK and RAIL orders whose booking is still flagged. It
			// scans the other items of the same order and skips this one through equals(this). The
			// flag stays on only if another item has overdimensions, otherwise
			// updateBookingOod(false) clears it.
			if(bkg != null && bkg.getEqoOod()) {

				if(getEqboiOrder().getEqboOrderItems() != null) {
					Set items = getEqboiOrder().getEqboOrderItems();

					Iterator iterator = items.iterator();
					boolean isItemOOG = false;
					while (iterator.hasNext()) {
						EquipmentOrderItem item =  (EquipmentOrderItem)iterator.next();
						boolean itemOog = item.hasOverdimensions();
						if(itemOog && !(item.equals(this))) {
							isItemOOG = itemOog;
							break;
						}
					}
					//If order item oog_* is 0 or false. need to check for others order item OOG , if not then set booking ood false.
					bkg.updateBookingOod(isItemOOG);
				}
			}
		}
		// Flushes the session so that the booking and order changes made inside this callback are
		// written together with the item.
		HibernateApi.getInstance().flush();
	}

	/**
	 * Context based update - update order qty based on changes
	 * @param inChanges
	 * @param inOutMoreChanges
	 */
	@Override
	public void preProcessUpdate(final FieldChanges inChanges, final FieldChanges inOutMoreChanges) {
		// Only edits made by a human user move the order quantity. Updates from other sources
		// leave the order total as it is.
		if (ContextHelper.isUpdateFromHumanUser()) {
			PersistenceTemplate pt = new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
			pt.invoke(new CarinaPersistenceCallback() {

				@Override
				protected void doInTransaction() {
					// Moves the order quantity by the difference between the old and the new item
					// quantity. For example, a prior 5 and a new 8 add 3 to the order's quantity.
					if (inChanges.hasFieldChange(OrdersField.EQOI_QTY)) {
						adjustOrderQty((Long) inChanges.getFieldChange(OrdersField.EQOI_QTY).getPriorValue(), getEqoiQty());
					}
				}
			});
		    HibernateApi.getInstance().flush();
		}
	}

	/**
	 * Context based insert - update order qty based on changes
	 * @param inOutMoreChanges
	 */
	@Override
	public void preProcessInsert(FieldChanges inOutMoreChanges) {
		// A new item entered by a human user adds its whole quantity to the order, treated as a
		// change from 0 to the quantity.
		if (ContextHelper.isUpdateFromHumanUser()) {
			PersistenceTemplate pt = new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
			pt.invoke(new CarinaPersistenceCallback() {

				@Override
				protected void doInTransaction() {
					adjustOrderQty(0L, getEqoiQty());
				}
			});
		    HibernateApi.getInstance().flush();
		}
	}

	/**
	 * Method to check the oog values
	 * @return boolean
	 */
	public boolean hasOverdimensions() {
		// Adds the five overdimension values, counting null as 0, and reports OOG when the sum is
		// positive or when the explicit OOG flag is true. For example, back 10 with the other four
		// null gives 10 > 0, so true. All null with the flag false gives false.
		long oog = getEqoiOogBackCm() == null ? 0 : getEqoiOogBackCm();
		oog += getEqoiOogFrontCm() == null ? 0 : getEqoiOogFrontCm();
		oog += getEqoiOogLeftCm() == null ? 0 : getEqoiOogLeftCm();
		oog += getEqoiOogRightCm() == null ? 0 : getEqoiOogRightCm();
		oog += getEqoiOogTopCm() == null ? 0 : getEqoiOogTopCm();
		return oog > 0 || getEqoiIsOog() != null && getEqoiIsOog();
	}

	/**
	 * @param inOutMoreChanges
	 * Get called from flush callback.
	 */
	@Override
	public void preProcessDelete(FieldChanges inOutMoreChanges) {
		// Passing null to computeHasReefers drops this item's reefer contribution. The quantity
		// and tally callback then takes the item's full quantity and tally off the order. For
		// example, order quantity 20 with item quantity 5 becomes 15, and a result below zero is
		// clamped to 0.
		super.preProcessDelete(inOutMoreChanges);
		EqBaseOrder baseOrder = getEqboiOrder();
		EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(baseOrder);
		order.computeHasReefers(getEqboiGkey(), null);
		PersistenceTemplate pt = new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
		pt.invoke(new CarinaPersistenceCallback() {

			@Override
			protected void doInTransaction() {
				adjustOrderQty(getEqoiQty(), 0L);
				adjustOrderTally(getEqoiTally(), 0L);
			}

		});
		HibernateApi.getInstance().flush();
		// Only the stored OOG flag is checked here, not the dimension values, before the
		// booking-level flag is recomputed without this item.
		if (getEqoiIsOog() != null && getEqoiIsOog()) {
			updateOrdersOOGWhenItemDelete(inOutMoreChanges, order);
		}
		
		//Record Order events
		LogicalEntityEnum logicalType = baseOrder.getLogicalEntityType();
		if (LogicalEntityEnum.BKG.equals(logicalType)) {	
			String notes = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(OrdersPropertyKeys.ORDER_ITEM_DELETED, new Object[]{getSizeTypeHeightAndSeqNbrAsString()});
			order.recordOrderEvent(EventEnum.EQ_UPDATE_BKG, null, notes);
		} else if (LogicalEntityEnum.DO.equals(logicalType)) {
			String notes = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(OrdersPropertyKeys.EDO_ITEM_DELETED, new Object[]{getSizeTypeHeightAndSeqNbrAsString()});
			order.recordOrderEvent(EventEnum.EQ_UPDATE_EDO, null, notes);
		} else if (LogicalEntityEnum.LO.equals(logicalType)) {
			String notes = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(OrdersPropertyKeys.ELO_ITEM_DELETED, new Object[]{getSizeTypeHeightAndSeqNbrAsString()});
			order.recordOrderEvent(EventEnum.EQ_UPDATE_ELO, null, notes);
		} else if (LogicalEntityEnum.ERO.equals(logicalType)) {
			String notes = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(OrdersPropertyKeys.ERO_ITEM_DELETED, new Object[]{getSizeTypeHeightAndSeqNbrAsString()});
			order.recordOrderEvent(EventEnum.EQ_UPDATE_ERO, null, notes);
		}
	}
	
	/**
	 * Scans every item of the booking linked to the order and looks for another item with
	 * overdimensions, skipping this item through equals. The result is written as
	 * BookingField.EQOI_EQO_OOD through this item's setSelfAndFieldChange. The last call writes
	 * the final true or false, so the flag is false when no other item is OOG.
	 */
	private void updateOrdersOOGWhenItemDelete(FieldChanges inOutMoreChanges, EquipmentOrder inOrder) {
		AbstractBooking absBook = AbstractBooking.resolveAbstractBookingFromEqo(inOrder);
		if(absBook != null) {
			Set items = absBook.getEqboOrderItems();
			Boolean chk = Boolean.FALSE;
			for (Object item1 : items) {
				EquipmentOrderItem item = (EquipmentOrderItem) item1;
				boolean itemOog = item.hasOverdimensions();
				if(itemOog && !(item.equals(this))) {
					chk = Boolean.TRUE;
					setSelfAndFieldChange(BookingField.EQOI_EQO_OOD, chk, inOutMoreChanges);
				}
			}
			setSelfAndFieldChange(BookingField.EQOI_EQO_OOD, chk, inOutMoreChanges);
		}
		
	}
	
	/**
	 * @param inCo2Req
	 * @param inO2Req
	 * @param inVentReq
	 * @param inVentUnit
	 * @param inTempReq
	 * @param inHumReq
	 * Update reefer details
	 */
	public void updateReeferDetails(Double inCo2Req, Double inO2Req, Double inVentReq, VentUnitEnum inVentUnit, Double inTempReq, Double inHumReq) {
		// Overwrites all six reefer values, so passing null clears a value. The vent unit may
		// still be changed again at flush by preProcessInsertOrUpdate, which clears it when no
		// vent value is set.
		setEqoiCo2Required(inCo2Req);
		setEqoiO2Required(inO2Req);
		setEqoiVentRequired(inVentReq);
		setEqoiVentUnit(inVentUnit);
		setEqoiTempRequired(inTempReq);
		setEqoiHumidityRequired(inHumReq);
	}
	
	/**
	 * @param inGrossWt
	 * Update
	 */
	public void updateGrossWeight(Double inGrossWt) {
		setEqoiGrossWeight(inGrossWt);	
	}
	
	/**
	 * @param inSafeWt
	 * Update
	 */
	public void updateSafeWeightMin(Double inSafeWt) {
		setEqoiSafeWeightMin(inSafeWt);	
	}

	/**
	 * @return the hazard items of this order item, or null if it has no hazards
	 */
	@Nullable
	public Object getEqoiHazardsHazItemsVao() {
		// Lets callers read the hazard items without a null check on the Hazards entity. A null
		// result means no hazards are attached.
		Hazards hazards = getEqoiHazards();
		return hazards == null ? null : hazards.getHazardsHazItemsVao();
	}
    	
	/**
	 * @param inTareWt
	 * Update
	 */
	public void updateTareWeightMax(Double inTareWt) {
		setEqoiTareWeightMax(inTareWt);	
	}
	
	/**
	 * @param inCscExpiryDate
	 * Update
	 */
	public void updateCscExpiryDate(String inCscExpiryDate) {
		setEqoiCscExpiration(inCscExpiryDate);
	}
	
	/**
	 * @param inRequiredTemp
	 * Update
	 */
	public void updateRequiredTemp(Double inRequiredTemp) {	
		setEqoiTempRequired(inRequiredTemp);
	}
	
	/**
	 * @param inRemarks
	 * Update
	 */
	public void updateRemarks(String inRemarks) {
		setEqoiRemarks(inRemarks);
	}
		
	/**
	 * Update
	 * @param inEq
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void updateEquipType(Equipment inEq) throws BizViolation {
		// Takes height, ISO group and length from the equipment's type. The sample equipment type
		// is left as it is, so validateChanges may then report a mismatch if the two differ.
		setEqoiEqHeight(inEq.getEqEquipType().getEqtypNominalHeight());
		setEqoiEqIsoGroup(inEq.getEqEquipType().getEqtypIsoGroup());
		setEqoiEqSize(inEq.getEqEquipType().getEqtypNominalLength());
	}

	/**
	 * Update
	 * @param inEquipType
	 */
	public void updateSampleEquipType(EquipType inEquipType) {
		setEqoiSampleEquipType(inEquipType);
	}	
	
	/**
	 * @param inCommodity
	 * @param inCommodityDesc
	 * Update commodity and its description.
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void updateCommodity(Commodity inCommodity, String inCommodityDesc) throws BizViolation {
		setEqoiCommodity(inCommodity);
		setEqoiCommodityDesc(inCommodityDesc);
	}
		
	/**
	 * @param inChanges
	 * @return BizViolation
	 */
	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		// Each check below builds a new BizViolation that chains the ones found so far, and the
		// chain (or null when all checks pass) is returned. The method has side effects as well:
		// it records order events and can push OOG changes onto advised units.
		BizViolation bv = super.validateChanges(inChanges);
	
		if (inChanges.hasFieldChange(OrdersField.EQOI_QTY)) {
			if (getEqoiQty() != null && getEqoiQty() < 0L) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__NEGATIVE_VALUE_NOT_ALLOWED, bv, OrdersField.EQOI_QTY, OrdersField.EQOI_QTY);
			}
			// For ERO orders, a changed quantity (not a first setting, since the prior value must
			// be non-null) may not drop below the number of units already advised or received. For
			// example, new quantity 3 with 4 such units gives a violation.
			if (EquipmentOrderSubTypeEnum.ERO.equals(getEqboiOrder().getEqboSubType())) {
				if (inChanges.getFieldChange(OrdersField.EQOI_QTY).getPriorValue() != null) {
					int eqoiQty = getEqoiQty().intValue();
					int preadvisedOrReceivedQty = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(this).size();
					if (preadvisedOrReceivedQty > 0 && eqoiQty < preadvisedOrReceivedQty) {
						bv = BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_ASSOCIATED_UNITS, bv, getEqoiQty(), preadvisedOrReceivedQty);
					}
				}
			}
			// For EDO orders the floor is the count of every unit attached to the item, from
			// findUnitsForOrderItem, rather than only advised or received ones.
			if(EquipmentOrderSubTypeEnum.EDO.equals(getEqboiOrder().getEqboSubType())) {
				if (inChanges.getFieldChange(OrdersField.EQOI_QTY).getPriorValue() != null) {
					int eqoiQty = getEqoiQty().intValue();
					int preadvisedOrReceivedQty = getUnitFinder().findUnitsForOrderItem(this).size();
					if (preadvisedOrReceivedQty > 0 && eqoiQty < preadvisedOrReceivedQty) {
						bv = BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_ASSOCIATED_UNITS, bv, getEqoiQty(), preadvisedOrReceivedQty);
					}
				}
			}
		}
		
		if (inChanges.hasFieldChange(OrdersField.EQOI_TALLY_LIMIT) && getEqoiTallyLimit() != null && getEqoiTallyLimit() < 0L) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__NEGATIVE_VALUE_NOT_ALLOWED, bv, OrdersField.EQOI_TALLY_LIMIT, OrdersField.EQOI_TALLY_LIMIT);
		}
		if (inChanges.hasFieldChange(OrdersField.EQOI_RECEIVE_LIMIT) && getEqoiReceiveLimit() != null && getEqoiReceiveLimit() < 0L) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__NEGATIVE_VALUE_NOT_ALLOWED, bv, OrdersField.EQOI_RECEIVE_LIMIT, OrdersField.EQOI_RECEIVE_LIMIT);
		}

		// A quantity of 0 means no limit, so the comparison runs only when the quantity is
		// positive. For example, tally limit 6 with quantity 5 gives a violation, while the same
		// limit with quantity 0 does not.
		if ((inChanges.hasFieldChange(OrdersField.EQOI_TALLY_LIMIT) || inChanges.hasFieldChange(OrdersField.EQOI_QTY)) && getEqoiTallyLimit() != null && getEqoiQty() > 0 && getEqoiTallyLimit() > getEqoiQty()) {
			bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_TALLY_LIMIT_GREATER_THAN_QTY, bv, getEqoiTallyLimit(), getEqoiQty());
		}

		if (inChanges.hasFieldChange(OrdersField.EQOI_TALLY) || inChanges.hasFieldChange(OrdersField.EQOI_QTY)) {

			// BOOK and RAIL orders may tally out more than the ordered quantity. All other
			// subtypes are checked, and EDO uses its own message.
			boolean skipTallyQtyValidation = EquipmentOrderSubTypeEnum.BOOK.equals(getEqboiOrder().getEqboSubType()) ||
			EquipmentOrderSubTypeEnum.RAIL.equals(getEqboiOrder().getEqboSubType()); 

			if (!skipTallyQtyValidation && getEqoiTally() != null && getEqoiQty() > 0 && getEqoiTally() > getEqoiQty()) {
				if (EquipmentOrderSubTypeEnum.EDO.equals(getEqboiOrder().getEqboSubType())) {
					bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EDO_QTY_EXCEEDED, bv, null, null);					
				} else {
					bv = BizViolation.create(OrdersPropertyKeys.ERRKEY_QUANTITY_LESS_THAN_TALLY_OUT, bv, getEqoiQty(), getEqoiTally());
				}
			}
		}

		if ((inChanges.hasFieldChange(OrdersField.EQOI_RECEIVE_LIMIT) || inChanges.hasFieldChange(OrdersField.EQOI_QTY)) && getEqoiReceiveLimit() != null && getEqoiQty() > 0 && getEqoiReceiveLimit() > getEqoiQty()) {
			bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVE_LIMIT_GREATER_THAN_QTY, bv, getEqoiReceiveLimit(), getEqoiQty());
		}
		// The received count is queried only for items that already have a primary key. For
		// example, quantity 4 with 5 units received gives a violation, while quantity 0 skips the
		// check.
		if (getPrimaryKey() != null) {
			if (inChanges.hasFieldChange(OrdersField.EQOI_QTY)) {
				Long eqoiTallyReceive = getEqoiTallyReceive();
				if ((eqoiTallyReceive != null) && getEqoiQty() > 0 && getEqoiQty() < eqoiTallyReceive) {
					bv = BizViolation.create(OrdersPropertyKeys.ERRKEY_QUANTITY_LESSER_THAN_TALLY, bv, getEqoiQty(), eqoiTallyReceive);
				}
			}
		}
		// Both weights are cut to whole numbers before they are compared. For example, tare 2200.9
		// against minimum 2200.1 compares 2200 with 2200 and gives no violation.
		if ((inChanges.hasFieldChange(OrdersField.EQOI_TARE_WEIGHT_MAX) || inChanges.hasFieldChange(OrdersField.EQOI_SAFE_WEIGHT_MIN)) && getEqoiTareWeightMax() != null && getEqoiSafeWeightMin() != null) {
			if (getEqoiTareWeightMax().longValue() > getEqoiSafeWeightMin().longValue()) {
				bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_TARE_WT_EXCEEDS_SAFE_WT, bv, Long.valueOf(getEqoiTareWeightMax().longValue()), Long.valueOf(getEqoiSafeWeightMin().longValue()));
			}
		}
		if (inChanges.hasFieldChange(OrdersField.EQOI_MANUFACTURE_DATE_MIN) || inChanges.hasFieldChange(OrdersField.EQOI_MANUFACTURE_DATE_MAX)) {
			if(getEqoiManufactureDateMin() != null && getEqoiManufactureDateMax() != null) {
				boolean dateMaxBeforeDateMin = getEqoiManufactureDateMax().before(getEqoiManufactureDateMin());
				if(dateMaxBeforeDateMin) {
					bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_LMDATE_BEFORE_EMDATE, bv, getEqoiManufactureDateMax(), getEqoiManufactureDateMin());
				}
			}
		}
		EqBaseOrder order = getEqboiOrder();
		// When the item's booking carries no hazard items, the commodity is validated as
		// non-hazardous. A failure there becomes the "non-hazardous order cannot have a hazardous
		// item" violation. The temperature check on the commodity runs whether or not a booking
		// exists.
		if (hasCommodityChanges(inChanges) && getEqoiCommodity() != null) {
			EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(order);
			AbstractBooking book = AbstractBooking.resolveAbstractBookingFromEqo(eqo);
			if (book != null) {
				try {
					boolean isBkgHazardous = book.getEqoHazards() != null && book.getEqoHazards().getHazardsHazItemsVao() != null && book.getEqoHazards().getHazardsHazItemsVao().length > 0;
					if(!isBkgHazardous){
						getEqoiCommodity().validateHazards(false);
					}
				} catch (BizViolation bizViolation) {
					bv = BizViolation.create(OrdersPropertyKeys.NON_HAZ_ORDER_CANT_HAVE_HAZ_ITEM, bv, order.getEqboNbr(), getEqoiCommodity().getCmdyShortName());
				}
			}
			try {
				getEqoiCommodity().validateTempRequired(getEqoiTempRequired());
			} catch (BizViolation bizViolation) {
				bv = bizViolation.appendToChain(bv);
			}
		}
		// GP (dry) items may not take a temperature-controlled commodity or any reefer setting.
		// Each reefer field is reported only when it is part of this change and has a value.
		if (EquipIsoGroupEnum.GP.equals(getEqoiEqIsoGroup())) {
			if (inChanges.hasFieldChange(OrdersField.EQOI_COMMODITY) && getEqoiCommodity() != null && getEqoiCommodity().isTemperatureControlled()) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_NOT_ALLOWED_FOR_DRY_CONTAINER_WITH_REFRIGERATED_COMMODITY, bv, OrdersField.EQOI_EQ_ISO_GROUP, EquipIsoGroupEnum.GP, getEqoiCommodity().getCmdyId());
			}
			if (inChanges.hasFieldChange(OrdersField.EQOI_TEMP_REQUIRED) && getEqoiTempRequired() != null) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_TEMP_REQUIRED, EquipIsoGroupEnum.GP);
			}
			// getEqoiIsPowered is unboxed here, so this check relies on the powered flag being
			// non-null whenever it appears in the changes.
			if (inChanges.hasFieldChange(OrdersField.EQOI_IS_POWERED) && getEqoiIsPowered()) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_IS_POWERED, EquipIsoGroupEnum.GP);
			}
			if (inChanges.hasFieldChange(OrdersField.EQOI_CO2_REQUIRED) && getEqoiCo2Required() != null) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_CO2_REQUIRED, EquipIsoGroupEnum.GP);
			}
			if (inChanges.hasFieldChange(OrdersField.EQOI_O2_REQUIRED) && getEqoiO2Required() != null) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_O2_REQUIRED, EquipIsoGroupEnum.GP);
			}
			if (inChanges.hasFieldChange(OrdersField.EQOI_HUMIDITY_REQUIRED) && getEqoiHumidityRequired() != null) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_HUMIDITY_REQUIRED, EquipIsoGroupEnum.GP);
			}
			if (inChanges.hasFieldChange(OrdersField.EQOI_VENT_REQUIRED) && getEqoiVentRequired() != null) {
				bv = BizViolation.createFieldViolation(OrdersPropertyKeys.REEFER_DETAILS_NOT_REQUIRED_FOR_DRY_CONTAINER, bv, OrdersField.EQOI_VENT_REQUIRED, EquipIsoGroupEnum.GP);
			}
		}
		if (order != null) {
			// Any change to the dimensions or to the sample type re-checks that the sample type,
			// when set, has the same height, length and ISO group as the item.
			if (inChanges.hasFieldChange(OrdersField.EQOI_EQ_HEIGHT) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_ISO_GROUP) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_SIZE) || inChanges.hasFieldChange(OrdersField.EQOI_SAMPLE_EQUIP_TYPE)) {
				EquipType eqType = getEqoiSampleEquipType();
				if ((eqType != null) && (!getEqoiEqHeight().equals(eqType.getEqtypNominalHeight()) || !getEqoiEqSize().equals(eqType.getEqtypNominalLength()) || !getEqoiEqIsoGroup().equals(eqType.getEqtypIsoGroup()))) {
					bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH, bv, null, null);
				}
				EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
				// The duplicate-dimension check runs only when the order demands unique items per
				// line operator, the item has no sequence number, and the thread's data source is
				// not SNX.
				if (eqo.checkForOrderItemUniqueInLineOperator() && getEqoiSeqNbr() == null && !DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource())) {
					try {
						validateUniqueness(order.getEqboGkey());
					} catch (BizViolation inBizViolation) {
						bv = inBizViolation.appendToChain(bv);
					}
				}
			}
			
			// A sequence number must be unique within the order. A match that is this same item,
			// found by comparing gkeys, is not a duplicate.
			if (inChanges.hasFieldChange(OrdersField.EQOI_SEQ_NBR)) {
				//	Make sure the sequence nbr is unique
				Long seqNbr = getEqoiSeqNbr();
				if (seqNbr != null) {
					EquipmentOrderItem existingItem = findEqoItemBySequenceNbr(order, seqNbr);
					
					if (existingItem != null && !existingItem.getEqboiGkey().equals(getEqboiGkey())) {
						bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQO_SEQUENCE_NBR_DUPLICATE, bv, null, order.getEqboNbr(), order.getEqboSubType(), seqNbr);
					}
				}
			}
		}
		// Once any unit is attached to the item, its dimensions can no longer change.
		if ((inChanges.hasFieldChange(OrdersField.EQOI_EQ_HEIGHT) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_ISO_GROUP) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_SIZE)) && !(getUnitFinder().findUnitsForOrderItem(this).isEmpty())) {
			bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_HAS_ASSOCIATION, bv);
		}

		// An item with a gkey already exists, so its changes are logged against the order.
		// Equipment changes create an event chosen by the order's logical type. Commodity, OOG and
		// remarks changes are logged only for BKG and RO orders.
		if (getEqboiGkey() != null) {
			LogicalEntityEnum logicalType = order.getLogicalEntityType();
			if (hasEquipmentChanges(inChanges)) {
				FieldChanges eqfcs = getEquipmentChanges(inChanges);
				if (LogicalEntityEnum.BKG.equals(logicalType)) {	
					order.recordOrderEvent(EventEnum.EQ_UPDATE_BKG, eqfcs, getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.DO.equals(logicalType)) {	
					order.recordOrderEvent(EventEnum.EQ_UPDATE_EDO, eqfcs, getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.LO.equals(logicalType)) {
					order.recordOrderEvent(EventEnum.EQ_UPDATE_ELO, eqfcs, getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.RO.equals(logicalType)) {
					order.recordOrderEvent(EventEnum.EQ_UPDATE_RO, eqfcs, getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.ERO.equals(logicalType)) {
					order.recordOrderEvent(EventEnum.EQ_UPDATE_ERO, eqfcs, getSizeTypeHeightAndSeqNbrAsString());
				} 
			}//End of hasEquipmentChanges
			if (hasCommodityChanges(inChanges) || hasOogChanges(inChanges) || inChanges.hasFieldChange(OrdersField.EQOI_IS_OOG)) {
				FieldChanges fcs = getCommodityAndOogChanges(inChanges);
				if (LogicalEntityEnum.BKG.equals(logicalType) || LogicalEntityEnum.RO.equals(logicalType)) {	
					order.recordOrderEvent(EventEnum.COMMODITY_UPDATE_BKG, fcs, getSizeTypeHeightAndSeqNbrAsString());
				} 
			}//End of hasCommodityChanges+oogChanges
			if (inChanges.hasFieldChange(OrdersField.EQOI_REMARKS)) {
				FieldChanges notesfcs = new FieldChanges();
				notesfcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_REMARKS));
				if (LogicalEntityEnum.BKG.equals(logicalType) || LogicalEntityEnum.RO.equals(logicalType)) {	
					order.recordOrderEvent(EventEnum.BOOKING_PROPERTY_UPDATE, notesfcs, getSizeTypeHeightAndSeqNbrAsString());
				} 
			}//End of hasFieldChange
		} else {
			// For a brand-new item, the change to the parent order is rewritten from a gkey to an
			// order number before it is logged. The note then starts with "Created an Item on "
			// and a label for the order type.
			if (getEqboiOrder() != null) {//Check for new item creation
				FieldChange eqOrderChange = inChanges.getFieldChange(InventoryField.EQBOI_ORDER);
				if (eqOrderChange != null) {
					inChanges = convertGkeyToOrderNumber(eqOrderChange, inChanges);
				}
				LogicalEntityEnum logicalType = order.getLogicalEntityType();
				String eqTypeCreatedStr = "Created an Item on ";
				if (LogicalEntityEnum.BKG.equals(logicalType)) {	
					eqTypeCreatedStr = eqTypeCreatedStr + "Booking - ";
					order.recordOrderEvent(EventEnum.EQ_UPDATE_BKG, inChanges, eqTypeCreatedStr + getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.DO.equals(logicalType)) {	
					eqTypeCreatedStr = eqTypeCreatedStr + "EDO - ";
					order.recordOrderEvent(EventEnum.EQ_UPDATE_EDO, inChanges, eqTypeCreatedStr + getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.LO.equals(logicalType)) {
					eqTypeCreatedStr = eqTypeCreatedStr + "ELO - ";
					order.recordOrderEvent(EventEnum.EQ_UPDATE_ELO, inChanges, eqTypeCreatedStr + getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.RO.equals(logicalType)) {
					eqTypeCreatedStr = eqTypeCreatedStr + "Rail Order - ";
					order.recordOrderEvent(EventEnum.EQ_UPDATE_RO, inChanges, eqTypeCreatedStr + getSizeTypeHeightAndSeqNbrAsString());
				} else if (LogicalEntityEnum.ERO.equals(logicalType)) {
					eqTypeCreatedStr = eqTypeCreatedStr + "ERO - ";
					order.recordOrderEvent(EventEnum.EQ_UPDATE_ERO, inChanges, eqTypeCreatedStr + getSizeTypeHeightAndSeqNbrAsString());
				} 
			}
		}
		// Pushes the new OOG dimensions to the units already preadvised for this item, inside a
		// persistence template of its own. A dimension that is part of the change takes its new
		// value from the change. The others keep the item's current value.
		if (getEqboiGkey() != null && hasOogChanges(inChanges)) {
			final FieldChanges changes = inChanges;
			PersistenceTemplate cb = new PersistenceTemplate(ContextHelper.getThreadUserContext());
			MessageCollector innerMessages = (MessageCollector)cb.invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {
					try {
						Boolean isOogBack = changes.hasFieldChange(OrdersField.EQOI_OOG_BACK_CM);
						Boolean isOogFront = changes.hasFieldChange(OrdersField.EQOI_OOG_FRONT_CM);
						Boolean isOogLeft = changes.hasFieldChange(OrdersField.EQOI_OOG_LEFT_CM);
						Boolean isOogRight = changes.hasFieldChange(OrdersField.EQOI_OOG_RIGHT_CM);
						Boolean isOogTop = changes.hasFieldChange(OrdersField.EQOI_OOG_TOP_CM);
						Long oogBackNew = getEqoiOogBackCm();
						Long oogFrontNew = getEqoiOogFrontCm();
						Long oogRightNew = getEqoiOogRightCm();
						Long oogLeftNew = getEqoiOogLeftCm();
						Long oogTopNew = getEqoiOogTopCm();
						if(isOogBack) {
							oogBackNew = (Long)changes.getFieldChange(OrdersField.EQOI_OOG_BACK_CM).getNewValue();
						}
						if(isOogFront) {
							oogFrontNew = (Long)changes.getFieldChange(OrdersField.EQOI_OOG_FRONT_CM).getNewValue();
						}
						if(isOogRight) {
							oogRightNew = (Long)changes.getFieldChange(OrdersField.EQOI_OOG_RIGHT_CM).getNewValue();
						}
						if(isOogLeft) {
							oogLeftNew = (Long)changes.getFieldChange(OrdersField.EQOI_OOG_LEFT_CM).getNewValue();
						}
						if(isOogTop) {
							oogTopNew = (Long)changes.getFieldChange(OrdersField.EQOI_OOG_TOP_CM).getNewValue();
						}
						updateOogDetailsForAdvisedUnits(oogBackNew, oogFrontNew, oogLeftNew, oogRightNew, oogTopNew);
					} catch (BizViolation inBizViolation) {
						//transform BizViolation to warning so that validations does not get stopped.
			            MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
						inBizViolation.setSeverity(MessageLevel.WARNING);
						messageCollector.appendMessage(inBizViolation);
					}
				}
			});
			MessageCollector outerMessageCol = ContextHelper.getThreadMessageCollector();
		    List messages = innerMessages.getMessages();
		    for(int i = 0; i < messages.size(); i++){
		    	MetafieldUserMessage mess = (MetafieldUserMessage) messages.get(i);
		    	outerMessageCol.appendMessage(mess);
		    }	    
		}
		return bv;
	}

	/**
	 * @param inEqOrderChange
	 * @param inChanges
	 * @return the changes with the order gkey change replaced by an order number change
	 */
	private FieldChanges convertGkeyToOrderNumber(FieldChange inEqOrderChange, FieldChanges inChanges) {
		// Builds a change that holds order numbers instead of order entities, with null standing
		// for an order that is absent. The gkey change is removed from the caller's FieldChanges
		// object, and a new set is returned with the order-number change first and the remaining
		// changes after it.
		EqBaseOrder previousOrder = (EqBaseOrder) inEqOrderChange.getPriorValue();
		EqBaseOrder newOrder = (EqBaseOrder) inEqOrderChange.getNewValue();
		String prevOrderNbr = previousOrder != null ? previousOrder.getEqboNbr() : null;
		String newOrderNbr = newOrder != null ? newOrder.getEqboNbr() : null;
		FieldChange orderNbrChange = new FieldChange(InventoryField.EQBOI_ORDER, prevOrderNbr, newOrderNbr);
		inChanges.removeFieldChange(InventoryField.EQBOI_ORDER);
		FieldChanges alteredFieldChanges = new FieldChanges();
		alteredFieldChanges.setFieldChange(orderNbrChange);
		alteredFieldChanges.addFieldChanges(inChanges);
		return alteredFieldChanges;
	}
	
	/**
	 * @param inEqboGkey
	 * @exception com.talbero.framework.util.BizViolation
	 * Check whether the order has any existing line items that correspond to the current line item.
	 * Throw exception if the new line item is not unique.
	 */
	private void validateUniqueness(Serializable inEqboGkey) throws BizViolation {
		// Looks for another item on the same order with the same size, ISO group and height. When
		// this item has a primary key, it is excluded from the search, so editing an item never
		// matches itself.
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem").
		addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqboGkey)).
		addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, getEqoiEqSize())).
		addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, getEqoiEqIsoGroup())).
		addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, getEqoiEqHeight()));
		Object pkValue = getPrimaryKey();
		if (pkValue != null) {
			dq.addDqPredicate(PredicateFactoryBase.not(PredicateFactoryBase.pkEq(pkValue)));
		}

		if (Roastery.getHibernateApi().existsByDomainQuery(dq)) {
			throw BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_TRYING_TO_INSERT_DUP, null, null, null);
		}
	}

	/**
	 * @param inOogBack
	 * @param inOogFront
	 * @param inOogLeft
	 * @param inOogRight
	 * @param inOogTop
	 * @throws com.talbero.framework.util.BizViolation
	 * Update OOG details for the associated advised units.
	 */
	private void updateOogDetailsForAdvisedUnits(Long inOogBack, Long inOogFront, Long inOogLeft, Long inOogRight, Long inOogTop) throws BizViolation {
		// The finder's collection is read by index through an ArrayList cast. Each advised unit
		// then gets the same five OOG values, including nulls.
		Collection advisedUnits = getUnitFinder().findUnitsAdvisedForOrderItem(this);
		ArrayList unitList = (ArrayList) advisedUnits;
		if (advisedUnits != null && !advisedUnits.isEmpty()) {
			for (int i = 0; i < advisedUnits.size(); i++) {
				Unit unit = (Unit) unitList.get(i);
				unit.updateOog(inOogBack, inOogFront, inOogLeft, inOogRight, inOogTop);		
			}	
		}
	}

    /**
     * @param inEqo
     * @param inSequenceNbr
     * @return EquipmentOrderItem
     * Find EquipmentOrderItem by Order and Sequence Nbr.
     */
    @Nullable
    public static EquipmentOrderItem findEqoItemBySequenceNbr(EqBaseOrder inEqo, Long inSequenceNbr) {
    	// Returns null without a query when no sequence number is given. Otherwise it expects at
    	// most one item on the order with that number.
    	EquipmentOrderItem foundItem = null;
    	if (inSequenceNbr != null) {
    		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
			dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_SEQ_NBR, inSequenceNbr));
			dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqo.getEqboGkey()));
			foundItem = (EquipmentOrderItem) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	    }
    	return foundItem;
    }

	/**
	 * @param inHazards
	 * Attach the hazards to the EQO Line item
	 */
	public void attachHazards(Hazards inHazards) {
		// The new hazards are linked to this item's primary key. For BOOK orders with hazard
		// tracking on, the booking logs the old and the new hazards before setEqoiHazards replaces
		// them, so the first argument is still the previous value.
		if (inHazards != null) {
			inHazards.attachHazardToEntity("EquipmentOrderItem", (Long) getPrimaryKey());
		}
		if (ArgoConfig.HAZARD_TRACKING.isOn(ContextHelper.getThreadUserContext()) && EquipmentOrderSubTypeEnum.BOOK.equals(getEqboiOrder().getEqboSubType())) {
			EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
			Booking book = Booking.resolveBkgFromEqo(eqo);
			book.recordDetailedTracking(getEqoiHazards(), inHazards, null, getSizeTypeHeightAndSeqNbrAsString());
		}
		setEqoiHazards(inHazards);
	}

	/**
	 * @param inHazardItemsVao
	 * @return ValueHolder[]
	 * Remove IMDG classes already available at the booking level from the ValueObject set
	 */
	public ValueHolder[] removeBookingHazard(ValueHolder[] inHazardItemsVao) {
		// Keeps only the hazard items whose IMDG class is not already on the booking. A null input
		// gives an empty array.
		List resultVao = new ArrayList();
		if (inHazardItemsVao != null) {
			for (int j = 0; j < inHazardItemsVao.length; j++) {
				if (!this.isHazardAlreadyExistInBooking((ValueObject) inHazardItemsVao[j])) {
					resultVao.add(inHazardItemsVao[j]);
				}
			}
		}
		return (ValueHolder[]) resultVao.toArray(new ValueHolder[resultVao.size()]);
	}

	/**
	 * @param inHazardItemsVao
	 * @return ValueHolder[]
	 * Remove IMDG classes already available in the order item hazards from the ValueObject set
	 */
	public ValueHolder[] removeBookingItemHazard(ValueHolder[] inHazardItemsVao) {
		// Keeps only the hazard items whose IMDG class is not already among this item's own
		// hazards. A null input gives an empty array.
		List resultVao = new ArrayList();
		if (inHazardItemsVao != null) {
			for (int j = 0; j < inHazardItemsVao.length; j++) {
				if (!this.isHazardAlreadyExist((ValueObject) inHazardItemsVao[j])) {
					resultVao.add(inHazardItemsVao[j]);
				}
			}
		}
		return (ValueHolder[]) resultVao.toArray(new ValueHolder[resultVao.size()]);
	}
	
	/**
	 * @return String
	 */
	private String getSizeTypeHeightAndSeqNbrAsString() {	
		// Builds "label : value" pairs for size, ISO group, height and sequence number, skipping
		// any that is null and putting a comma before every pair but the size. For example, with
		// only the ISO group and sequence 3 set, the text starts with ",", and the sequence part
		// reads ",Seq Nbr : 3".
		ITranslationContext context = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
		String semicolon = " : ";
		String comma = ",";
		StringBuilder buf = new StringBuilder();	
		
		if(getEqoiEqSize() != null) {
			String sizeLabel = (String)MessageTranslatorUtils.translateParameter(context, OrdersField.EQOI_EQ_SIZE);
			buf.append(sizeLabel);
			buf.append(semicolon);
			buf.append((String)MessageTranslatorUtils.translateParameter(context,getEqoiEqSize().getDescriptionPropertyKey()));	
		}
	
		if (getEqoiEqIsoGroup() != null) {
			String isoLabel = (String)MessageTranslatorUtils.translateParameter(context, OrdersField.EQOI_EQ_ISO_GROUP);
			buf.append(comma);
			buf.append(isoLabel);
			buf.append(semicolon);
			buf.append(getEqoiEqIsoGroup().getKey());
		}
		if (getEqoiEqHeight() != null) {
			String heightLabel = (String)MessageTranslatorUtils.translateParameter(context, OrdersField.EQOI_EQ_HEIGHT);
			buf.append(comma);
			buf.append(heightLabel);
			buf.append(semicolon);
			buf.append((String)MessageTranslatorUtils.translateParameter(context,getEqoiEqHeight().getDescriptionPropertyKey()));
		}
		if (getEqoiSeqNbr() != null) {
			String seqLabel = "Seq Nbr";
			buf.append(comma);
			buf.append(seqLabel);
			buf.append(semicolon);
			buf.append(getEqoiSeqNbr());
		}
		return buf.toString();
	}

	/**
	 * @param inHazItem
	 * @return boolean
	 * Check the Hazard already available in EQBO level
	 */
	protected boolean isHazardAlreadyExistInBooking(ValueObject inHazItem) {
		// Applies only to BOOK orders. It returns true when the booking's hazards already hold an
		// item with the same IMDG class. isExist is never changed, so every other path returns
		// false.
		boolean isExist = false;
		if (EquipmentOrderSubTypeEnum.BOOK.equals(getEqboiOrder().getEqboSubType())) {
			EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
			Booking book = Booking.resolveBkgFromEqo(eqo);
			Hazards bookHzds = book.getEqoHazards();
			ImdgClass imdg = (ImdgClass) inHazItem.getFieldValue(InventoryField.HZRDI_IMDG_CLASS);
			if (bookHzds != null) {
				HazardItem found = bookHzds.findHazardItem(imdg);
				if (found != null) {
					return true;
				}
			}
		}
		return isExist;
	}

	/**
	 * @param inHazItem
	 * @return boolean
	 * Check the Hazard already available in the order item hazards
	 */
	protected boolean isHazardAlreadyExist(ValueObject inHazItem) {
		// Returns true when this item's own hazards already hold an item of the given IMDG class,
		// and false when there are no hazards.
		boolean isExist = false;
		Hazards hazards = getEqoiHazards();
		ImdgClass imdg = (ImdgClass) inHazItem.getFieldValue(InventoryField.HZRDI_IMDG_CLASS);
		if (hazards != null) {
			HazardItem found = hazards.findHazardItem(imdg);
			if (found != null) {
				return true;
			}
		}
		return isExist;
	}

	/**
	 * @param inChanges
	 * @return FieldChanges
	 * Get Equipment changes
	 **/
	private FieldChanges getEquipmentChanges(FieldChanges inChanges) {
		// Copies the same twelve fields that hasEquipmentChanges tests, so the equipment-update
		// event holds only those changes.
		FieldChanges fcs = new FieldChanges();
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_QTY));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_EQ_SIZE));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_EQ_HEIGHT));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_EQ_ISO_GROUP));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_EQ_GRADE));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_EQ_MATERIAL));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_SEQ_NBR));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_SAMPLE_EQUIP_TYPE));		
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_TALLY_LIMIT));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_RECEIVE_LIMIT));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_ACC_TYPE));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_FTR));
		return fcs;
	}

	/**
	 * @param inChanges
	 * @return boolean
	 * Returns true if there are changes to any of the equipment order item fields listed below;
	 * else false.
	 **/
	private static boolean hasEquipmentChanges(final FieldChanges inChanges) {
		// The field list must match getEquipmentChanges, or an event would be recorded that
		// carries none of the changed fields.
		return   inChanges.hasFieldChange(OrdersField.EQOI_QTY) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_SIZE)
		|| inChanges.hasFieldChange(OrdersField.EQOI_EQ_HEIGHT) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_ISO_GROUP)
		|| inChanges.hasFieldChange(OrdersField.EQOI_EQ_GRADE) || inChanges.hasFieldChange(OrdersField.EQOI_EQ_MATERIAL)
		|| inChanges.hasFieldChange(OrdersField.EQOI_SEQ_NBR) || inChanges.hasFieldChange(OrdersField.EQOI_SAMPLE_EQUIP_TYPE)
		|| inChanges.hasFieldChange(OrdersField.EQOI_TALLY_LIMIT) || inChanges.hasFieldChange(OrdersField.EQOI_RECEIVE_LIMIT)
		|| inChanges.hasFieldChange(OrdersField.EQOI_ACC_TYPE) || inChanges.hasFieldChange(OrdersField.EQOI_FTR);
	}
	/**
	 * @param inChanges
	 * @return FieldChanges
	 * Get Commodity and OOG changes
	 **/
	private FieldChanges getCommodityAndOogChanges(FieldChanges inChanges) {
		// Covers the commodity and reefer fields from hasCommodityChanges, the five OOG dimensions
		// and the OOG flag. These are the fields validateChanges logs in one commodity event.
		FieldChanges fcs = new FieldChanges();
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_COMMODITY));
		fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_COMMODITY_DESC));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_TEMP_REQUIRED));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_VENT_REQUIRED));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_VENT_UNIT));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_CO2_REQUIRED));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_O2_REQUIRED));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_HUMIDITY_REQUIRED));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_GROSS_WEIGHT));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_OOG_BACK_CM));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_OOG_FRONT_CM));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_OOG_LEFT_CM));	    
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_OOG_RIGHT_CM));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_OOG_TOP_CM));
	    fcs.setFieldChange(inChanges.getFieldChange(OrdersField.EQOI_IS_OOG));
		return fcs;
	}
	
	/**
	 * @param inChanges
	 * @return boolean
	 * Returns true if there are changes to any of the commodity fields listed below;
	 * else false.
	 **/
	private static boolean hasCommodityChanges(final FieldChanges inChanges) {
		// Gross weight counts as a commodity change here, so a weight edit alone also starts the
		// commodity hazard and temperature checks in validateChanges.
		return inChanges.hasFieldChange(OrdersField.EQOI_COMMODITY)
		|| inChanges.hasFieldChange(OrdersField.EQOI_COMMODITY_DESC)
		|| inChanges.hasFieldChange(OrdersField.EQOI_TEMP_REQUIRED)
		|| inChanges.hasFieldChange(OrdersField.EQOI_VENT_REQUIRED)
		|| inChanges.hasFieldChange(OrdersField.EQOI_VENT_UNIT)
		|| inChanges.hasFieldChange(OrdersField.EQOI_CO2_REQUIRED)
		|| inChanges.hasFieldChange(OrdersField.EQOI_O2_REQUIRED)
		|| inChanges.hasFieldChange(OrdersField.EQOI_HUMIDITY_REQUIRED)
		|| inChanges.hasFieldChange(OrdersField.EQOI_GROSS_WEIGHT);
	}

	/**
	 * @param inChanges
	 * @return boolean
	 * Returns true if there are changes to any of the oog fields listed below;
	 * else false.
	 **/
	private static boolean hasOogChanges(final FieldChanges inChanges) {
		// Only the five dimension fields count here. A change to the explicit OOG flag is tested
		// on its own in validateChanges.
		return  inChanges.hasFieldChange(OrdersField.EQOI_OOG_BACK_CM)
		|| inChanges.hasFieldChange(OrdersField.EQOI_OOG_FRONT_CM)
		|| inChanges.hasFieldChange(OrdersField.EQOI_OOG_LEFT_CM)
		|| inChanges.hasFieldChange(OrdersField.EQOI_OOG_RIGHT_CM)
		|| inChanges.hasFieldChange(OrdersField.EQOI_OOG_TOP_CM);
	}

	/**
	 * @return BizViolation
	 */
	@Override
	public BizViolation validateDeletion() {
		// Collects every reason that blocks deletion instead of stopping at the first: advised
		// units, reserved units, any unit still attached, and gate truck transactions that refer
		// to the item's primary key.
		BizViolation bv = super.validateDeletion();
		ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
		if (!(getUnitFinder().findUnitsAdvisedForOrderItem(this).isEmpty())) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_PREADVISED_SHOULD_NOT_ALLOW_DELETE, bv, null, null);
		}
		if (!getOrderItemReservedUnits().isEmpty()) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_RESERVED_SHOULD_NOT_ALLOW_DELETE, bv, null, null);
		}

		// check for any units still attached to this order item (tbd, reserved, or others)
		Collection units = getUnitFinder().findUnitsForOrderItem(this);
		// The advised and reserved units are also counted here, so an item with those gets this
		// violation too. Each attached unit is logged at WARN before the violation is added.
		if (!units.isEmpty()) {
			// log the units that are still attached
			if (LOGGER.isEnabledFor(Level.WARN)) {
                for (final Object unit1 : units) {
                    Unit unit = (Unit) unit1;
                    LOGGER.warn("validateDeletion: " + unit + " is still attached in attempt to delete " + this);
                }
			}
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVED_SHOULD_NOT_ALLOW_DELETE, bv, null, null);
		}
		String tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(getPrimaryKey());
		if (tranNbrs != null) {
			bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__DELETE_EQOI_REFERENCED_BY_GATE_TRANSACTION, bv, tranNbrs);
		}
		return bv;
	}

	/**
	 * @return Collection
	 */
	public Collection getOrderItemReservedUnits() {
		return getUnitFinder().findUnitsReservedForOrderItem(this);
	}

	/**
	 * @return Collection
	 */
	public Collection getOrderItemDeliveredUnits() {
		return getUnitFinder().findUnitsDeliveredForOrderItem(this);
	}

	/**
	 * @return int
	 */
	public int getOrderItemReservedUnitsCount() {
		return getUnitFinder().findUnitsReservedCount(this);
	}

	/**
	 * @return int
	 */
	public int getOrderItemDeliveredUnitsCount() {
		return getUnitFinder().findUnitsDeliveredCount(this);
	}

	/**
	 * @return Collection
	 */
	public Collection getOrderItemTbdUnits() {
		return getUnitFinder().findTbdUnitsForOrderItem(this);
	}

    /**
     * get calculated dispatch limit based on tally limit if present or quantity
     * @return
     */
    private int getCalculatedDispatchLimit() {
        // The tally limit wins when it is set, otherwise the quantity is used. For example, limit
        // null with quantity 10 gives 10.
        final Long tallyLimit = getEqoiTallyLimit();
        return tallyLimit != null ? tallyLimit.intValue() : getEqoiQty().intValue();
    }

    /**
     * Checks to see if sum of reserved (incremental) + dispatched equals tally limit if present or quantity
     * @return
     */
	public boolean isReservedAndDispatchedTallyLimitReached() {
		// With the EDO tally-out setting on, an EDO counts tally out plus reserved units.
		// Otherwise only the delivered part of the tally counts, as min(tally, delivered) plus
		// reserved. For example, tally 4, delivered 3, reserved 2 and limit 5 give 3 + 2 = 5 >= 5,
		// so the limit is reached.
		boolean isValidateTallyOutOnly = OrdersConfig.EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT.isOn(ContextHelper.getThreadUserContext());
		int eqoiQtyReserved = getOrderItemReservedUnitsCount();
        int eqoiQtyDelivered = getOrderItemDeliveredUnitsCount();
        int eqoiTally = getEqoiTally().intValue();
		if (isValidateTallyOutOnly && EquipmentOrderSubTypeEnum.EDO.equals(getSubType())){
            return (eqoiTally + eqoiQtyReserved) >= getCalculatedDispatchLimit();
        } else {
			int amountReservedAndTally = Math.min(eqoiTally, eqoiQtyDelivered) + eqoiQtyReserved;
            return amountReservedAndTally >= getCalculatedDispatchLimit();
		}
	}

	/**
	 * Checks to see if dispatch has reached the tally limit if present or quantity
	 * @return
	 */
    public boolean isDispatchedTallyLimitReached() {
        // Looks only at the tally out against the dispatch limit. For example, limit 5 with tally
        // 5 is reached.
        return getCalculatedDispatchLimit() <= getEqoiTally().intValue();
    }

    /**
     * Checks to see if receive reached the receive limit if present or quantity
     * @return
     */
    public boolean isReceiveLimitReached() {
		// Compares the received count with the receive limit, or with the quantity when no limit
		// is set. A receive limit of 0 is always reached.
		Long eqoiTallyReceive = getEqoiTallyReceive();
	    if (getEqoiReceiveLimit() != null) {	    
	        return getEqoiReceiveLimit().intValue() <= eqoiTallyReceive.intValue();
		} else {
	        return getEqoiQty().intValue() <= eqoiTallyReceive.intValue();
	    }
	}

	/**
	 * Checks to see if the received units have reached the quantity
	 * @return
	 */
	public boolean isReceiveLimitReachedForDispatch() {
		// Ignores the receive limit and compares the received count with the quantity alone. With
		// quantity 0 this is always true.
		return getEqoiQty().intValue() <= getEqoiTallyReceive().intValue();	    
	}


    /**
     * @throws com.talbero.framework.util.BizViolation
     */
	private void validateQtyForPreadviseReached() throws BizViolation {
		// Throws when the count of advised or received units has already reached the quantity. For
		// example, quantity 2 with 2 such units throws, so another preadvise would go over the
		// quantity.
		long eqoiQty = getEqoiQty();
		int preadvisedOrReceivedQty = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(this).size();
		EqBaseOrder eqBaseOrder = getEqboiOrder();
		String order = eqBaseOrder != null ? eqBaseOrder.getEqboNbr() : null;
		if (eqoiQty <= preadvisedOrReceivedQty) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY, null, order, null);
		}
	}

	/**
	 * @return boolean
	 * Checks to see if received + preadvised equals quantity
	 */
	public boolean isPreadvisedAndReceiveLimitReached() {
		// Turns the violation from validateQtyForPreadviseReached into a boolean, so true means no
		// further unit may be preadvised.
		try {
			validateQtyForPreadviseReached();
		} catch (BizViolation inBizViolation) {
			return true;
		}
		return false;
	}

    /**
     * @param inCheckLimit
     * @param inIncludeReservedInTallyCheck
     * @throws BizViolation
     */
    public void validateEmptyDispatch(boolean inCheckLimit, boolean inIncludeReservedInTallyCheck) throws BizViolation {
		// Flush pending changes before counting.
		HibernateApi.getInstance().flush();
		BizViolation bv = null;

		// Checks to see if Dispatch has reached Qty
        boolean tallyReached = inIncludeReservedInTallyCheck ? isReservedAndDispatchedTallyLimitReached() : isDispatchedTallyLimitReached();
		if (inCheckLimit && tallyReached) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET, bv, null);
		}

		EquipmentOrder eqo = (EquipmentOrder) HibernateApi.getInstance().downcast(getEqboiOrder(), EquipmentOrder.class);
		EquipmentOrderSubTypeEnum eqoSubType = eqo.getEqboSubType();
		// For BOOK orders, dispatch is also blocked once the received count reaches the quantity.
		// Both violations are chained and thrown together.
		if (eqoSubType.equals(EquipmentOrderSubTypeEnum.BOOK) && isReceiveLimitReachedForDispatch()) {
			bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_RECEIVE_QTY_MET, bv, null);
		}
		if (bv != null) {
			throw bv;
		}
	}

	/**
	 * @param inComplex
	 * @param inEq
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateEqPositionOkForPreadvise(Complex inComplex, Equipment inEq) throws BizViolation {
		// Refuses to preadvise equipment whose attached unit in the complex is not an import and
		// sits in the yard. For example, an export unit already in the yard gives the "already
		// received" violation.
		Unit unit = getUnitFinder().findAttachedUnit(inComplex, inEq);
		if (unit != null && !(unit.getUnitCategory().equals(UnitCategoryEnum.IMPORT))) {
			if (LocTypeEnum.YARD.equals(unit.findCurrentPosition().getPosLocType())) {
				throw BizViolation.create(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED, null, inEq.getEqIdFull());
			}
		}
	}

	/**
	 * Public copy of this item with the tally reset to 0
	 * @return
	 */
	public EquipmentOrderItem deepClone() {
		// Makes a copy with a tally of 0 and, through clone, no primary key. The item's other
		// field values are carried over.
		EquipmentOrderItem copy = this.clone();
		copy.setEqoiTally(0L);
		return copy;
	}

	@Override
	protected EquipmentOrderItem clone() {
		try {
			EquipmentOrderItem copy = (EquipmentOrderItem) super.clone();
			// The primary key is cleared so that the copy does not keep the identity of the item
			// it came from.
			copy.setPrimaryKey(null);
			return copy;
		} catch (final CloneNotSupportedException e) {
			LOGGER.error("This should not occur since we implement Cloneable");
			throw BizFailure.wrap(e);
		}
	}
	
	/**
	 * @param inUnit
	 * @throws BizViolation
	 */
	public void preadviseUnit(Unit inUnit) throws BizViolation {
		// Uses the order's vessel visit as the outbound visit, and turns on both the received-unit
		// check and the line-operator check.
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		preadviseUnit(inUnit, eqo.getEqoVesselVisit(), true);
	}	
	
	/**
	 * @param inUnit
	 * @param inOutboundVisit
	 * @param inIsValidateUnitReceived
	 * @throws BizViolation
	 */
	public void preadviseUnit(Unit inUnit, CarrierVisit inOutboundVisit, boolean inIsValidateUnitReceived) throws BizViolation {
		preadviseUnit(inUnit, inOutboundVisit, inIsValidateUnitReceived, true);
	}

	/**
	 * @param inUnit
	 * @param inOutboundVisit
	 * @param inIsValidateUnitReceived
	 * @param inIsToValidateLine
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void preadviseUnit(Unit inUnit, CarrierVisit inOutboundVisit, boolean inIsValidateUnitReceived, boolean inIsToValidateLine) throws BizViolation {
		// Validates in this order: quantity, freight kind, line operator, visit state or yard
		// position, latest date. Only then does it assign the unit to this item and advise it to a
		// facility. Any failing check throws before the unit changes.
		if (inUnit == null) {
			throw BizFailure.create("Invalid method call: preadviseEq called with 'null' unit reference.");
		}
		UnitEquipment unitEquipment = inUnit.getUnitPrimaryUe();
		if (unitEquipment != null) {
			// ERO orders look at the unit's arrival item, every other subtype at its departure
			// item. The quantity check is skipped when the unit already points at this item, so
			// preadvising the same unit again does not count it twice.
			EqBaseOrderItem unitOrderItem = (EquipmentOrderSubTypeEnum.ERO.equals(getEqboiOrder().getEqboSubType())) ? unitEquipment.getUeArrivalOrderItem() : unitEquipment.getUeDepartureOrderItem();
			if (unitOrderItem == null || !unitOrderItem.getEqboiGkey().equals(getEqboiGkey())) {
				validateQtyForPreadviseReached();
			}
		}
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		Complex complex = eqo.getEqoComplex();
		//Throw Violation when Freight Kind of Eq doesn't match with Order

		if(!(inUnit.getUnitFreightKind().equals(eqo.getEqoEqStatus()))){
            throw BizViolation.create(OrdersPropertyKeys.PREADVISE_FREIGHT_KIND_DOES_NOT_MATCHING,null,inUnit.getUnitId(),
                    inUnit.getUnitFreightKind(),eqo.getEqoEqStatus());
        }

		if (inIsToValidateLine) {	
			boolean isEquipUseAllowed = getPoolManager().eqUseAllowed(complex, eqo.getEqoLine(), null, inUnit.getPrimaryEq());
			if (!isEquipUseAllowed) {
				String operatorId = "n/a";
				ScopedBizUnit eqOperator = inUnit.getUnitPrimaryUe().getUeEqOperator();
				if (eqOperator != null) {
					operatorId = eqOperator.getBzuId();
				}
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_PREADVISE, null, operatorId, eqo.getEqoLine().getBzuId());
			}
		}
		// The thread's facility comes first, then the outbound visit's facility.
		Facility fcy = ContextHelper.getThreadFacility();
		if (fcy == null && inOutboundVisit != null) {
			fcy = inOutboundVisit.getCvFacility();
		}
		UnitFacilityVisit ufv;
		// From EDI or without a facility, take any active UFV.
		if (!ContextHelper.getThreadDataSource().getKey().startsWith(EDI_DATASOURCE_PREFIX) && fcy != null) {
			ufv = inUnit.getUfvForFacilityLiveOnly(fcy);
		} else {
			ufv = inUnit.getUnitActiveUfvNowActive();
			// Fall back to the first UFV that is not complete
			if (ufv == null) {
				Set ufvSet = inUnit.getUnitUfvSet();
				if (ufvSet != null) {
                    for (final Object anUfvSet : ufvSet) {
                        UnitFacilityVisit testUfv = (UnitFacilityVisit) anUfvSet;
                        if (!testUfv.isComplete()) {
                            ufv = testUfv;
                            break;
                        }
                    }
				}
			}
			if (fcy == null && ufv != null) {
				fcy = ufv.getUfvFacility();
			}
		}

		// Orders other than ELO refuse units whose visit is already past the S20_INBOUND state,
		// unless the caller turns that check off. ELO orders instead require the unit to be in the
		// yard.
		if (!EquipmentOrderSubTypeEnum.ELO.equals(eqo.getEqboSubType())) {
			if ((ufv != null) && (ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)) && inIsValidateUnitReceived) {
				throw BizViolation.create(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED, null, inUnit.getUnitId());
			}
		} else {
			if (!LocTypeEnum.YARD.equals(inUnit.findCurrentPosition().getPosLocType())) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ELO_CONTAINER_NOT_IN_YARD, null);
			}
		}

		validateLatestDate(eqo, inUnit.getUnitId());
		inUnit.assignToOrder(this, inUnit.getPrimaryEq());
        // A unit with no visit or no arrival position is advised as arriving on the complex's
        // generic truck visit.
        LocPosition arrivalPos = ufv != null ? ufv.getUfvArrivePosition() : null;
        if (null == arrivalPos) {
			CarrierVisit genTruckVisit = CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
            arrivalPos = LocPosition.createTruckPosition(genTruckVisit, null, null);
        }
        inUnit.adviseToFacility(fcy, arrivalPos, inOutboundVisit);
	}

	/**
	 * @param inPreadvisedUnit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void cancelPreadvise(Unit inPreadvisedUnit) throws BizViolation {
		// Cancels the preadvise on the unit first and then records the UNIT_CANCEL_PREADVISE
		// service event for it.
		inPreadvisedUnit.cancelPreadvise();
		getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE, inPreadvisedUnit);//Call this to record event
	}

	/**
	 * @param inPreadvisedUnit
	 * @param inFacility
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void cancelPreadvise(Unit inPreadvisedUnit, Facility inFacility) throws BizViolation {
		// Same as the one-argument form, but the cancel is limited to the given facility.
		inPreadvisedUnit.cancelPreadvise(inFacility);
		getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE, inPreadvisedUnit); //Call this to record event
	}

	/**
	 * @param inEquipment
	 * @exception com.talbero.framework.util.BizViolation when Primary unit ufv can not be found.
	 * Reserve Equipment
	 */
	public void reserveEq(Equipment inEquipment) throws BizViolation {
		// Passes a null facility, so reserveEq falls back to the order's facility and then to the
		// thread's facility.
		reserveEq(inEquipment, null);
	}

	/**
	 * @param inEquipment
	 * @param inFacility
     * @throws BizViolation
     */
	public void reserveEq(Equipment inEquipment, Facility inFacility) throws BizViolation {
		// Looks for an active unit in the order's complex, then for a preadvised one at the
		// facility. For SNX data the method returns quietly when no unit with primary equipment is
		// found. Other sources get a violation.
		String eqIdFull = inEquipment.getEqIdFull();
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		Complex complex = eqo.getEqoComplex();
		if (inFacility == null) {
			inFacility = eqo.getEqoFacility() != null ? eqo.getEqoFacility() : ContextHelper.getThreadFacility();
		}
		Unit unit = getUnitFinder().findActiveUnit(complex, inEquipment);
		if (unit == null) {
			UnitFacilityVisit ufv = getUnitFinder().findPreadvisedUnit(inFacility, inEquipment);
			unit = ufv == null ? null : ufv.getUfvUnit();
		}
		if ((unit == null) || (unit.getUnitPrimaryUe() == null)) {
			if (DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource())) {
				return;
			}
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_EQUIP_NOT_IN_USE_FOR_COMPLEX, null, eqIdFull);
		}

		// Now 'reserve' the unit
		String fcyId = "";
		// The facility ID stays empty when no facility is known and appears only in the violation
		// message. A unit with no visit cannot be reserved.
		UnitFacilityVisit ufv;
		if (inFacility != null) {
			ufv = unit.getUfvForFacilityLiveOnly(inFacility);
			fcyId = inFacility.getFcyId();
		} else {
			ufv = unit.getUnitActiveUfvNowActive();
		}
		if (ufv == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_NO_UFV, null, eqIdFull, fcyId);
		}

		reservePrimaryEquipmentByUfv(ufv, inFacility);

		//Put the reservation information to Equipment Order History.
		EventEnum eventEnum = EventEnum.EQ_RESERVE_BKG;
		if(eqo != null && EquipmentOrderSubTypeEnum.EDO.equals(eqo.getEqboSubType())){
			eventEnum = EventEnum.EQ_RESERVE_EDO;
		}
		getEqboiOrder().recordOrderEvent(eventEnum, null, eqIdFull);
	}

	/**
	 * @param inUfv
	 * @param inEqoComplex
	 * @throws com.talbero.framework.util.BizViolation
	 * Reserve primary equipment
	 */
	public void reservePrimaryEquipmentByUfv(UnitFacilityVisit inUfv, Complex inEqoComplex) throws BizViolation {
		// Passes a null facility but keeps the given complex for the line-operator check.
		reservePrimaryEquipmentByUfv(inUfv, null, inEqoComplex);
	}


    /**
     * Reserve primary equipment in the complex of the given facility
     * @param inUfv
     * @param inFacility
     * @throws BizViolation
     */
	public void reservePrimaryEquipmentByUfv(UnitFacilityVisit inUfv, Facility inFacility) throws BizViolation {
		// Derives the complex from the facility, so a null facility also gives a null complex.
		reservePrimaryEquipmentByUfv(inUfv, inFacility, inFacility == null ? null : inFacility.getFcyComplex());
	}
	
	/**
	 * @param inUfv
	 * @param inFacility
	 * @param inComplex
	 * @throws com.talbero.framework.util.BizViolation
	 * Reserve primary equipment
	 */
	private void reservePrimaryEquipmentByUfv(UnitFacilityVisit inUfv, Facility inFacility, Complex inComplex) throws BizViolation {

		// For EDO items, a non-zero minimum safe weight must not exceed the unit equipment's safe
		// weight. For example, minimum 30000 against 28000 on the unit throws. A minimum of 0 or
		// null skips the check.
		Double eqoiSafeWeightMin = getEqoiSafeWeightMin();
		Double unitSafeWeight = null;
		if (inUfv.getUfvUnit().getUnitEquipment() != null) {
			unitSafeWeight = inUfv.getUfvUnit().getUnitEquipment().getEqSafeWeightKg();
		}
		Double zero = 0d;
		if(EquipmentOrderSubTypeEnum.EDO.equals(getSubType()) && eqoiSafeWeightMin != null && unitSafeWeight != null && !eqoiSafeWeightMin.equals(zero) && eqoiSafeWeightMin > unitSafeWeight) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_SAFE_WEIGHT_LESSER_THAN_ORDER_ITEM_SAFE_WT_MIN, null, unitSafeWeight, eqoiSafeWeightMin);
		}
		EqBaseOrder parentOrder = getEqboiOrder();
		EquipmentOrderSubTypeEnum orderSubType = parentOrder.getEqboSubType();
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(parentOrder);
		// EDO and ELO orders that name a facility accept only a visit at that facility.
		if ((((eqo.getEqoFacility() != null) && (EquipmentOrderSubTypeEnum.EDO.equals(orderSubType))) || ((eqo.getEqoFacility() != null) && (EquipmentOrderSubTypeEnum.ELO.equals(orderSubType)))) && !(inUfv.getUfvFacility().equals(eqo.getEqoFacility()))) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_NO_UFV, null, inUfv.getPrimaryEqId(), eqo.getEqoFacility().getFcyId());
		}

		// BOOK and EDO orders dispatch equipment and are checked against the dispatch limit. Every
		// other subtype receives equipment and is checked against the receive limit.
		EqTypeGroupKindEnum unitDirection;
		if (EquipmentOrderSubTypeEnum.BOOK.equals(orderSubType) || EquipmentOrderSubTypeEnum.EDO.equals(orderSubType)) {
			unitDirection = EqTypeGroupKindEnum.DISPATCH;			
		} else {
			unitDirection = EqTypeGroupKindEnum.RECEIVE;
		}
		if ((isReservedAndDispatchedTallyLimitReached() && EqTypeGroupKindEnum.DISPATCH.equals(unitDirection)) || (isReceiveLimitReached() && EqTypeGroupKindEnum.RECEIVE.equals(unitDirection))) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_WITH_EXCEEDED_TALLY_LIMIT, null);
		}
		Unit unit = inUfv.getUfvUnit();
		UnitEquipment primUE = unit.getUnitPrimaryUe();
		if (primUE == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_NO_PRIMARY_EQUIP, null, unit.getUnitId());
		}
		Equipment equipment = primUE.getUeEquipment();
		String inEqIdFull = equipment.getEqIdFull();

		// Validate if ContainerId is already Reserved.
		EqBaseOrderItem eqoi = primUE.getUeDepartureOrderItem();
		// Equipment whose departure item belongs to an ERO order skips the already-reserved check.
		// Any other departure item makes validateEquipmentAlreadyReserved throw.
		if(null != eqoi && !EquipmentOrderSubTypeEnum.ERO.equals(eqoi.getEqboiOrder().getEqboSubType())) {
			validateEquipmentAlreadyReserved(primUE);
		}
		if (!unit.getUnitFreightKind().equals(FreightKindEnum.MTY)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_IS_NOT_EMPTY, null, inEqIdFull);
		}
		UnitVisitStateEnum ufvVisitState = inUfv.getUfvVisitState();
		// The visit must be ACTIVE or ADVISED. SNX data is exempt from this rule.
		if (!(DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource())) && !(UnitVisitStateEnum.ACTIVE.equals(ufvVisitState)) && !(UnitVisitStateEnum.ADVISED.equals(ufvVisitState))) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_VISIT_STATE, null, inEqIdFull);
		}
		validateUnitEquipmentConformsToOrderItem(primUE, unitDirection);
		OrdersFinder ordersFinder = (OrdersFinder)Roastery.getBean("ordersFinder");
		// The order is fetched again by gkey before the latest-date and line-operator checks read
		// from it.
		EquipmentOrder order = ordersFinder.findEquipmentOrderByGkey(getEqboiOrder().getEqboGkey());
		validateLatestDate(order, inEqIdFull);
		boolean isEquipUseAllowed = false;

		// A violation raised while checking equipment use is treated the same as "not allowed".
		// The caller then gets the operator-mismatch message instead.
		try{
			isEquipUseAllowed = getPoolManager().eqUseAllowed(inComplex, order.getEqoLine(), null, equipment);
		}catch(BizViolation e)
		{
			isEquipUseAllowed=false;
		}

		if (!isEquipUseAllowed) {
			String operatorId = null;
			ScopedBizUnit equipmentOperator = primUE.getUeEqOperator();
			if (equipmentOperator != null) {
				operatorId = equipmentOperator.getBzuId();
			}
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_RESERVE, null, operatorId, order.getEqoLine().getBzuId(), unit.getUnitId());
		}
		// ELO reservation routes the unit to the order's vessel visit, load port and discharge
		// ports, sets the outbound visit, and makes a non-transship unit an export.
		if (EquipmentOrderSubTypeEnum.ELO.equals(orderSubType)) {
			// Route the unit to the order's vessel visit and ports.
			Routing rtg = unit.getUnitRouting();
			CarrierVisit eqoVesselVisit = order.getEqoVesselVisit();
			rtg.setRtgDeclaredCv(eqoVesselVisit);
			rtg.setRtgPOD1(order.getEqoPod1());
			rtg.setRtgPOD2(order.getEqoPod2());
			rtg.setRtgPOL(order.getEqoPol());
			rtg.setRtgOPT1(order.getEqoPodOptional());
			UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
			reroutePoster.updateRouting(unit, rtg);
			inUfv.setUfvObCv(eqoVesselVisit.getCvGkey());
			if (!(UnitCategoryEnum.TRANSSHIP.equals(unit.getUnitCategory()))) {
				unit.updateCategory(UnitCategoryEnum.EXPORT);
			}
		} else {
			// Rail orders always go out on the generic railcar visit. Any other subtype switches
			// to the generic truck visit only when no intended outbound visit exists or its
			// carrier mode is UNKNOWN.
			CarrierVisit ufvIntendedObCv = inUfv.getUfvIntendedObCv();
			if (EquipmentOrderSubTypeEnum.RAIL.equals(orderSubType)) {
				inUfv.updateObCv(CarrierVisit.getGenericRailcarVisit(inComplex));
			} else if (ufvIntendedObCv == null || LocTypeEnum.UNKNOWN.equals(ufvIntendedObCv.getCvCarrierMode())) {
				inUfv.updateObCv(CarrierVisit.getGenericTruckVisit(inComplex));
			}
			if (EquipmentOrderSubTypeEnum.BOOK.equals(orderSubType) || EquipmentOrderSubTypeEnum.RAIL.equals(orderSubType)) {
				AbstractBooking bkg = AbstractBooking.resolveAbstractBookingFromEqo(order);
				// A domestic booking turns the reserved unit domestic when it is not domestic
				// already.
				if (UnitCategoryEnum.DOMESTIC.equals(bkg.getEqoCategory()) && !(UnitCategoryEnum.DOMESTIC.equals(unit.getUnitCategory()))) {
					unit.updateCategory(UnitCategoryEnum.DOMESTIC);
				}
			}
			//Update Agent from EquipmentOrder to Unit while reserving;
			if (eqo != null && eqo.getEqoAgent() != null && unit.getUnitAgent1() == null) {
				unit.setFieldValue(UnitField.UNIT_AGENT1, eqo.getEqoAgent());
			}
		}
		// The unit is reserved before the UNIT_RESERVE event is verified. A refusal throws after
		// reserveForOrder has already run, and the event is recorded only when it is allowed.
		unit.reserveForOrder(this, equipment, inFacility);
		ServicesManager sm = (ServicesManager)Roastery.getBean("servicesManager");
		EventEnum service = EventEnum.UNIT_RESERVE;
		BizViolation bv = sm.verifyEventAllowed(service, unit);
		if(bv != null){
			throw bv;
		}
		getEquipmentOrderManager().recordService(EventEnum.UNIT_RESERVE, unit);
	}

	/**
	 * @param inEqo
	 * @param inEqId
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateLatestDate(EquipmentOrder inEqo, String inEqId) throws BizViolation {
		// Applies only to EDO and ERO orders with a latest date. A time later on the same day, in
		// the user's time zone, is still accepted. For example, a latest date at 10:00 with a
		// reservation at 18:00 the same day passes, while the next day throws.
		if (inEqo != null) {
			if(EquipmentOrderSubTypeEnum.EDO.equals(inEqo.getEqboSubType()) || EquipmentOrderSubTypeEnum.ERO.equals(
					inEqo.getEqboSubType())) {
				Date latestDate = inEqo.getEqoLatestDate();
				Date timeNow = ArgoUtils.timeNow();
				if ((latestDate != null) && (timeNow.after(latestDate))) {
					if(!DateUtil.isSameDay(latestDate, timeNow,
							ContextHelper.getThreadUserTimezone())) {
						throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TOO_LATE_TO_RESERVE_EQUIPEMNT, null, latestDate, inEqId);
					}
				}
			}
		}
	}

	/**
	 * @param inUnitEquipment
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateEquipmentAlreadyReserved(UnitEquipment inUnitEquipment) throws BizViolation {
		// Any departure item already on the unit equipment throws. The message tells whether the
		// reservation belongs to this item or to another one.
		if (inUnitEquipment != null) {
			EqBaseOrderItem eqoi = inUnitEquipment.getUeDepartureOrderItem();
			if (eqoi != null) {
				String eqId = inUnitEquipment.getUeEquipment().getEqIdFull();
				if(eqoi.equals(this)) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ORDER, null, eqId);
				} else {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
				}
			}
		}
	}

	/**
	 * @param inReservedUnit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void cancelReservation(Unit inReservedUnit) throws BizViolation {
		// ELO cancellation also turns the unit into storage, clears its ports and carrier service,
		// and points the declared and outbound visit at the complex's generic carrier visit. Every
		// subtype records the UNIT_CANCEL_RESERVE event.
		inReservedUnit.cancelReservation();
		EqBaseOrder ebo = getEqboiOrder();
		EquipmentOrderSubTypeEnum subType = ebo.getEqboSubType();
		if (EquipmentOrderSubTypeEnum.ELO.equals(subType)) {
			inReservedUnit.updateCategory(UnitCategoryEnum.STORAGE);
			Routing routing = new Routing();
			routing.setRtgPOL(null);
			routing.setRtgPOD1(null);
			routing.setRtgPOD2(null);
			routing.setRtgOPT1(null);
			routing.setRtgOPT2(null);
			routing.setRtgOPT3(null);
			routing.setRtgCarrierService(null);
			routing.setRtgDeclaredCv(CarrierVisit.getGenericCarrierVisit(ContextHelper.getThreadComplex()));
			UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
			UnitFacilityVisit ufv = inReservedUnit.getUnitActiveUfvNowActive();
			if (null != ufv) {
				CarrierVisit cv = CarrierVisit.getGenericCarrierVisit(ContextHelper.getThreadComplex());
				ufv.updateObCv(cv);
			}
			reroutePoster.updateRouting(inReservedUnit, routing);
		}
		getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_RESERVE, inReservedUnit); //Call this to record event;
	}

	/**
	 * @param inEquipment
	 * @param inGroupKind
	 * @exception com.talbero.framework.util.BizViolation when the type or material don't match
	 * Check the equipment defined characteristics to see if they
	 * are acceptable to the order item constraints.
	 */
	public void validateEquipmentConformsToOrderItem(Equipment inEquipment, EqTypeGroupKindEnum inGroupKind) throws BizViolation {
		// Runs both the type and the material checks and chains their violations, so the caller
		// sees every mismatch in one throw.
		BizViolation bv = null;
		try {
			validateEqType(inEquipment, inGroupKind);
		} catch (BizViolation bizViolation) {
			bv = bizViolation.appendToChain(bv);
		}
		try {
			validateEqMaterial(inEquipment);
		} catch (BizViolation bizViolation) {
			bv = bizViolation.appendToChain(bv);
		}
		if (bv != null) {
			throw bv;
		}
	}

	/**
	 * @param inUnitEquipment
	 * @param inGroupKind
	 * @exception com.talbero.framework.util.BizViolation when the type, material or grade don't match
	 * Check the unit equipment defined characteristics to see if they
	 * are acceptable to the order item constraints.
	 */
	public void validateUnitEquipmentConformsToOrderItem(UnitEquipment inUnitEquipment, EqTypeGroupKindEnum inGroupKind) throws BizViolation {
		// Adds the grade check to the type and material checks and throws the combined chain only
		// when at least one failed.
		BizViolation bv = null;
		try {
			validateEquipmentConformsToOrderItem(inUnitEquipment.getUeEquipment(), inGroupKind);
		} catch (BizViolation inBizViolation) {
			bv = inBizViolation;
		}
		try {
			validateUnitEquipmentGrade(inUnitEquipment);
		} catch (BizViolation bizViolation) {
			bv = bizViolation.appendToChain(bv);
		}
		if (bv != null) {
			throw bv;
		}
	}

	/**
	 * @param inEq
	 * @exception com.talbero.framework.util.BizViolation when material doesn't match
	 * Throw an exception if the specified equipment material does
	 * not match the order item equipment material.
	 */
	public void validateEqMaterial(Equipment inEq) throws BizViolation {
		// A null or UNKNOWN material on the item accepts any equipment material. Otherwise the two
		// must be equal.
		EquipMaterialEnum equipMaterial = inEq.getEqMaterial();
		EquipMaterialEnum orderMaterial = getEqoiEqMaterial();
		if ((orderMaterial != null) && !EquipMaterialEnum.UNKNOWN.equals(orderMaterial) && !equipMaterial.equals(orderMaterial)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_MATERIAL_INVALID, null, equipMaterial, orderMaterial, inEq.getEqIdFull());
		}
	}

	/**
	 * Validate Equipment Type
	 * @param inEquipment
	 * @param inGroupKind
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateEqType(Equipment inEquipment, EqTypeGroupKindEnum inGroupKind) throws BizViolation {
		// A type that does not match is accepted only when the order allows substitution and the
		// line has a substitution from the equipment's type to the type built from the item's
		// dimensions with the equipment's class. bv is always null in this method, so each throw
		// starts a new chain.
		BizViolation bv = null;
		if (inEquipment != null) {
			EquipType eqEquipType = inEquipment.getEqEquipType();
			EquipNominalHeightEnum equipHeight = eqEquipType.getEqtypNominalHeight();
			EquipNominalLengthEnum equipLength = eqEquipType.getEqtypNominalLength();
			EquipIsoGroupEnum equipIsoGroup = eqEquipType.getEqtypIsoGroup();
			if (!equipTypeMatchesOrderType(equipHeight, equipLength, equipIsoGroup)) {
				EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
				if (eqo.getEqoPreventTypeSubst() != null && eqo.getEqoPreventTypeSubst()) {
			         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH, (Throwable) null, bv, null, new Object[] {inEquipment.getEqIdFull(), equipLength.getDescriptionPropertyKey(), equipIsoGroup.getKey(), equipHeight.getDescriptionPropertyKey()});
				}
				// When no equipment type exists for the item's dimensions and the equipment's
				// class, containsType stays false and the substitution violation is thrown.
				EquipType subEqType = EquipType.findEquipType(getEqoiEqHeight(), getEqoiEqIsoGroup(), getEqoiEqSize(), eqEquipType.getEqtypClass());
				boolean containsType = false;
				if (subEqType != null) {
					containsType = getOrdersFinder().hasSubstitutions(eqo.getEqoLine(), eqEquipType, subEqType , inGroupKind);
				}
				if (containsType) {
					return;
				} else {
			         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQO_TYPE_AND_SUBSTITUTION_TYPE_DO_NOT_MATCH, (Throwable) null, bv, null, new Object[] {inEquipment.getEqIdFull(), translate(equipLength.getDescriptionPropertyKey()), equipIsoGroup.getKey(), translate(equipHeight.getDescriptionPropertyKey()),translate(getEqoiEqSize().getDescriptionPropertyKey()),  getEqoiEqIsoGroup().getKey(), translate(getEqoiEqHeight().getDescriptionPropertyKey())});
				}
			}
		}
	}

	/**
	 * Method returns true if the equipment's height, ISO group, and length match
	 * the EquipmentOrderItem's ones.
	 * @param inEquipHeight
	 * @param inEquipLength
	 * @param inEquipIsoGroup
	 * @return boolean
	 */
	public boolean equipTypeMatchesOrderType(EquipNominalHeightEnum inEquipHeight,
											 EquipNominalLengthEnum inEquipLength,
											 EquipIsoGroupEnum inEquipIsoGroup) {
		// All three dimensions must be equal. A single difference, for example in height alone,
		// returns false.
		if (!getEqoiEqHeight().equals(inEquipHeight) || !getEqoiEqSize().equals(inEquipLength) || !getEqoiEqIsoGroup().equals(inEquipIsoGroup)) {
			return false;
		}
		return true;
	}
	
	/**
	 * @param inUnitEquipment
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateUnitEquipmentGrade(UnitEquipment inUnitEquipment) throws BizViolation {
		// A null grade on the item accepts any grade. Otherwise the grades must be equal, and
		// "n/a" stands in the message for equipment that has no grade.
		EquipGrade orderGrade = getEqoiEqGrade();
		EquipGrade unitEquipmentGrade = inUnitEquipment.getUeGradeID();
		if ((orderGrade != null) && !(orderGrade.equals(unitEquipmentGrade))) {
			String unitEquipmentGradeId = unitEquipmentGrade != null ? unitEquipmentGrade.getEqgrdId() : "n/a";
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_GRADE_INVALID, null, unitEquipmentGradeId, orderGrade.getEqgrdId(), inUnitEquipment.getUeEquipment().getEqIdFull());
		}
	}

	/**
	 * @param inUnitEquipment
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateUnitEquipmentCondition(UnitEquipment inUnitEquipment) throws BizViolation {
		// Same rule as the grade check, applied to equipment condition, with "n/a" for an absent
		// condition.
		EquipCondition orderCondition = getEqoiEqCondition();
		EquipCondition unitEquipmentCondition = inUnitEquipment.getUeConditionID();
		if ((orderCondition != null) && !(orderCondition.equals(unitEquipmentCondition))) {
			String unitEquipmentConditionId = unitEquipmentCondition != null ? unitEquipmentCondition.getEqcondId() : "n/a";
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_CONDITION_INVALID, null, unitEquipmentConditionId, orderCondition.getEqcondId());
		}
	}

	/**
	 * @return Object
	 * Get reserved equipment table key
	 */
	public Object getEqoiReservEquipmentTableKey() {
		// The gkey serves as the key for the table of reserved equipment.
		return getEqboiGkey();
	}

	/**
	 * @return Object
	 * Get associated TBD Units table key
	 */
	public Object getEqoiAssociatedTBDUnitsTableKey() {
		// The gkey serves as the key for the table of associated TBD units.
		return getEqboiGkey();
	}

	/**
	 * @return Object
	 * Get preadvised equipment table key
	 */
	public Object getEqoiPreAdvEquipmentTableKey() {
		// The gkey serves as the key for the table of preadvised equipment.
		return getEqboiGkey();
	}

	/**
	 * @return Object
	 * Get expected MTY equipment table key
	 */
	public Object getEqoiExpMTYEquipmentTableKey() {
		// The gkey serves as the key for the table of expected empty equipment.
		return getEqboiGkey();
	}


	/**
	 * Mapping Commodity minimum temperature with OrderItem minimum temperature
	 * @return
	 */
	public Object getEqoiCmdyMinTemp() {
		// Read from the commodity, null when no commodity is set. setFieldValue ignores writes to
		// this field.
		Commodity cmdy = this.getEqoiCommodity();
		if (cmdy != null) {
			return cmdy.getCmdyTempMin();
		}
		return null;
	}

	@Override
	public void setFieldValue(MetafieldId inFieldId, Object inFieldValue) {
		// Writes to the commodity temperature fields are dropped. Hazard items are applied only
		// when the order resolves to a booking, otherwise the value is ignored. A hazard violation
		// is rethrown wrapped in a BizFailure, and the session is flushed after a successful add.
		// Every other field goes to the superclass.
		if (OrdersBizMetafield.EQOI_CMDY_MIN_TEMP.getFieldId().equals(inFieldId.getFieldId()) ||
				OrdersBizMetafield.EQOI_CMDY_MAX_TEMP.getFieldId().equals(inFieldId.getFieldId())) {
			// commodity temperatures are derived and not stored on the item
		} else if ((OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO).equals(inFieldId)) {
			EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
			Booking bkg = Booking.resolveBkgFromEqo(eqo);
			if (bkg != null) {
				try {
					addHazItems((ValueHolder[]) inFieldValue);
				} catch (BizViolation inBizViolation) {
					throw BizFailure.wrap(inBizViolation);
				}
				HibernateApi.getInstance().flush();
			}
		} else {
			super.setFieldValue(inFieldId, inFieldValue);
		}
	}

	/**
	 * Mapping commodity maximum temperature with OrderItem maximum temperature
	 * @return
	 */
	public Object getEqoiCmdyMaxTemp() {
		// Read from the commodity, null when no commodity is set.
		Commodity cmdy = this.getEqoiCommodity();
		if (cmdy != null) {
			return cmdy.getCmdyTempMax();
		}
		return null;
	}

    /**
     * @return Object[] array.
     * Attributes describing this order item.
     */
    public Object[] getEqboiAttributesArray() {
        // Always starts with height, size and ISO group, followed by labelled parts for the values
        // that are set. For example, sequence 2 and temperature -18.0 add "SEQ(2)" and
        // "Temp(-18.0)". The hazard part shows the worst IMDG class and its UN number, when there
        // is one.
        List<Object> flds = new ArrayList<Object>();
        flds.add(getEqoiEqHeight());
        flds.add(getEqoiEqSize());
        flds.add(getEqoiEqIsoGroup());
		if (getEqoiSeqNbr() != null) {
			flds.add(SEQ + OPEN_BRACKET + getEqoiSeqNbr() + CLOSE_BRACKET);
		}
        if (getEqoiCommodityDesc() != null) {
            flds.add(CMDY + OPEN_BRACKET + getEqoiCommodityDesc() + CLOSE_BRACKET);
        }
        if (getEqoiTempRequired() != null) {
            flds.add(TEMP + OPEN_BRACKET + getEqoiTempRequired() + CLOSE_BRACKET);
        }
        if (getEqoiEqGrade() != null) {
            flds.add(GRADE + OPEN_BRACKET + getEqoiEqGrade().getEqgrdId() + CLOSE_BRACKET);
        }
        if (getEqoiOogBackCm() != null) {
            flds.add(OOG_BACK + OPEN_BRACKET + getEqoiOogBackCm() + CLOSE_BRACKET);
        }
        if (getEqoiOogFrontCm() != null) {
            flds.add(OOG_FRONT + OPEN_BRACKET + getEqoiOogFrontCm() + CLOSE_BRACKET);
        }
        if (getEqoiOogLeftCm() != null) {
            flds.add(OOG_LEFT + OPEN_BRACKET + getEqoiOogLeftCm() + CLOSE_BRACKET);
        }
        if (getEqoiOogRightCm() != null) {
            flds.add(OOG_RIGHT + OPEN_BRACKET + getEqoiOogRightCm() + CLOSE_BRACKET);
        }
        if (getEqoiOogTopCm() != null) {
            flds.add(OOG_TOP + OPEN_BRACKET + getEqoiOogTopCm() + CLOSE_BRACKET);
        }
        if (getEqoiSampleEquipType() != null ) {
            flds.add(EQ_TYPE + OPEN_BRACKET + getEqoiSampleEquipType().getEqtypId() + CLOSE_BRACKET );
        }
		if (getEqoiHazards() != null && getEqoiHazards().getWorstHazardClass() != null) {
			flds.add(HAZARD + OPEN_BRACKET + getWorstHazardClassWithUnNumber(getEqoiHazards()) + CLOSE_BRACKET);
		}
        return flds.toArray();
    }

    /**
     * @return Object[] array.
     * Attributes describing this order item; only height, size and ISO group
     * when order items are unique per line operator.
     */
    public Object[] getEqboiHeightWidthGrp() {
		// When the order does not demand unique items per line operator, the full labelled list is
		// returned, which unlike getEqboiAttributesArray has no sample type. Otherwise only
		// height, size and ISO group are returned.
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		if (!eqo.checkForOrderItemUniqueInLineOperator()) {
			List<Object> flds = new ArrayList<Object>();
			flds.add(getEqoiEqHeight());
			flds.add(getEqoiEqSize());
			flds.add(getEqoiEqIsoGroup());
			if (getEqoiSeqNbr() != null) {
				flds.add(SEQ + OPEN_BRACKET + getEqoiSeqNbr() + CLOSE_BRACKET);
			}
			if (getEqoiCommodityDesc() != null) {
				flds.add(CMDY + OPEN_BRACKET + getEqoiCommodityDesc() + CLOSE_BRACKET);
			}
			if (getEqoiTempRequired() != null) {
				flds.add(TEMP + OPEN_BRACKET + getEqoiTempRequired() + CLOSE_BRACKET);
			}
			if (getEqoiEqGrade() != null) {
				flds.add(GRADE + OPEN_BRACKET + getEqoiEqGrade().getEqgrdId() + CLOSE_BRACKET);
			}
			if (getEqoiOogBackCm() != null) {
				flds.add(OOG_BACK + OPEN_BRACKET + getEqoiOogBackCm() + CLOSE_BRACKET);
			}
			if (getEqoiOogFrontCm() != null) {
				flds.add(OOG_FRONT + OPEN_BRACKET + getEqoiOogFrontCm() + CLOSE_BRACKET);
			}
			if (getEqoiOogLeftCm() != null) {
				flds.add(OOG_LEFT + OPEN_BRACKET + getEqoiOogLeftCm() + CLOSE_BRACKET);
			}
			if (getEqoiOogRightCm() != null) {
				flds.add(OOG_RIGHT + OPEN_BRACKET + getEqoiOogRightCm() + CLOSE_BRACKET);
			}
			if (getEqoiOogTopCm() != null) {
				flds.add(OOG_TOP + OPEN_BRACKET + getEqoiOogTopCm() + CLOSE_BRACKET);
			}
			if (getEqoiHazards() != null && getEqoiHazards().getWorstHazardClass() != null) {
				flds.add(HAZARD + OPEN_BRACKET + getWorstHazardClassWithUnNumber(getEqoiHazards()) + CLOSE_BRACKET);
			}
			return flds.toArray();
		}
		return new Object[]{getEqoiEqHeight(),getEqoiEqSize(),getEqoiEqIsoGroup()};
    }

	/**
	 * @param inHaz
	 * @return String
	 * Get the Worst IMDG class for Equipment Order Item hazards
	 */
	private String getWorstHazardClassWithUnNumber(Hazards inHaz) {
		// Takes the first hazard item in severity order and adds " - UN : " and its UN number when
		// the number is set. Without hazards, or with no items, the result is null.
		String worstClassDesc = null;
		if (inHaz != null) {
			Iterator iterator = inHaz.getHazardItemsIteratorOrderedBySeverity();	
			if (iterator.hasNext()) {
				HazardItem worstHzdIt = (HazardItem) iterator.next();
				String unNumber = (worstHzdIt.getHzrdiUNnum() == null) ? "" : " - UN : " + worstHzdIt.getHzrdiUNnum();
				worstClassDesc = worstHzdIt.getHzrdiImdgClass().getName() + unNumber;
			}
		}
		return worstClassDesc;
	}

	/**
	 * @param inEqboi
	 * @return EquipmentOrderItem
	 */
	public static EquipmentOrderItem resolveEqoiFromEqboi(EqBaseOrderItem inEqboi) {
		// Downcasts the base item through Hibernate and returns null for a null input.
		EquipmentOrderItem eqoi = null;
		if(inEqboi != null){			
			eqoi = (EquipmentOrderItem)HibernateApi.getInstance().downcast(inEqboi, EquipmentOrderItem.class);
		}
		return eqoi;
	}

	/**
	 * ReeferRqmnts
	 * @return ReeferRqmnts
	 */
	public ReeferRqmnts getReeferRqmnts() {
		// Puts the six reefer values into a new ReeferRqmnts object. The item itself is not
		// changed.
		Double tempreq = getEqoiTempRequired();
		Double vent = getEqoiVentRequired();
		VentUnitEnum ventUnit = getEqoiVentUnit();
		Double humreq = getEqoiHumidityRequired();
		Double o2req = getEqoiO2Required();
		Double co2req = getEqoiCo2Required();
		ReeferRqmnts rqmnts = new ReeferRqmnts();
		rqmnts.setRfreqTempRequiredC(tempreq);
		rqmnts.setRfreqVentRequired(vent);
		rqmnts.setRfreqVentUnit(ventUnit);
		rqmnts.setRfreqHumidityPct(humreq);
		rqmnts.setRfreqO2Pct(o2req);
		rqmnts.setRfreqCO2Pct(co2req);
		return rqmnts;
	}
	
	/**
	 * @return boolean
	 */
	public boolean hasReeferRequirements() {
		// A single non-null value is enough. A new item still carries the constructor's PERCENTAGE
		// vent unit until the flush clears it, and returns true before that flush.
		return (getEqoiTempRequired() != null
				|| getEqoiVentRequired() != null
				|| getEqoiVentUnit() != null
				|| getEqoiHumidityRequired() != null
				|| getEqoiO2Required() != null
				|| getEqoiCo2Required() != null);
	}
	
	/**
	 * @param inEqId
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void validateSerialRange(String inEqId) throws BizViolation {
		// With no serial ranges set, every ID is accepted. Otherwise the ID must fall inside the
		// range set parsed from the stored string.
		String serialRanges = getEqoiSerialRanges();
		if (serialRanges != null) {
			SerialRangeSet range = new SerialRangeSet(serialRanges);
        	if (! range.isEqIdWithinRangeSet(inEqId)) {
        		throw BizViolation.create(OrdersPropertyKeys.EQ_ID_NOT_IN_RANGE, null, inEqId);
        	}
		}
	}

	/**
	 * @param inUfv
	 * @throws BizViolation
	 */
	@Override
	public void validateUnitMatchesForLoadOut(UnitFacilityVisit inUfv) throws BizViolation {
		// After the inherited checks, the primary unit equipment must match the item for dispatch
		// and also pass the condition check.
		super.validateUnitMatchesForLoadOut(inUfv);
		UnitEquipment ue = inUfv.getUfvUnit().getUnitPrimaryUe();
		this.validateUnitEquipmentConformsToOrderItem(ue, EqTypeGroupKindEnum.DISPATCH);
		this.validateUnitEquipmentCondition(ue);
	}

	/**
	 * @return EquipmentOrderManager
	 */
	private EquipmentOrderManager getEquipmentOrderManager() {
		// Service beans are fetched from Roastery by name on every call. None is cached in a
		// field.
		return (EquipmentOrderManager)Roastery.getBean("equipmentOrderManager");
	}

	/**
	 * @return PoolManager
	 */
	private PoolManager getPoolManager() {
		return (PoolManager) Roastery.getBean("poolManager");
	}

	/**
	 * @return UnitFinder
	 */
	private UnitFinder getUnitFinder() {
		return (UnitFinder) Roastery.getBean("unitFinder");
	}

	/**
	 * @return OrdersFinder
	 */
	private OrdersFinder getOrdersFinder() {
		return (OrdersFinder) Roastery.getBean("ordersFinder");
	}

	/**
	 * Borrows the key of the parent order, so every item of an order has the same human-readable
	 * key.
	 */
	public String getHumanReadableKey() {
		return getEqboiOrder().getHumanReadableKey();
	}

	/**
	 * Loads the item by primary key through HibernateApi.
	 */
	public static EquipmentOrderItem hydrate(Serializable inPrimaryKey) {
		return (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, inPrimaryKey);
	}
	
	public ValueHolder getEqoiReeferVao() {
		// Builds a "ReeferRqmnts" value object from the six reefer fields, under the same field
		// IDs the item uses.
		ValueObject reefervao = new ValueObject("ReeferRqmnts");
		reefervao.setFieldValue(OrdersField.EQOI_TEMP_REQUIRED, getEqoiTempRequired());
		reefervao.setFieldValue(OrdersField.EQOI_VENT_REQUIRED, getEqoiVentRequired());
		reefervao.setFieldValue(OrdersField.EQOI_VENT_UNIT, getEqoiVentUnit());
		reefervao.setFieldValue(OrdersField.EQOI_HUMIDITY_REQUIRED, getEqoiHumidityRequired());
		reefervao.setFieldValue(OrdersField.EQOI_O2_REQUIRED, getEqoiO2Required());
		reefervao.setFieldValue(OrdersField.EQOI_CO2_REQUIRED, getEqoiCo2Required());
		return reefervao;
	}

	/**
	 * @param inCscDate
	 * @return boolean
	 */
	public static boolean isCSCDateValid(String inCscDate) {
		// The CSC_STRING value is rejected before format checking. Any other value is judged by
		// validateCSCDate.
		if (inCscDate.equals(CSC_STRING)) return false;
		return validateCSCDate(inCscDate) ? true : false;
	}

	/**
	 * @param inCscDate
	 * @return boolean
	 */
	public static boolean validateCSCDate(String inCscDate) {
		// Null counts as valid. Otherwise the trimmed text must be four characters, parse as an
		// integer, have a first pair of at most 12, and parse with the MMyy pattern. For example,
		// "1350" fails the month test, and "12a4" fails parseInt.
		if (inCscDate != null) {
			inCscDate = inCscDate.trim();
		}else {
			return true;
		}
		DateFormat df = new SimpleDateFormat("MMyy");		
		try {
			if(inCscDate.length() != 4){
				throw new Exception();
			}
			Integer.parseInt(inCscDate);
			if(Integer.parseInt(inCscDate.substring(0, 2)) > 12){
				throw new Exception();
			}
			df.parse(inCscDate);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * @param inOog
	 */
	@Override
	public void setEqoiIsOog(Boolean inOog) {
		// Only delegates to the generated setter.
		super.setEqoiIsOog(inOog);
	}

	/**
	 * Add hazard items
	 * @param inHazItemVao
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void addHazItems(ValueHolder[] inHazItemVao) throws BizViolation {
		// An empty or null array detaches the hazards first and then deletes the old items. A
		// non-empty array is refused if the booking already holds any of its IMDG classes.
		// Otherwise a new Hazards entity is attached in place of the old one, and only then are
		// the old items deleted.
		if (inHazItemVao == null || inHazItemVao.length == 0) {
			Hazards hazards = getEqoiHazards();
			attachHazards(null);
			if (hazards != null) {
				hazards.deleteAllHazardItems();
			}
			return;
		}
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		Booking bkg = Booking.resolveBkgFromEqo(eqo);
		if (bkg != null && bkg.getEqoHazards() != null) {
            for (ValueHolder anInHazVaoz : inHazItemVao) {
                ValueObject item = (ValueObject) anInHazVaoz;
                ImdgClass imdg = (ImdgClass) item.getFieldValue(InventoryField.HZRDI_IMDG_CLASS);
                if (bkg.hasHazard(imdg)) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__BOOKING_ALREADY_HAS_THIS_IMDG_HAZARD, null, imdg, bkg.getEqboNbr());
                }
            }
		}

		Hazards hazards = getEqoiHazards();
		Hazards hzrds = Hazards.createHazardsEntity();
		hzrds.setHazardsHazItemsVao(inHazItemVao);
		attachHazards(hzrds);

		if (hazards != null) {
			hazards.deleteAllHazardItems();
		}
	}

	/**
	 * @return Class
	 */
	public Class getArchiveClass() {
		// Archived items are stored as ArchiveEquipmentOrderItem.
		return ArchiveEquipmentOrderItem.class;
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean doArchive() {
		// Always opts the item into archiving.
		return true;
	}

	/**
	 * Adjust order quantity
	 * @param inOldEqoiQty
	 * @param inNewEqoiQty
	 */
	private void adjustOrderQty(Long inOldEqoiQty, Long inNewEqoiQty) {
		// Changes the order total by the difference and never lets it go below zero. For example,
		// order 10 with item 6 moving to 2 gives 6. Order 3 with item 5 moving to 0 gives -2,
		// which is clamped to 0.
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());
		if (eqo != null) {
			Long eqoQty = eqo.getEqoQuantity() - inOldEqoiQty + inNewEqoiQty;
			eqoQty = eqoQty < 0L ? 0L : eqoQty;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Updating order quantity to " + eqoQty + " with Eqboi: " + this + " old EqoiQuantity: " + inOldEqoiQty + " and newQuantity: " + inNewEqoiQty);
			}
			eqo.setEqoQuantity(eqoQty);
		}
	}

	/**
	 * Same difference rule for the order's tally, with a floor of 0.
	 */
	private void adjustOrderTally(Long inOldEqoiTally, Long inNewEqoiTally) {
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getEqboiOrder());

		if (eqo != null) {
			Long eqoTally = eqo.getEqoTally() - inOldEqoiTally + inNewEqoiTally;
			eqoTally = eqoTally < 0L ? 0L : eqoTally;
			eqo.setEqoTally(eqoTally);
		}
	}

    protected void updateTally(Long inEqoiTally) {
        // Hands the new tally to the order only when it differs from the current tally, which the
        // constructor set to non-null.
        if (getEqboiOrder() != null && !getEqoiTally().equals(inEqoiTally)) {
            getEqboiOrder().updateTally(this, inEqoiTally);
        }
    }

    protected void updateQty(Long inEqoiQty) {
        // Hands the new quantity to the order only when it differs, so an unchanged quantity makes
        // no call on the order.
        if (getEqboiOrder() != null && !getEqoiQty().equals(inEqoiQty)) {
            getEqboiOrder().updateQty(this, inEqoiQty);
        }
    }

	public boolean isHazardous() {
		// True only when a Hazards entity exists and holds at least one item.
		return (getEqoiHazards() != null && (getEqoiHazards().getHzrdItems() != null && !(getEqoiHazards().getHzrdItems().isEmpty())));
	}

    @Override
    public String toString() {
        // Combines the entity name, gkey and sequence number. Log lines elsewhere in the class use
        // it.
        return getEntityName() + ":" + getEqboiGkey() + ": Seq Nbr: " + getEqoiSeqNbr();
    }

    // Sample equipment type if set, otherwise the container type matching height, ISO group and size.
    public EquipType findEquipType() {
        // The sample equipment type takes priority. Without one, the lookup uses the item's
        // dimensions and the CONTAINER class, which can give null when no type matches.
        EquipType equipType = null;
        if (getEqoiSampleEquipType() != null ) {
            equipType = getEqoiSampleEquipType();
        } else {
            equipType = EquipType.findEquipType(getEqoiEqHeight(), getEqoiEqIsoGroup(), getEqoiEqSize(), EquipClassEnum.CONTAINER);
        }
        return equipType;
    }

    /**
     * Translates a property key with the thread user's message translator.
     */
    private String translate(PropertyKey inKey) {
		return TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(inKey);
	}
	
	/**
	 * Labels for the parts of the attribute arrays, the value that isCSCDateValid rejects
	 * outright, and the data-source prefix checked in preadviseUnit.
	 */
	private static final Logger LOGGER = Logger.getLogger(EquipmentOrderItem.class);
	private static final String CLOSE_BRACKET = ")";
	private static final String OPEN_BRACKET = "(";
	private static final String CMDY = "CMDY";
	private static final String SEQ = "SEQ";
	private static final String TEMP = "Temp";
	private static final String GRADE = "Grade" ;
	private static final String OOG_BACK = "Bck";
	private static final String OOG_FRONT = "Frnt";
	private static final String OOG_LEFT = "Lft";
	private static final String OOG_RIGHT = "Rght";
	private static final String OOG_TOP = "Hght";
	private static final String HAZARD = "Hzrd";
	private static final String CSC_STRING = "ACEP";
	private static final String EQ_TYPE = "Type";
	private static final String EDI_DATASOURCE_PREFIX = "EDI_";
}
