package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.BulkUnitEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent base for an archived cargo service order item; identity rests on arCrgsoiGkey alone.
 */
public abstract class ArchiveCargoServiceOrderItemHbr extends HibernatingEntity implements Serializable
{

	public Serializable getPrimaryKey()
	{
		return getArCrgsoiGkey();
	}

	/**
	 * Without a key an item equals only itself, so unsaved items stay distinct in sets; assigning
	 * a key later changes both equals and hashCode, so an item must not sit in a hash collection
	 * across that change.
	 */
	public boolean equals(Object inOther)
	{
		if (this == inOther)
		{
			return true;
		}

		Object id = getArCrgsoiGkey();

		if (id == null)
		{
			return false; // if no id, not same as anything else
		}

		// Any subclass passes this check, so a subclass instance and a base instance with the same
		// key are equal.
		if (!(inOther instanceof ArchiveCargoServiceOrderItemHbr))
		{
			return false;
		}

		ArchiveCargoServiceOrderItemHbr that = (ArchiveCargoServiceOrderItemHbr)inOther;

		return id.equals(that.getArCrgsoiGkey());
	}

	/**
	 * Keeps hashCode consistent with equals: identity hash when there is no key, the key's hash
	 * otherwise.
	 */
	public int hashCode()
	{
		Object id = getArCrgsoiGkey();

		if (id == null)
		{
			return System.identityHashCode(this);
		}

		return id.hashCode();
	}

	/**
	 * The key.
	 */
	private Long					arCrgsoiGkey;

	/**
	 * Get the arCrgsoiGkey
	 *
	 * @return the arCrgsoiGkey
	 */
	public Long getArCrgsoiGkey()
	{
		// Null until the item is given a key, which puts equals and hashCode in identity mode.
		return arCrgsoiGkey;
	}

	/**
	 * Set the arCrgsoiGkey
	 *
	 * @param key the arCrgsoiGkey to set
	 */
	public void setArCrgsoiGkey(Long key)
	{
		arCrgsoiGkey = key;
	}

	// BEGIN METHOD INSERTION 
    private Double arCrgsoiQtyOrdered;

	/**
	 * Get the arCrgsoiQtyOrdered
	 *
	 * @return the arCrgsoiQtyOrdered
	 */
	public Double getArCrgsoiQtyOrdered()
	{
		return arCrgsoiQtyOrdered;
	}

	/**
	 * Set the arCrgsoiQtyOrdered
	 *
	 * @param name the arCrgsoiQtyOrdered to set
	 */
	public void setArCrgsoiQtyOrdered(Double name)
	{
		arCrgsoiQtyOrdered = name;
	}
    /**
     * The quantity has no meaning without this unit; nothing here keeps the two in step.
     */
    private com.talbero.argo.business.atoms.BulkUnitEnum arCrgsoiQtyUnit;

	/**
	 * Get the arCrgsoiQtyUnit
	 *
	 * @return the arCrgsoiQtyUnit
	 */
	public com.talbero.argo.business.atoms.BulkUnitEnum getArCrgsoiQtyUnit()
	{
		return arCrgsoiQtyUnit;
	}

	/**
	 * Set the arCrgsoiQtyUnit
	 *
	 * @param name the arCrgsoiQtyUnit to set
	 */
	public void setArCrgsoiQtyUnit(com.talbero.argo.business.atoms.BulkUnitEnum name)
	{
		arCrgsoiQtyUnit = name;
	}
    /**
     * Boxed Boolean with three states: null, true or false; unboxing null throws.
     */
    private Boolean arCrgsoiIsBulk;

	/**
	 * Get the arCrgsoiIsBulk
	 *
	 * @return the arCrgsoiIsBulk
	 */
	public Boolean getArCrgsoiIsBulk()
	{
		return arCrgsoiIsBulk;
	}

	/**
	 * Set the arCrgsoiIsBulk
	 *
	 * @param name the arCrgsoiIsBulk to set
	 */
	public void setArCrgsoiIsBulk(Boolean name)
	{
		arCrgsoiIsBulk = name;
	}
    private com.talbero.argo.business.atoms.ServiceOrderStatusEnum arCrgsoiStatus;

	/**
	 * Get the arCrgsoiStatus
	 *
	 * @return the arCrgsoiStatus
	 */
	public com.talbero.argo.business.atoms.ServiceOrderStatusEnum getArCrgsoiStatus()
	{
		return arCrgsoiStatus;
	}

	/**
	 * Set the arCrgsoiStatus
	 *
	 * @param name the arCrgsoiStatus to set
	 */
	public void setArCrgsoiStatus(com.talbero.argo.business.atoms.ServiceOrderStatusEnum name)
	{
		arCrgsoiStatus = name;
	}
    private String arCrgsoiNotes;

