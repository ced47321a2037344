/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class Dimension {

    private String _back;
    public String getBack() {
        return _back;
    }


    private String _backUnit;
    public String getBackUnit() {
        return _backUnit;
    }


    private String _front;
    public String getFront() {
        return _front;
    }


    private String _frontUnit;
    public String getFrontUnit() {
        return _frontUnit;
    }


    private String _left;
    public String getLeft() {
        return _left;
    }


    private String _leftUnit;
    public String getLeftUnit() {
        return _leftUnit;
    }


    private String _right;
    public String getRight() {
        return _right;
    }


    private String _rightUnit;
    public String getRightUnit() {
        return _rightUnit;
    }


    private String _top;
    public String getTop() {
        return _top;
    }


    private String _topUnit;
    public String getTopUnit() {
        return _topUnit;
    }

}
