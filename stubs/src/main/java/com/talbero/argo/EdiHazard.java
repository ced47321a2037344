/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiHazard {

    private String _imdgClass;
    public String getImdgClass() {
        return _imdgClass;
    }


    private String _packingInstruction;
    public String getPackingInstruction() {
        return _packingInstruction;
    }


    public void setPackingInstruction(String inString) {
        _packingInstruction = inString;
    }

    public void setImdgClass(String inValue) {
        _imdgClass = inValue;
    }
}
