/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command with its attributes; its source (the keys of the rows it was run on) is the "source" attribute.
 */
public abstract class AbstractBaseCommand implements com.talbero.framework.presentation.command.IBaseCommand {

    private final Map<String, Object> _attributes = new HashMap<String, Object>();

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    /** The keys of the rows the command runs on (empty when none). */
    public List<Serializable> getSource() {
        List<Serializable> source = (List<Serializable>) _attributes.get("source");
        return source == null ? new ArrayList<Serializable>() : source;
    }

    public void setSource(List<Serializable> inSource) {
        _attributes.put("source", inSource == null ? null : new ArrayList<Serializable>(inSource));
    }

    public Serializable[] getSourceAsArray() {
        return getSource().toArray(new Serializable[0]);
    }

    /** Runs the command with the given arguments added to its attributes; returns what it yields. */
    public Object execute(Map<String, Object> inArguments) {
        if (inArguments != null) {
            _attributes.putAll(inArguments);
        }
        return null;
    }
}
