package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.reference.ContactInfo;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent base for an archived cargo service order address; identity rests on arCrgsoaddrGkey
 * alone, so two instances with the same key are equal whatever their other fields hold.
 */
public abstract class ArchiveCargoServiceOrderAddressHbr extends HibernatingEntity implements Serializable
{

	public Serializable getPrimaryKey()
	{
		return getArCrgsoaddrGkey();
	}

	/**
	 * An instance with no key yet equals only itself, so unsaved addresses never collapse together
	 * in a set; once a key is assigned, equality and hash change, so such an instance must not sit
	 * in a hash collection across that assignment.
	 */
	public boolean equals(Object inOther)
	{
		if (this == inOther)
		{
			return true;
		}

		Object id = getArCrgsoaddrGkey();

		if (id == null)
		{
			return false; // if no id, not same as anything else
		}

		// The check accepts any subclass, so a subclass instance and a base instance with the same
		// key compare equal.
		if (!(inOther instanceof ArchiveCargoServiceOrderAddressHbr))
		{
			return false;
		}

		ArchiveCargoServiceOrderAddressHbr that = (ArchiveCargoServiceOrderAddressHbr)inOther;

		return id.equals(that.getArCrgsoaddrGkey());
	}

	/**
	 * Keeps the equals contract: no key falls back to identity hash, matching the identity-only
	 * equality above; with a key, equal keys give equal hashes.
	 */
	public int hashCode()
	{
		Object id = getArCrgsoaddrGkey();

		if (id == null)
		{
			return System.identityHashCode(this);
		}

		return id.hashCode();
	}

	/**
	 * The key.
	 */
	private Long					arCrgsoaddrGkey;

	/**
	 * Get the arCrgsoaddrGkey
	 *
	 * @return the arCrgsoaddrGkey
	 */
	public Long getArCrgsoaddrGkey()
	{
		// May be null before the entity is saved, which switches equals and hashCode to identity
		// mode.
		return arCrgsoaddrGkey;
	}

	/**
	 * Set the arCrgsoaddrGkey
	 *
	 * @param key the arCrgsoaddrGkey to set
	 */
	public void setArCrgsoaddrGkey(Long key)
	{
		arCrgsoaddrGkey = key;
	}

	// BEGIN METHOD INSERTION 
    private com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum arCrgsoaddrType;

	/**
	 * Get the arCrgsoaddrType
	 *
	 * @return the arCrgsoaddrType
	 */
	public com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum getArCrgsoaddrType()
	{
		return arCrgsoaddrType;
	}

	/**
	 * Set the arCrgsoaddrType
	 *
	 * @param name the arCrgsoaddrType to set
	 */
	public void setArCrgsoaddrType(com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum name)
	{
		arCrgsoaddrType = name;
	}
    private String arCrgsoaddrBzuId;

	/**
	 * Get the arCrgsoaddrBzuId
	 *
	 * @return the arCrgsoaddrBzuId
	 */
	public String getArCrgsoaddrBzuId()
	{
		return arCrgsoaddrBzuId;
	}

	/**
	 * Set the arCrgsoaddrBzuId
	 *
	 * @param name the arCrgsoaddrBzuId to set
	 */
	public void setArCrgsoaddrBzuId(String name)
	{
		arCrgsoaddrBzuId = name;
	}
    private Date arCrgsoaddrCreated;

	/**
	 * Get the arCrgsoaddrCreated
	 *
	 * @return the arCrgsoaddrCreated
	 */
	public Date getArCrgsoaddrCreated()
	{
		return arCrgsoaddrCreated;
	}

	/**
	 * Set the arCrgsoaddrCreated
	 *
	 * @param name the arCrgsoaddrCreated to set
	 */
	public void setArCrgsoaddrCreated(Date name)
	{
		arCrgsoaddrCreated = name;
	}
    private String arCrgsoaddrCreator;

	/**
	 * Get the arCrgsoaddrCreator
	 *
	 * @return the arCrgsoaddrCreator
	 */
	public String getArCrgsoaddrCreator()
	{
		return arCrgsoaddrCreator;
	}

	/**
	 * Set the arCrgsoaddrCreator
	 *
	 * @param name the arCrgsoaddrCreator to set
	 */
	public void setArCrgsoaddrCreator(String name)
	{
		arCrgsoaddrCreator = name;
	}
    private Date arCrgsoaddrChanged;

