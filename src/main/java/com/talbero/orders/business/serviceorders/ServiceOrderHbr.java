package com.talbero.orders.business.serviceorders;

import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.inventory.business.units.EqBaseOrder;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Holds the relations of ServiceOrder to its bill of lading, equipment order, items and custom
 * flex fields.
 */
@SuppressWarnings("unchecked")
public abstract class ServiceOrderHbr extends AbstractServiceOrder implements Serializable {

	public ServiceOrderHbr() {
		super();
	}


	/**
	 * @return Returns the srvoBillOfLading.
	 */
	public BillOfLading getSrvoBillOfLading() {
		return srvoBillOfLading;
	}


	/**
	 * Sets the bill of lading for this service order.
	 *
	 * @param srvoBillOfLading
	 */
	protected void setSrvoBillOfLading(BillOfLading srvoBillOfLading) {
		this.srvoBillOfLading = srvoBillOfLading;
	}


	/**
	 * @return Returns the srvoEqBaseOrder.
	 */
	public EqBaseOrder getSrvoEqBaseOrder() {
		return srvoEqBaseOrder;
	}


	/**
	 * Sets the equipment order for this service order.
	 *
	 * @param srvoEqBaseOrder
	 */
	protected void setSrvoEqBaseOrder(EqBaseOrder srvoEqBaseOrder) {
		this.srvoEqBaseOrder = srvoEqBaseOrder;
	}


	/**
	 * @return Returns the srvoItems.
	 */
	public Set getSrvoItems() {
		return srvoItems;
	}


	/**
	 * @param srvoItems The srvoItems to set.
	 */
	protected void setSrvoItems(Set srvoItems) {
		this.srvoItems = srvoItems;
	}


	/**
	 * @return Returns the srvoCustomFlexFields.
	 */
	public Map getSrvoCustomFlexFields() {
		return srvoCustomFlexFields;
	}


	/**
	 * @param srvoCustomFlexFields The srvoCustomFlexFields to set.
	 */
	protected void setSrvoCustomFlexFields(Map srvoCustomFlexFields) {
		this.srvoCustomFlexFields = srvoCustomFlexFields;
	}


	private BillOfLading srvoBillOfLading;
	private EqBaseOrder srvoEqBaseOrder;
	private Set srvoItems;
	private Map srvoCustomFlexFields;
}
