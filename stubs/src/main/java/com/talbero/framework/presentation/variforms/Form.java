/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms;

public class Form {

    private final String _id;

    /**
     * A variform form, named by its id.
     */
    public Form(String inId) {
        _id = inId;
    }

    public String getId() {
        return _id;
    }

    public String toString() {
        return _id;
    }
}
