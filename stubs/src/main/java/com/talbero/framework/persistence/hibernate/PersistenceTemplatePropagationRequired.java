/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.TransactionParms;

/**
 * A PersistenceTemplate that joins the unit of work already running on the thread (its message collector),
 * and starts one only when none runs.
 */
public class PersistenceTemplatePropagationRequired extends com.talbero.framework.persistence.hibernate.PersistenceTemplate {

    public PersistenceTemplatePropagationRequired(UserContext inUserContext) {
        super(inUserContext);
    }

    protected TransactionParms createParms(TransactionParms inRunning) {
        return inRunning != null ? inRunning : super.createParms(null);
    }
}
