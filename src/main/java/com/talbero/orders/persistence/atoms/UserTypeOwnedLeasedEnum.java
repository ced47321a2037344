/*
 * Binds the generic EnumUserType mapping to OwnedLeasedEnum by passing that enum class to the base
 * constructor.
 */
package com.talbero.orders.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;

public class UserTypeOwnedLeasedEnum extends EnumUserType {

	public UserTypeOwnedLeasedEnum() {
		super(OwnedLeasedEnum.class);
    }
}
