/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

public class PersistenceTemplatePropagationRequired extends com.talbero.framework.persistence.hibernate.PersistenceTemplate {
}
