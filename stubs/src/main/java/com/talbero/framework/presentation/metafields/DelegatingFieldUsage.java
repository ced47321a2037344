/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.metafields;

public class DelegatingFieldUsage extends com.talbero.framework.presentation.metafields.FieldUsage {
}
