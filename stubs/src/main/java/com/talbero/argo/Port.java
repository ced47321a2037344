/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class Port {

    private String _portId;
    public String getPortId() {
        return _portId;
    }


    private String _portIdConvention;
    public String getPortIdConvention() {
        return _portIdConvention;
    }

}
