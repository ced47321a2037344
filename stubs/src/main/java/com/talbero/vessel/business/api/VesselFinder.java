/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.api;

public class VesselFinder {
}
