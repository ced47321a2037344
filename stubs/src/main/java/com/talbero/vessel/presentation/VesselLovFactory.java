/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.presentation;

public class VesselLovFactory {
}
