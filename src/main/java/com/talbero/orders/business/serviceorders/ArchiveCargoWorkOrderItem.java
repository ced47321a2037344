/*
 * Archived cargo work order item. It stores its bill of lading, BL item, lot and event type as
 * gkey and id pairs instead of references. On archive, it copies the events recorded against the
 * live item's cargo lots. Its BL item details come from a lazily loaded entity that may be an
 * archived BL item or a live one, so each detail getter branches on the entity's type.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.api.IArgoCargoManager;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.cargo.InventoryCargoArchiveField;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.model.ArchiveBlItem;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.cargo.business.model.CargoLotHbr;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.business.event.ArchiveEvent;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ArchiveCargoWorkOrderItem extends ArchiveCargoWorkOrderItemHbr implements IArchiveLifeCycle {
	private static final Logger LOGGER = Logger.getLogger(ArchiveCargoWorkOrderItem.class);
	/**
	 * Cache for the BL item found by getCrgwoBlItem. It holds an ArchiveBlItem or a BlItem, and
	 * stays null while neither lookup finds one.
	 */
	private HibernatingEntity _crgwoBlItem;

	public void onArchive(HibernatingEntity inEntity) {
		// The entity passed in must be the live CargoWorkOrderItem being archived. It must have an
		// event type, plus either a lot or a BL item.
		CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) inEntity;
		cargoWorkOrderItem.getCrgwoiOrder().getSrvoGkey();
		Serializable eventGkey = cargoWorkOrderItem.getCrgwoiEvntTyp().getEvnttypeGkey();
		Serializable gkeys[];
		// Lot gkeys select which recorded events to copy: the item's own lot if it has one with a
		// gkey, otherwise every lot of its BL item. For example, an item without a lot whose BL
		// item has lots 11 and 12 queries with gkeys 11 and 12.
		gkeys = new Serializable[]{cargoWorkOrderItem.getCrgwoiLot() != null ? cargoWorkOrderItem.getCrgwoiLot().getLotGkey() : null};
		if (gkeys[0] == null) {
			List<CargoLot> cargoLots = cargoWorkOrderItem.getCrgwoiBlItem().getCargoLotsForBlItem();
			List<Serializable> lotGkeys = cargoLots.stream().map(CargoLotHbr::getLotGkey).collect(Collectors.toList());
			gkeys = lotGkeys.toArray(new Serializable[lotGkeys.size()]);
		}
		IArgoCargoManager cargoMgr = (IArgoCargoManager) Roastery.getBean("cargoManager");
		// Events are narrowed by event type, lot gkeys and the live order's gkey, then each is
		// copied into a new ArchiveEvent and saved.
		List events = cargoMgr.getRecordedServiceEventsForCargoLots(eventGkey, gkeys, cargoWorkOrderItem.getCrgwoiOrder().getSrvoGkey());
		for (Object eventObject : events) {
			Event event = (Event) eventObject;
			EventEnum.getEnum(event.getEventTypeId());
			ArchiveEvent archiveEvent = new ArchiveEvent();
			archiveEvent.copyFrom(event);
			HibernateApi.getInstance().save(archiveEvent);
		}
		// The archive date is stamped only after all events are saved, so a failure while copying
		// leaves it unset.
		setArCrgwoiArchiveDate(new Date());
	}

	public Long getArCrgwoiBlItemSeqNum() {
		HibernatingEntity cargoBLItem = getCrgwoBlItem();
		// Archived BL items are checked before live ones. When no BL item is found, the result is
		// null instead of an exception.
		if (cargoBLItem instanceof ArchiveBlItem)
			return ((ArchiveBlItem) cargoBLItem).getArBlitemSeq();
		else if (cargoBLItem instanceof BlItem)
			return ((BlItem) cargoBLItem).getBlitemSeq();
		else
			return null;
	}

	/**
	 * Same type dispatch as the sequence getter. A live BL item's commodity must be present, since
	 * its id is read without a null check.
	 */
	public String getArCrgwoiBlItemCommodity() {
		HibernatingEntity cargoBLItem = getCrgwoBlItem();
		if (cargoBLItem instanceof ArchiveBlItem)
			return ((ArchiveBlItem) cargoBLItem).getArBlitemCommodityId();
		else if (cargoBLItem instanceof BlItem)
			return ((BlItem) cargoBLItem).getBlitemCommodity().getCmdyId();
		else
			return null;
	}

	/**
	 * Same type dispatch. The Boolean may be null when the BL item lookup found nothing.
	 */
	public Boolean getArCrgwoiBlitemIsBulk() {
		HibernatingEntity cargoBLItem = getCrgwoBlItem();
		if (cargoBLItem instanceof ArchiveBlItem)
			return ((ArchiveBlItem) cargoBLItem).getArBlitemIsBulk();
		else if (cargoBLItem instanceof BlItem)
			return ((BlItem) cargoBLItem).getBlitemIsBulk();
		else
			return null;
	}

	/**
	 * The unit's description is returned, not the unit itself.
	 */
	public String getArCrgwoiBlitemBulkUnit() {
		HibernatingEntity cargoBLItem = getCrgwoBlItem();
		// Returns null if the item has no bulk unit.
		if (cargoBLItem instanceof ArchiveBlItem)
			return ((ArchiveBlItem) cargoBLItem).getArBlitemBulkUnit() != null ? ((ArchiveBlItem) cargoBLItem).getArBlitemBulkUnit().getDescription() : null;
		else if (cargoBLItem instanceof BlItem)
			return ((BlItem) cargoBLItem).getBlitemBulkUnit() != null ? ((BlItem) cargoBLItem).getBlitemBulkUnit().getDescription() : null;
		else
			return null;
	}

  	/* Fetches related CrgwoBlItem for ArchiveCargoWorkOrderItem in a 2 step lookup. <br> Step 1. Looks for CrgwoBlItem archived already <br> Step 2. If not found at step 1 looks for available CrgwoBlItem in main  */
	public HibernatingEntity getCrgwoBlItem() {
		// A found BL item is reused on later calls. When both lookups found nothing, the field
		// stays null and the queries run again next time.
		if (_crgwoBlItem != null) {
			return _crgwoBlItem;
		}
		Long blItemGkey = super.getArCrgwoiBlItemGkey();
		//let's first get crgwo bl if is it already archived
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveBlItem")
				.addDqPredicate(PredicateFactory.eq(InventoryCargoArchiveField.AR_BLITEM_GKEY, blItemGkey));
		// The archived copy is matched on its own gkey field against the stored BL item gkey. The
		// live table is queried only when no archived copy exists.
		_crgwoBlItem = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
		if (_crgwoBlItem != null) {
			return _crgwoBlItem;
		}
		//get crgwo bl entity from main table
		dq = QueryUtils.createDomainQuery("BlItem")
				.addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_GKEY, blItemGkey));
		_crgwoBlItem = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
		return _crgwoBlItem;
	}

	/**
	 * Only the gkey and number are kept, and the argument must not be null.
	 */
	public void setArCrgwoiBillOfLading(BillOfLading inArCrgwoiBillOfLading) {
		setArCrgwoiBillOfLadingGkey(inArCrgwoiBillOfLading.getBlGkey());
		setArCrgwoiBillOfLadingId(inArCrgwoiBillOfLading.getBlNbr());
	}

	/**
	 * Flattens the BL item into its gkey and number; a null argument is not allowed.
	 */
	public void setArCrgwoiBlItem(BlItem inArCrgwoiBlItem) {
		setArCrgwoiBlItemGkey(inArCrgwoiBlItem.getBlitemGkey());
		setArCrgwoiBlItemId(inArCrgwoiBlItem.getBlitemNbr());
	}

	/**
	 * Flattens the lot into its gkey and id; a null argument is not allowed.
	 */
	public void setArCrgwoiLot(CargoLot inArCrgwoiLot) {
		setArCrgwoiLotGkey(inArCrgwoiLot.getLotGkey());
		setArCrgwoiLotId(inArCrgwoiLot.getLotId());
	}

	/**
	 * Flattens the event type into its gkey and id; a null argument is not allowed.
	 */
	public void setArCrgwoiEvntTyp(EventType inArCrgwoiEvntTyp) {
		setArCrgwoiEventTypGkey(inArCrgwoiEvntTyp.getEvnttypeGkey());
		setArCrgwoiEventTypeId(inArCrgwoiEvntTyp.getEvnttypeId());
	}

	/**
	 * The table key is the item's own gkey.
	 */
	public Long getArCrgwoiTableKey() {
		return getArCrgwoiGkey();
	}

}
