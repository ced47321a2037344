/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

/**
 * A dialog of the application under test.
 */
public class ULCDialogOperator extends ULCContainerOperator {

    private final String _title;

    public ULCDialogOperator(String inTitle) {
        _title = inTitle;
    }

    public String getTitle() {
        return _title;
    }
}
