/*
 * Binds the generic EnumUserType mapping to EqTypeGroupKindEnum by passing that enum class to the
 * base constructor.
 */
package com.talbero.orders.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

public class UserTypeEqTypeGroupKindEnum extends EnumUserType{
	
	public UserTypeEqTypeGroupKindEnum() {
		super(EqTypeGroupKindEnum.class);
	}
}
