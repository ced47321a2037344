/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of field ids.
 */
public class MetafieldIdList implements Iterable<MetafieldId>, Serializable {

    private final List<MetafieldId> _ids = new ArrayList<MetafieldId>();

    public MetafieldIdList() {
    }

    public MetafieldIdList(MetafieldId[] inIds) {
        for (MetafieldId id : inIds) {
            _ids.add(id);
        }
    }

    public void add(MetafieldId inId) {
        _ids.add(inId);
    }

    public MetafieldId get(int inIndex) {
        return _ids.get(inIndex);
    }

    public int size() {
        return _ids.size();
    }

    public boolean contains(MetafieldId inId) {
        return _ids.contains(inId);
    }

    public Iterator<MetafieldId> iterator() {
        return _ids.iterator();
    }

    public String toString() {
        return _ids.toString();
    }

    /** The qualified ids of the fields, in order. */
    public String[] asQualifiedStringArray() {
        String[] ids = new String[size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = get(i).getQualifiedId();
        }
        return ids;
    }
}
