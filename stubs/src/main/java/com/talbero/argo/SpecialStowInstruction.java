/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class SpecialStowInstruction {

    private String _id;
    public String getId() {
        return _id;
    }


    private String _description;
    public String getDescription() {
        return _description;
    }

}