	/**
	 * Get the arCrgsoiNotes
	 *
	 * @return the arCrgsoiNotes
	 */
	public String getArCrgsoiNotes()
	{
		return arCrgsoiNotes;
	}

	/**
	 * Set the arCrgsoiNotes
	 *
	 * @param name the arCrgsoiNotes to set
	 */
	public void setArCrgsoiNotes(String name)
	{
		arCrgsoiNotes = name;
	}
    private String arCrgsoiFlexString01;

	/**
	 * Get the arCrgsoiFlexString01
	 *
	 * @return the arCrgsoiFlexString01
	 */
	public String getArCrgsoiFlexString01()
	{
		return arCrgsoiFlexString01;
	}

	/**
	 * Set the arCrgsoiFlexString01
	 *
	 * @param name the arCrgsoiFlexString01 to set
	 */
	public void setArCrgsoiFlexString01(String name)
	{
		arCrgsoiFlexString01 = name;
	}
    private String arCrgsoiFlexString02;

	/**
	 * Get the arCrgsoiFlexString02
	 *
	 * @return the arCrgsoiFlexString02
	 */
	public String getArCrgsoiFlexString02()
	{
		return arCrgsoiFlexString02;
	}

	/**
	 * Set the arCrgsoiFlexString02
	 *
	 * @param name the arCrgsoiFlexString02 to set
	 */
	public void setArCrgsoiFlexString02(String name)
	{
		arCrgsoiFlexString02 = name;
	}
    private String arCrgsoiFlexString03;

	/**
	 * Get the arCrgsoiFlexString03
	 *
	 * @return the arCrgsoiFlexString03
	 */
	public String getArCrgsoiFlexString03()
	{
		return arCrgsoiFlexString03;
	}

	/**
	 * Set the arCrgsoiFlexString03
	 *
	 * @param name the arCrgsoiFlexString03 to set
	 */
	public void setArCrgsoiFlexString03(String name)
	{
		arCrgsoiFlexString03 = name;
	}
    private String arCrgsoiFlexString04;

	/**
	 * Get the arCrgsoiFlexString04
	 *
	 * @return the arCrgsoiFlexString04
	 */
	public String getArCrgsoiFlexString04()
	{
		return arCrgsoiFlexString04;
	}

	/**
	 * Set the arCrgsoiFlexString04
	 *
	 * @param name the arCrgsoiFlexString04 to set
	 */
	public void setArCrgsoiFlexString04(String name)
	{
		arCrgsoiFlexString04 = name;
	}
    private String arCrgsoiFlexString05;

	/**
	 * Get the arCrgsoiFlexString05
	 *
	 * @return the arCrgsoiFlexString05
	 */
	public String getArCrgsoiFlexString05()
	{
		return arCrgsoiFlexString05;
	}

	/**
	 * Set the arCrgsoiFlexString05
	 *
	 * @param name the arCrgsoiFlexString05 to set
	 */
	public void setArCrgsoiFlexString05(String name)
	{
		arCrgsoiFlexString05 = name;
	}
    private Date arCrgsoiFlexDate01;

	/**
	 * Get the arCrgsoiFlexDate01
	 *
	 * @return the arCrgsoiFlexDate01
	 */
	public Date getArCrgsoiFlexDate01()
	{
		return arCrgsoiFlexDate01;
	}

	/**
	 * Set the arCrgsoiFlexDate01
	 *
	 * @param name the arCrgsoiFlexDate01 to set
	 */
	public void setArCrgsoiFlexDate01(Date name)
	{
		arCrgsoiFlexDate01 = name;
	}
    private Date arCrgsoiFlexDate02;

	/**
	 * Get the arCrgsoiFlexDate02
	 *
	 * @return the arCrgsoiFlexDate02
	 */
	public Date getArCrgsoiFlexDate02()
	{
		return arCrgsoiFlexDate02;
	}

	/**
	 * Set the arCrgsoiFlexDate02
	 *
	 * @param name the arCrgsoiFlexDate02 to set
	 */
	public void setArCrgsoiFlexDate02(Date name)
	{
		arCrgsoiFlexDate02 = name;
	}
    private Date arCrgsoiFlexDate03;

	/**
	 * Get the arCrgsoiFlexDate03
	 *
	 * @return the arCrgsoiFlexDate03
	 */
	public Date getArCrgsoiFlexDate03()
	{
		return arCrgsoiFlexDate03;
	}

	/**
	 * Set the arCrgsoiFlexDate03
	 *
	 * @param name the arCrgsoiFlexDate03 to set
	 */
	public void setArCrgsoiFlexDate03(Date name)
	{
		arCrgsoiFlexDate03 = name;
	}
    private Date arCrgsoiFlexDate04;

