/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

public class ULCButton extends com.ulcjava.base.application.ULCComponent {
}
