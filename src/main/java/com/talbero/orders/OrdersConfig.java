/*
 * Defines the booking settings of the orders module as static constants built once when the class
 * loads. Every setting passes the same ORDR and BKNG strings first, then its own name and a
 * three-digit code running from 001 to 008. Callers read values through these config objects, and
 * the class holds no other state.
 */
package com.talbero.orders;

import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.configuration.LongConfig;

public class OrdersConfig {


	/**
	 * Private so the class serves only as a holder of constants and is never instantiated.
	 */
	private OrdersConfig() {
	}

	/**
	 * These two strings are the shared first pair of arguments, so all eight settings below are
	 * filed under the same group.
	 */
	private static final String ORDR = "ORDR";
	private static final String BKNG = "BKNG";

	public static final LongConfig BKNG_MAX_MTY_PICKUP = new LongConfig(ORDR, BKNG, "BKNG_MAX_MTY_PICKUP", "001", 6L, 1L, 100L, 5, 1, null, "1.0", null, null, null);
	public static final BooleanConfig BKNG_EXPORT_AUTO_PREADVISE = new BooleanConfig(ORDR, BKNG, "BKNG_EXPORT_AUTO_PREADVISE", "002", false, 5, 1, null, "1.0", null, null, null);
	public static final BooleanConfig BKNG_PREADVISE_ALLOW_DIFFERENT_LINE = new BooleanConfig(ORDR, BKNG, "BKNG_PREADVISE_ALLOW_DIFFERENT_LINE", "003", false, 5, 1, null, "1.0", null, null, null);
	public static final BooleanConfig PREADVISE_EXPORT_REQUIRES_COMMODITY = new BooleanConfig(ORDR, BKNG, "PREADVISE_EXPORT_REQUIRES_COMMODITY", "004", false, 5, 1, null, "1.2", null, null, null);
	public static final BooleanConfig PREADVISE_EMPTY_HAZARDOUS_CONTAINER = new BooleanConfig(ORDR, BKNG, "PREADVISE_EMPTY_HAZARDOUS_CONTAINER", "005", false, 5, 1, null, "1.4", null, null, null);
	public static final BooleanConfig ORDERS_LOV_INCLUDE_RELAY_FCY = new BooleanConfig(ORDR, BKNG, "ORDERS_LOV_INCLUDE_RELAY_FCY", "006", true, 5, 1, null, "2.5", null, null, null);
	public static final BooleanConfig EDO_AT_FACILITY_LEVEL = new BooleanConfig(ORDR, BKNG, "EDO_AT_FACILITY_LEVEL", "007", false, 5, 1, null, "", null, null, null);
	public static final BooleanConfig EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT = new BooleanConfig(ORDR, BKNG, "EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT", "008", false, 5, 1, null, "3.7", null, null, null);
}