	/**
	 * Get the arCrgsoiFlexDate04
	 *
	 * @return the arCrgsoiFlexDate04
	 */
	public Date getArCrgsoiFlexDate04()
	{
		return arCrgsoiFlexDate04;
	}

	/**
	 * Set the arCrgsoiFlexDate04
	 *
	 * @param name the arCrgsoiFlexDate04 to set
	 */
	public void setArCrgsoiFlexDate04(Date name)
	{
		arCrgsoiFlexDate04 = name;
	}
    private Date arCrgsoiFlexDate05;

	/**
	 * Get the arCrgsoiFlexDate05
	 *
	 * @return the arCrgsoiFlexDate05
	 */
	public Date getArCrgsoiFlexDate05()
	{
		return arCrgsoiFlexDate05;
	}

	/**
	 * Set the arCrgsoiFlexDate05
	 *
	 * @param name the arCrgsoiFlexDate05 to set
	 */
	public void setArCrgsoiFlexDate05(Date name)
	{
		arCrgsoiFlexDate05 = name;
	}
    /**
     * Event type gkey and id are stored side by side as plain values, filled together by
     * setArcrgsoiEventType, so the archive does not depend on the event type row still existing.
     */
    private Long arCrgsoiEventTypeGkey;

	/**
	 * Get the arCrgsoiEventTypeGkey
	 *
	 * @return the arCrgsoiEventTypeGkey
	 */
	public Long getArCrgsoiEventTypeGkey()
	{
		return arCrgsoiEventTypeGkey;
	}

	/**
	 * Set the arCrgsoiEventTypeGkey
	 *
	 * @param name the arCrgsoiEventTypeGkey to set
	 */
	public void setArCrgsoiEventTypeGkey(Long name)
	{
		arCrgsoiEventTypeGkey = name;
	}
    private String arCrgsoiEventTypeId;

	/**
	 * Get the arCrgsoiEventTypeId
	 *
	 * @return the arCrgsoiEventTypeId
	 */
	public String getArCrgsoiEventTypeId()
	{
		return arCrgsoiEventTypeId;
	}

	/**
	 * Set the arCrgsoiEventTypeId
	 *
	 * @param name the arCrgsoiEventTypeId to set
	 */
	public void setArCrgsoiEventTypeId(String name)
	{
		arCrgsoiEventTypeId = name;
	}
    /**
     * Plain key of the event, set by setArCrgsoiEvent; no reference to the event itself is held.
     */
    private Long arCrgsoiEventGkey;

	/**
	 * Get the arCrgsoiEventGkey
	 *
	 * @return the arCrgsoiEventGkey
	 */
	public Long getArCrgsoiEventGkey()
	{
		return arCrgsoiEventGkey;
	}

	/**
	 * Set the arCrgsoiEventGkey
	 *
	 * @param name the arCrgsoiEventGkey to set
	 */
	public void setArCrgsoiEventGkey(Long name)
	{
		arCrgsoiEventGkey = name;
	}
    /**
     * The key getBlItem uses to find the BL item, first among archived items and then among live
     * ones.
     */
    private Long arCrgsoiBlItemGkey;

	/**
	 * Get the arCrgsoiBlItemGkey
	 *
	 * @return the arCrgsoiBlItemGkey
	 */
	public Long getArCrgsoiBlItemGkey()
	{
		return arCrgsoiBlItemGkey;
	}

	/**
	 * Set the arCrgsoiBlItemGkey
	 *
	 * @param name the arCrgsoiBlItemGkey to set
	 */
	public void setArCrgsoiBlItemGkey(Long name)
	{
		arCrgsoiBlItemGkey = name;
	}
    private String arCrgsoiBlItemNbr;

	/**
	 * Get the arCrgsoiBlItemNbr
	 *
	 * @return the arCrgsoiBlItemNbr
	 */
	public String getArCrgsoiBlItemNbr()
	{
		return arCrgsoiBlItemNbr;
	}

	/**
	 * Set the arCrgsoiBlItemNbr
	 *
	 * @param name the arCrgsoiBlItemNbr to set
	 */
	public void setArCrgsoiBlItemNbr(String name)
	{
		arCrgsoiBlItemNbr = name;
	}
    /**
     * Lot gkey and id are copied together by setArCrgsoiLot; setting either alone can leave them
     * disagreeing.
     */
    private Long arCrgsoiLotGkey;

	/**
	 * Get the arCrgsoiLotGkey
	 *
	 * @return the arCrgsoiLotGkey
	 */
	public Long getArCrgsoiLotGkey()
	{
		return arCrgsoiLotGkey;
	}

