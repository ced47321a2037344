/*
 * Archived cargo service order item that resolves its bill-of-lading item from the stored key,
 * searching archived BL items before live ones and caching the hit. It then reads BL number, item
 * sequence, commodity, product, package type and vessel visit from whichever kind was found. The
 * typed setters copy key and id from live BL item, lot, event type and event entities into the
 * flat archive fields, and onArchive stamps the archive date.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.cargo.InventoryCargoArchiveField;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.model.ArchiveBlItem;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.util.Date;

public class ArchiveCargoServiceOrderItem extends ArchiveCargoServiceOrderItemHbr implements IArchiveLifeCycle
{
	/**
	 * Cache of the resolved BL item, either an ArchiveBlItem or a BlItem, filled by getBlItem on
	 * the first successful lookup and reused afterwards.
	 */
	private HibernatingEntity _blItem;
	private HibernatingEntity _cargoLot;

	/**
	 * Returns null when the key matches neither kind of BL item; the archived branch reads the
	 * number from the archived BL, the live branch from the live BL.
	 */
	public String getArCrgsoiBlNbr()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemArBl().getArBlNbr();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemBl().getBlNbr();
		}
		return null;
	}

	public String getArCrgsoiBl()
	{
		return getArCrgsoiBlNbr();
	}

	public Long getArCrgsoiBlItemSeq()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemSeq();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemSeq();
		}
		return null;
	}

	public String getArCrgsoiLotCommodityId()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemCommodityId();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemCommodity().getCmdyId();
		}
		return null;
	}

	public String getArCrgsoiLotProductId()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemProductTypeId();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemProductType().getProdtypeId();
		}
		return null;
	}

	public String getArCrgsoiLotPackageType()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemPackageTypeId();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemPackageType().getPkgtypeId();
		}
		return null;
	}

	public String getArCrgsoiLotVesselVisitId()
	{
		HibernatingEntity blItem = getBlItem();
		if ((Object)blItem instanceof ArchiveBlItem)
		{
			return ((ArchiveBlItem)(Object)blItem).getArBlitemArBl().getArBlCarrierVisitId();
		}
		if (blItem instanceof BlItem)
		{
			return ((BlItem)blItem).getBlitemBl().getBlCarrierVisit().getCvId();
		}
		return null;
	}

	/**
	 * Returns the BL item sequence, not its key; the key comes from getArCrgsoiBlItemGkey.
	 */
	public Long getArCrgsoiBlItem()
	{
		return getArCrgsoiBlItemSeq();
	}

	/**
	 * A null argument leaves the stored key and number as they were rather than clearing them. The
	 * cached _blItem is not reset, so getters keep using any item already resolved.
	 */
	public void setArCrgsoiBlItem(BlItem inCrgsoiBlItem)
	{
		if (inCrgsoiBlItem != null)
		{
			setArCrgsoiBlItemGkey(inCrgsoiBlItem.getBlitemGkey());
			setArCrgsoiBlItemNbr(inCrgsoiBlItem.getBlitemNbr());
		}
	}

	public void setArCrgsoiLot(CargoLot inCrgsoiLot)
	{
		if (inCrgsoiLot != null)
		{
			setArCrgsoiLotGkey(inCrgsoiLot.getLotGkey());
			setArCrgsoiLotId(inCrgsoiLot.getLotId());
		}
	}

	/**
	 * Same rule as the other setters: null changes nothing, otherwise both key and id are copied.
	 */
	public void setArcrgsoiEventType(EventType inCrgsoiEventType)
	{
		if (inCrgsoiEventType != null)
		{
			setArCrgsoiEventTypeGkey(inCrgsoiEventType.getEvnttypeGkey());
			setArCrgsoiEventTypeId(inCrgsoiEventType.getEvnttypeId());
		}
	}

	public void setArCrgsoiEvent(Event inEvent)
	{
		if (inEvent != null)
		{
			setArCrgsoiEventGkey(inEvent.getEvntGkey());
		}
	}

	// Looks the item up among archived BL items first, then among live ones.
	private HibernatingEntity getBlItem()
	{
		// A cached item skips both queries; if neither query finds anything, _blItem stays null
		// and the next call queries again.
		if (_blItem != null)
		{
			return _blItem;
		}
		Long itemGkey = super.getArCrgsoiBlItemGkey();
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveBlItem")
						.addDqPredicate(PredicateFactory.eq(InventoryCargoArchiveField.AR_BLITEM_GKEY, itemGkey));
		_blItem = (HibernatingEntity)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
		if(_blItem != null)
		{
			return _blItem;
		}
		// Reached only when no archived item has this key; the same key is then matched against
		// live BL items.
		dq = QueryUtils.createDomainQuery("BlItem")
					.addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_GKEY, itemGkey));
		_blItem = (BlItem)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
		return _blItem;
	}

	/**
	 * The entity argument is not used; the archive date is set to the current time each time this
	 * runs.
	 */
	public void onArchive(HibernatingEntity inEntity)
	{
		setArCrgsoiArchiveDate(new Date());
	}

}
