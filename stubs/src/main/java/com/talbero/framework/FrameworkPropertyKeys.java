/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class FrameworkPropertyKeys {

    private FrameworkPropertyKeys() {
    }

    public static final PropertyKey CRUD__DUPLICATE_NATURAL_KEY = PropertyKeyFactory.valueOf("CRUD__DUPLICATE_NATURAL_KEY");
    public static final PropertyKey CRUD__FIELD_REQUIRED = PropertyKeyFactory.valueOf("CRUD__FIELD_REQUIRED");
    public static final PropertyKey FAILURE__NAVIS = PropertyKeyFactory.valueOf("FAILURE__NAVIS");
    public static final PropertyKey VALIDATION__ERROR = PropertyKeyFactory.valueOf("VALIDATION__ERROR");
    public static final PropertyKey VALIDATION__REQUIRED_FIELD = PropertyKeyFactory.valueOf("VALIDATION__REQUIRED_FIELD");
    public static final PropertyKey VALIDATION__SUBCEEDS_MINVALUE = PropertyKeyFactory.valueOf("VALIDATION__SUBCEEDS_MINVALUE");
}
