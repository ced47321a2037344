/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.Persister;

/**
 * Base of the session beans: holds the persistence session and the entity persister.
 */
public class BaseSessionPea {

    protected HibernateApi _hibernateApi = HibernateApi.getInstance();
    protected Persister _persister = new Persister();
}
