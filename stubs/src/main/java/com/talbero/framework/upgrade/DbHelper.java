/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's helper for upgrade actions: the DataSource of the database being upgraded, its type, and the
 * schema changes the actions ask for. Tables and columns are read from the driver's metadata; the statements
 * are written for MySQL/MariaDB, the database this stand-in runs against.
 */
public class DbHelper {

    private final DataSource _dataSource;
    private final JdbcTemplate _jt;

    public DbHelper(DataSource inDataSource) {
        _dataSource = inDataSource;
        _jt = new JdbcTemplate(inDataSource);
    }

    public DataSource getDataSource() {
        return _dataSource;
    }

    public DatabaseType databaseType() {
        try (Connection con = _dataSource.getConnection()) {
            return DatabaseType.fromProductName(con.getMetaData().getDatabaseProductName());
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the database type: " + e, e);
        }
    }

    public boolean columnExists(String inTable, String inColumn) {
        return getColumnType(inTable, inColumn) != null;
    }

    /**
     * The SQL literal of a boolean value in this database.
     */
    public String getBoolValueString(Boolean inValue) {
        return Boolean.TRUE.equals(inValue) ? "1" : "0";
    }

    public void alterVarcharColumnLength(String inTable, String inColumn, int inLength) {
        _jt.update("ALTER TABLE " + inTable + " MODIFY COLUMN " + inColumn + " VARCHAR(" + inLength + ")");
    }

    public void makeColumnNullable(String inTable, String inColumn) {
        _jt.update("ALTER TABLE " + inTable + " MODIFY COLUMN " + inColumn + " " + getColumnType(inTable, inColumn) + " NULL");
    }

    public void makeColumnNotNullable(String inTable, String inColumn, String inDefault) {
        _jt.update("UPDATE " + inTable + " SET " + inColumn + " = ? WHERE " + inColumn + " IS NULL", inDefault);
        _jt.update("ALTER TABLE " + inTable + " MODIFY COLUMN " + inColumn + " " + getColumnType(inTable, inColumn)
                + " NOT NULL DEFAULT " + inDefault);
    }

    /**
     * The name of the index on exactly these columns (in any order), or null when there is none.
     */
    public String indexExists(String inTable, String[] inColumns) {
        List<String> wanted = lowerCase(Arrays.asList(inColumns));
        for (Map.Entry<String, List<String>> index : readIndexes(inTable).entrySet()) {
            List<String> columns = lowerCase(index.getValue());
            if (columns.size() == wanted.size() && columns.containsAll(wanted)) {
                return index.getKey();
            }
        }
        return null;
    }

    public void dropIndexIfExists(String inTable, String[] inColumns) {
        String name = indexExists(inTable, inColumns);
        if (name != null) {
            _jt.update("DROP INDEX " + name + " ON " + inTable);
        }
    }

    public void dropFKConstraintByColumnNames(String inTable, String[] inColumns) {
        List<String> wanted = lowerCase(Arrays.asList(inColumns));
        List<String> names = new ArrayList<String>();
        try (Connection con = _dataSource.getConnection()) {
            ResultSet rs = con.getMetaData().getImportedKeys(con.getCatalog(), null, inTable);
            while (rs.next()) {
                if (wanted.contains(rs.getString("FKCOLUMN_NAME").toLowerCase()) && !names.contains(rs.getString("FK_NAME"))) {
                    names.add(rs.getString("FK_NAME"));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the foreign keys of " + inTable + ": " + e, e);
        }
        for (String name : names) {
            _jt.update("ALTER TABLE " + inTable + " DROP FOREIGN KEY " + name);
        }
    }

    /**
     * The declared type of a column (e.g. "varchar(40)"), or null when the table has no such column.
     */
    private String getColumnType(String inTable, String inColumn) {
        List<String> types = _jt.queryForList("SELECT COLUMN_TYPE FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND UPPER(COLUMN_NAME) = UPPER(?)", String.class, inTable, inColumn);
        return types.isEmpty() ? null : types.get(0);
    }

    private Map<String, List<String>> readIndexes(String inTable) {
        Map<String, List<String>> indexes = new LinkedHashMap<String, List<String>>();
        try (Connection con = _dataSource.getConnection()) {
            DatabaseMetaData md = con.getMetaData();
            ResultSet rs = md.getIndexInfo(con.getCatalog(), null, inTable, false, false);
            while (rs.next()) {
                String name = rs.getString("INDEX_NAME");
                String column = rs.getString("COLUMN_NAME");
                if (name != null && column != null) {
                    if (!indexes.containsKey(name)) {
                        indexes.put(name, new ArrayList<String>());
                    }
                    indexes.get(name).add(column);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the indexes of " + inTable + ": " + e, e);
        }
        return indexes;
    }

    private static List<String> lowerCase(List<String> inNames) {
        List<String> names = new ArrayList<String>();
        for (String name : inNames) {
            names.add(name.toLowerCase());
        }
        return names;
    }
}