	/**
	 * Get the arCrgsoaddrChanged
	 *
	 * @return the arCrgsoaddrChanged
	 */
	public Date getArCrgsoaddrChanged()
	{
		return arCrgsoaddrChanged;
	}

	/**
	 * Set the arCrgsoaddrChanged
	 *
	 * @param name the arCrgsoaddrChanged to set
	 */
	public void setArCrgsoaddrChanged(Date name)
	{
		arCrgsoaddrChanged = name;
	}
    private String arCrgsoaddrChanger;

	/**
	 * Get the arCrgsoaddrChanger
	 *
	 * @return the arCrgsoaddrChanger
	 */
	public String getArCrgsoaddrChanger()
	{
		return arCrgsoaddrChanger;
	}

	/**
	 * Set the arCrgsoaddrChanger
	 *
	 * @param name the arCrgsoaddrChanger to set
	 */
	public void setArCrgsoaddrChanger(String name)
	{
		arCrgsoaddrChanger = name;
	}
    private Date arCrgsoaddrArchiveDate;

	/**
	 * Get the arCrgsoaddrArchiveDate
	 *
	 * @return the arCrgsoaddrArchiveDate
	 */
	public Date getArCrgsoaddrArchiveDate()
	{
		return arCrgsoaddrArchiveDate;
	}

	/**
	 * Set the arCrgsoaddrArchiveDate
	 *
	 * @param name the arCrgsoaddrArchiveDate to set
	 */
	public void setArCrgsoaddrArchiveDate(Date name)
	{
		arCrgsoaddrArchiveDate = name;
	}
    /**
     * Holds the key of the entity this archive row was copied from, kept as a plain number so it
     * stays readable after the source row is gone.
     */
    private Long arCrgsoaddrOriginalGkey;

	/**
	 * Get the arCrgsoaddrOriginalGkey
	 *
	 * @return the arCrgsoaddrOriginalGkey
	 */
	public Long getArCrgsoaddrOriginalGkey()
	{
		return arCrgsoaddrOriginalGkey;
	}

	/**
	 * Set the arCrgsoaddrOriginalGkey
	 *
	 * @param name the arCrgsoaddrOriginalGkey to set
	 */
	public void setArCrgsoaddrOriginalGkey(Long name)
	{
		// Nothing checks that this value points to an existing row.
		arCrgsoaddrOriginalGkey = name;
	}
    /**
     * Name: 'arCrgsoaddrCargoServiceOrder'
     *   Type: com.talbero.orders.business.serviceorders.ArchiveCargoServiceOrder
     */
    private ArchiveCargoServiceOrder arCrgsoaddrCargoServiceOrder;

	/**
	 * Get the arCrgsoaddrCargoServiceOrder
	 *
	 * @return the arCrgsoaddrCargoServiceOrder
	 */
	public ArchiveCargoServiceOrder getArCrgsoaddrCargoServiceOrder()
	{
		return arCrgsoaddrCargoServiceOrder;
	}

	/**
	 * Set the arCrgsoaddrCargoServiceOrder
	 *
	 * @param entity the arCrgsoaddrCargoServiceOrder to set
	 */
	public void setArCrgsoaddrCargoServiceOrder(ArchiveCargoServiceOrder entity)
	{
		// The reference is set only on this side; the order's address set is not updated here, so
		// both ends must be kept in step by the caller.
		arCrgsoaddrCargoServiceOrder = entity;
	}
    /**
     * Name: 'arCrgsoaddrCtct'
     *   Type: com.talbero.argo.business.reference.ContactInfo
     */
    private ContactInfo arCrgsoaddrCtct;

	/**
	 * Get the arCrgsoaddrCtct
	 *
	 * @return the arCrgsoaddrCtct
	 */
	public ContactInfo getArCrgsoaddrCtct()
	{
		return arCrgsoaddrCtct;
	}

	/**
	 * Set the arCrgsoaddrCtct
	 *
	 * @param entity the arCrgsoaddrCtct to set
	 */
	public void setArCrgsoaddrCtct(ContactInfo entity)
	{
		// The contact is held by reference, not copied, so it reflects whatever ContactInfo
		// instance is passed.
		arCrgsoaddrCtct = entity;
	}

	// END METHOD INSERTION 

}
