/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

import java.util.List;
import java.util.ArrayList;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.argo.business.atoms.BizRoleEnum;

/**
 * The fields of an entity that name business units, each with the role of the unit it names.
 */
public class BizFieldList {

    private final List<Object[]> _fieldRoles = new ArrayList<Object[]>();

    /** Adds a field that names a business unit of the given role. */
    public void add(MetafieldId inFieldId, BizRoleEnum inRole) {
        add(inFieldId, inRole, false);
    }

    /** Adds a field that names a business unit of the given role; inAllowNull tells whether the field may be empty. */
    public void add(MetafieldId inFieldId, BizRoleEnum inRole, boolean inAllowNull) {
        _fieldRoles.add(new Object[]{inFieldId, inRole, Boolean.valueOf(inAllowNull)});
    }
}
