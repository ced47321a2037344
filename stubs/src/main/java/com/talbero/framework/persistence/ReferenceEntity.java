/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.framework.metafields.MetafieldId;

/**
 * Reference data, owned by a scope. Each scoped class names its scope field, natural key and minimum scope;
 * here none (not scoped).
 */
public class ReferenceEntity extends com.talbero.framework.persistence.HibernatingEntity {

    public MetafieldId getScopeFieldId() {
        return null;
    }

    public MetafieldId getNaturalKeyField() {
        return null;
    }

    public ScopeEnum getMinimumScope() {
        return null;
    }
}
