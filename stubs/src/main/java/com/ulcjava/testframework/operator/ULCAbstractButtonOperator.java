/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

/**
 * A button of the screen under test: it counts its pushes and runs the action given to it.
 */
public class ULCAbstractButtonOperator {

    private final String _name;
    private Runnable _action;
    private int _pushCount;

    public ULCAbstractButtonOperator(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public void setAction(Runnable inAction) {
        _action = inAction;
    }

    public void push() {
        _pushCount++;
        if (_action != null) {
            _action.run();
        }
    }
}
