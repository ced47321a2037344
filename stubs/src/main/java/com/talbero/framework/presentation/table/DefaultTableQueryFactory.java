/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.table;

/** The host's default table query factory: the table's entity and columns. */
public class DefaultTableQueryFactory extends com.talbero.framework.presentation.table.TableQueryFactory {
}
