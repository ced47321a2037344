/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public class DatabaseType {
}
