/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class PoolFinder {
}
