/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

/**
 * The kind of database that the host runs on, as the upgrade actions test it.
 */
public class DatabaseType {

    public static final DatabaseType SQLSERVER = new DatabaseType("SQLSERVER");
    public static final DatabaseType MYSQL = new DatabaseType("MYSQL");
    public static final DatabaseType ORACLE = new DatabaseType("ORACLE");

    private final String _name;

    private DatabaseType(String inName) {
        _name = inName;
    }

    /**
     * The type of a database from the product name its driver reports (MariaDB counts as MySQL).
     */
    public static DatabaseType fromProductName(String inProductName) {
        String name = inProductName == null ? "" : inProductName.toLowerCase();
        if (name.contains("mysql") || name.contains("mariadb")) {
            return MYSQL;
        }
        if (name.contains("oracle")) {
            return ORACLE;
        }
        if (name.contains("sql server")) {
            return SQLSERVER;
        }
        return null;
    }

    public String toString() {
        return _name;
    }
}
