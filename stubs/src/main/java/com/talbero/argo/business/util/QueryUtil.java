/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.util;

public class QueryUtil {

    /** The sum that the query's aggregate field gives (0 when nothing matches). */
    public static Double getQuerySum(com.talbero.framework.portal.query.DomainQuery inDq) {
        com.talbero.framework.query.common.api.QueryResult result = com.talbero.framework.persistence.HibernateApi.getInstance().findValuesByDomainQuery(inDq);
        Object sum = result.getTotalResultCount() == 0 ? null : result.getValue(0, 0);
        return sum == null ? Double.valueOf(0) : Double.valueOf(((Number) sum).doubleValue());
    }
}
