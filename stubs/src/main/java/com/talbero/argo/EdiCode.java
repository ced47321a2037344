/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiCode {

    private String _ediCode;
    public String getEdiCode() {
        return _ediCode;
    }

}
