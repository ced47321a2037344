/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class OrganizationCodes {

    private String _id;
    public String getId() {
        return _id;
    }

}
