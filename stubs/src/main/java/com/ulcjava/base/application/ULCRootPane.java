/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

public class ULCRootPane extends com.ulcjava.base.application.ULCContainer {
}
