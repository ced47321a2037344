/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.canoo.ulc.community.lookup.application;

public class ULCLookupTextField extends com.ulcjava.base.application.ULCComponent {
}
