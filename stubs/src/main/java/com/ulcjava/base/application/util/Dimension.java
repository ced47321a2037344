/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.util;

public class Dimension {
}
