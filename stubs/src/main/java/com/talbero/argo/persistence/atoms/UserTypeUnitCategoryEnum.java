/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.UnitCategoryEnum;
import org.hibernate.usertype.UserType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Hibernate user type of a unit category column: the column holds the category's key.
 */
public class UserTypeUnitCategoryEnum implements UserType {

    public int[] sqlTypes() {
        return new int[]{Types.VARCHAR};
    }

    public Class returnedClass() {
        return UnitCategoryEnum.class;
    }

    public boolean equals(Object inX, Object inY) {
        return inX == inY;
    }

    public int hashCode(Object inX) {
        return inX == null ? 0 : inX.hashCode();
    }

    public Object nullSafeGet(ResultSet inRs, String[] inNames, Object inOwner) throws SQLException {
        String key = inRs.getString(inNames[0]);
        return key == null ? null : UnitCategoryEnum.getEnumByKey(UnitCategoryEnum.class, key);
    }

    public void nullSafeSet(PreparedStatement inSt, Object inValue, int inIndex) throws SQLException {
        if (inValue == null) {
            inSt.setNull(inIndex, Types.VARCHAR);
        } else {
            inSt.setString(inIndex, ((UnitCategoryEnum) inValue).getKey());
        }
    }

    public Object deepCopy(Object inValue) {
        return inValue;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object inValue) {
        return (Serializable) inValue;
    }

    public Object assemble(Serializable inCached, Object inOwner) {
        return inCached;
    }

    public Object replace(Object inOriginal, Object inTarget, Object inOwner) {
        return inOriginal;
    }
}
