/*
 * Binds the generic EnumUserType mapping to ShippingModeEnum by passing that enum class to the
 * base constructor.
 */
package com.talbero.orders.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.orders.business.atoms.ShippingModeEnum;

public class UserTypeShippingModeEnum extends EnumUserType{

	public UserTypeShippingModeEnum () {
		super(ShippingModeEnum.class);
	}
}
