/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class PoolsField {

    private PoolsField() {
    }

    public static final MetafieldId POOLEQCLASS_EQ_CLASS_ENUM = MetafieldIdFactory.valueOf("pooleqclassEqClassEnum");
    public static final MetafieldId POOLEQCLASS_GKEY = MetafieldIdFactory.valueOf("pooleqclassGkey");
    public static final MetafieldId POOLEQCLASS_POOL_MEMBER = MetafieldIdFactory.valueOf("pooleqclassPoolMember");
    public static final MetafieldId POOLMBR_EQ_OPER = MetafieldIdFactory.valueOf("poolmbrEqOper");
    public static final MetafieldId POOLMBR_GKEY = MetafieldIdFactory.valueOf("poolmbrGkey");
    public static final MetafieldId POOLMBR_POOL = MetafieldIdFactory.valueOf("poolmbrPool");
}
