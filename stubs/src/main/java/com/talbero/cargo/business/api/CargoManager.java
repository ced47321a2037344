/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.api;

public class CargoManager {
}