	/**
	 * Set the arCrgsoiLotGkey
	 *
	 * @param name the arCrgsoiLotGkey to set
	 */
	public void setArCrgsoiLotGkey(Long name)
	{
		arCrgsoiLotGkey = name;
	}
    private String arCrgsoiLotId;

	/**
	 * Get the arCrgsoiLotId
	 *
	 * @return the arCrgsoiLotId
	 */
	public String getArCrgsoiLotId()
	{
		return arCrgsoiLotId;
	}

	/**
	 * Set the arCrgsoiLotId
	 *
	 * @param name the arCrgsoiLotId to set
	 */
	public void setArCrgsoiLotId(String name)
	{
		arCrgsoiLotId = name;
	}
    private Date arCrgsoiCreated;

	/**
	 * Get the arCrgsoiCreated
	 *
	 * @return the arCrgsoiCreated
	 */
	public Date getArCrgsoiCreated()
	{
		return arCrgsoiCreated;
	}

	/**
	 * Set the arCrgsoiCreated
	 *
	 * @param name the arCrgsoiCreated to set
	 */
	public void setArCrgsoiCreated(Date name)
	{
		arCrgsoiCreated = name;
	}
    private String arCrgsoiCreator;

	/**
	 * Get the arCrgsoiCreator
	 *
	 * @return the arCrgsoiCreator
	 */
	public String getArCrgsoiCreator()
	{
		return arCrgsoiCreator;
	}

	/**
	 * Set the arCrgsoiCreator
	 *
	 * @param name the arCrgsoiCreator to set
	 */
	public void setArCrgsoiCreator(String name)
	{
		arCrgsoiCreator = name;
	}
    private Date arCrgsoiChanged;

	/**
	 * Get the arCrgsoiChanged
	 *
	 * @return the arCrgsoiChanged
	 */
	public Date getArCrgsoiChanged()
	{
		return arCrgsoiChanged;
	}

	/**
	 * Set the arCrgsoiChanged
	 *
	 * @param name the arCrgsoiChanged to set
	 */
	public void setArCrgsoiChanged(Date name)
	{
		arCrgsoiChanged = name;
	}
    private String arCrgsoiChanger;

	/**
	 * Get the arCrgsoiChanger
	 *
	 * @return the arCrgsoiChanger
	 */
	public String getArCrgsoiChanger()
	{
		return arCrgsoiChanger;
	}

	/**
	 * Set the arCrgsoiChanger
	 *
	 * @param name the arCrgsoiChanger to set
	 */
	public void setArCrgsoiChanger(String name)
	{
		arCrgsoiChanger = name;
	}
    /**
     * Stamped with the current time by onArchive in the subclass.
     */
    private Date arCrgsoiArchiveDate;

	/**
	 * Get the arCrgsoiArchiveDate
	 *
	 * @return the arCrgsoiArchiveDate
	 */
	public Date getArCrgsoiArchiveDate()
	{
		return arCrgsoiArchiveDate;
	}

	/**
	 * Set the arCrgsoiArchiveDate
	 *
	 * @param name the arCrgsoiArchiveDate to set
	 */
	public void setArCrgsoiArchiveDate(Date name)
	{
		arCrgsoiArchiveDate = name;
	}
    /**
     * Key of the source item this archive row was copied from; no check is made that the row still
     * exists.
     */
    private Long arCrgsoiOriginalGkey;

	/**
	 * Get the arCrgsoiOriginalGkey
	 *
	 * @return the arCrgsoiOriginalGkey
	 */
	public Long getArCrgsoiOriginalGkey()
	{
		return arCrgsoiOriginalGkey;
	}

	/**
	 * Set the arCrgsoiOriginalGkey
	 *
	 * @param name the arCrgsoiOriginalGkey to set
	 */
	public void setArCrgsoiOriginalGkey(Long name)
	{
		arCrgsoiOriginalGkey = name;
	}
    /**
     * Name: 'arCrgsoiCargoServiceOrder'
     *   Type: com.talbero.orders.business.serviceorders.ArchiveCargoServiceOrder
     */
    private ArchiveCargoServiceOrder arCrgsoiCargoServiceOrder;

	/**
	 * Get the arCrgsoiCargoServiceOrder
	 *
	 * @return the arCrgsoiCargoServiceOrder
	 */
	public ArchiveCargoServiceOrder getArCrgsoiCargoServiceOrder()
	{
		return arCrgsoiCargoServiceOrder;
	}

	/**
	 * Set the arCrgsoiCargoServiceOrder
	 *
	 * @param entity the arCrgsoiCargoServiceOrder to set
	 */
	public void setArCrgsoiCargoServiceOrder(ArchiveCargoServiceOrder entity)
	{
		arCrgsoiCargoServiceOrder = entity;
	}

	// END METHOD INSERTION 

}
