/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

public class ULCDialogOperator {
}
