/*
 * Holds the archived cargo service order's own columns on top of AbstractArchiveServiceOrder:
 * customer reference, carrier mode, pin, carrier visit id and key, archived items and addresses,
 * and a map of custom flex fields. Each accessor only reads or replaces its field, with no checks,
 * so null is accepted everywhere.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.LocTypeEnum;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class ArchiveCargoServiceOrderHbr extends AbstractArchiveServiceOrder implements Serializable
{
	private String				arCrgsoCustRef;
	private LocTypeEnum			arCrgsoCarrierMode;
	private String				arCrgsoPin;
	/**
	 * The carrier visit is kept as a plain id and a separate key, not as a visit object, so each
	 * is set on its own.
	 */
	private String				arCrgsoCvId;
	private Long				arCrgsoCvGkey;
	/**
	 * Raw sets with no element type; the setters store the caller's collection itself, so later
	 * changes to it show through this object.
	 */
	private Set 				arCrgsoArItems;
	private Set					arCrgsoArAddresses;
	private Map					crgsoCustomFlexFields;

	public String getArCrgsoCustRef()
	{
		return arCrgsoCustRef;
	}

	public void setArCrgsoCustRef(String inCustref)
	{
		arCrgsoCustRef = inCustref;
	}

	public LocTypeEnum getArCrgsoCarrierMode()
	{
		return arCrgsoCarrierMode;
	}

	public void setArCrgsoCarrierMode(LocTypeEnum inCarriermode)
	{
		arCrgsoCarrierMode = inCarriermode;
	}

	public String getArCrgsoPin()
	{
		return arCrgsoPin;
	}

	public void setArCrgsoPin(String inPin)
	{
		arCrgsoPin = inPin;
	}


	public String getArCrgsoCvId()
	{
		return arCrgsoCvId;
	}

	public void setArCrgsoCvId(String inCvId)
	{
		arCrgsoCvId = inCvId;
	}

	public Long getArCrgsoCvGkey()
	{
		return arCrgsoCvGkey;
	}

	public void setArCrgsoCvGkey(Long inCvGkey)
	{
		arCrgsoCvGkey = inCvGkey;
	}


	public Set getArCrgsoArItems()
	{
		return arCrgsoArItems;
	}

	public void setArCrgsoArItems(Set arCrgsoArItems)
	{
		this.arCrgsoArItems = arCrgsoArItems;
	}

	public Set getArCrgsoArAddresses()
	{
		return arCrgsoArAddresses;
	}

	public void setArCrgsoArAddresses(Set arCrgsoArAddresses)
	{
		this.arCrgsoArAddresses = arCrgsoArAddresses;
	}

    public Map getCrgsoCustomFlexFields() {

         return this.crgsoCustomFlexFields;
    }

    public void setCrgsoCustomFlexFields(Map customDFFs) {
        this.crgsoCustomFlexFields = customDFFs;
    }
}
