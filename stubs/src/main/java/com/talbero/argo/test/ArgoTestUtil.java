/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.test;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers of the platform's tests: ids that no earlier run used, and purges of test data.
 */
public class ArgoTestUtil {

    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

    private ArgoTestUtil() {
    }

    /** The prefix followed by inDigits digits, taken from a counter started at the clock. */
    public static String getUniqueId(String inPrefix, int inDigits) {
        String digits = Long.toString(COUNTER.incrementAndGet());
        if (digits.length() > inDigits) {
            digits = digits.substring(digits.length() - inDigits);
        }
        return inPrefix + digits;
    }

    /** A container id: the owner prefix followed by seven digits. */
    public static String getUniqueId(String inPrefix) {
        return getUniqueId(inPrefix, 7);
    }

    /** As many different container ids. */
    public static Set<String> getUniqueContainerIds(int inCount) {
        Set<String> ids = new LinkedHashSet<String>();
        while (ids.size() < inCount) {
            ids.add(getUniqueId("TSTU"));
        }
        return ids;
    }

    /** Deletes the carrier visits of the id in the complex of the given gkey. */
    public static void purgeCarrierVisit(Serializable inComplexGkey, String inCvId) {
        HibernateApi api = HibernateApi.getInstance();
        for (Object cv : api.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cvId"), inCvId))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cvComplex.cpxGkey"), inComplexGkey)))) {
            api.delete(cv);
        }
    }
}
