/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.upgrade;

/**
 * SQL shared by upgrade actions, in the dialect of each database.
 */
public class ArgoUpgradeActionUtil {

    private ArgoUpgradeActionUtil() {
    }

    /**
     * Copies a vent setting held as text in inOldColumn into the numeric column inNewColumn, for rows whose text
     * is a number.
     */
    public static String sqlToconvertVentToPercentForSQLServer(String inTable, String inNewColumn, String inOldColumn) {
        return "UPDATE " + inTable + " SET " + inNewColumn + " = CAST(" + inOldColumn + " AS FLOAT)"
                + " WHERE " + inOldColumn + " IS NOT NULL AND ISNUMERIC(" + inOldColumn + ") = 1";
    }

    public static String sqlToconvertVentToPercentForMySQL(String inTable, String inNewColumn, String inOldColumn) {
        return "UPDATE " + inTable + " SET " + inNewColumn + " = CAST(" + inOldColumn + " AS DECIMAL(10,2))"
                + " WHERE " + inOldColumn + " REGEXP '^[[:space:]]*[-+]?[0-9]+([.][0-9]+)?[[:space:]]*$'";
    }
}
