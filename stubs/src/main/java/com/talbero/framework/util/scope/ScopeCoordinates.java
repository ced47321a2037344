/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.scope;

import java.io.Serializable;

/**
 * Where a user works: the gkeys of the scope levels from the widest down (operator, complex, facility, yard).
 * Level n is the n-th gkey; the deepest level given is the max scope level.
 */
public class ScopeCoordinates implements Serializable {

    public static final int SCOPE_LEVEL_1 = 1;
    public static final int SCOPE_LEVEL_2 = 2;
    public static final int SCOPE_LEVEL_3 = 3;
    public static final int SCOPE_LEVEL_4 = 4;

    private final Serializable[] _coords;

    public ScopeCoordinates(Serializable[] inCoords) {
        _coords = inCoords == null ? new Serializable[0] : inCoords.clone();
    }

    /** The deepest level that has a gkey (0 for the global scope). */
    public int getMaxScopeLevel() {
        int level = 0;
        while (level < _coords.length && _coords[level] != null) {
            level++;
        }
        return level;
    }

    /** The gkey at the level (1 = operator), or null past the deepest level. */
    public Serializable getScopeLevelCoord(int inLevel) {
        return isValidScopeLevel(inLevel) && inLevel > 0 ? _coords[inLevel - 1] : null;
    }

    /** Whether the coordinates reach down to the level. */
    public boolean isValidScopeLevel(int inLevel) {
        return inLevel <= getMaxScopeLevel();
    }
}
