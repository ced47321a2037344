/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.portal;

import java.io.Serializable;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

/**
 * Names one entity by its kind and gkey.
 */
public class LogicalEntityIdentifier {

    private final Serializable _gkey;
    private final LogicalEntityEnum _logicalEntity;

    public LogicalEntityIdentifier(Serializable inGkey, LogicalEntityEnum inLogicalEntity) {
        _gkey = inGkey;
        _logicalEntity = inLogicalEntity;
    }

    public Serializable getGkey() {
        return _gkey;
    }

    public LogicalEntityEnum getLogicalEntity() {
        return _logicalEntity;
    }
}
