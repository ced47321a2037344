/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Makes list keys: by key string, or carrying a query.
 */
public class LovKeyFactory {

    private LovKeyFactory() {
    }

    public static LovKey valueOf(final String inKey) {
        return new AbstractLovKey() {
            public String getKey() {
                return inKey;
            }
        };
    }

    public static IDomainQueryLovKey valueOf(DomainQuery inDomainQuery) {
        return new DomainQueryLovKey(inDomainQuery);
    }

    private static class DomainQueryLovKey extends AbstractLovKey implements IDomainQueryLovKey {
        private final DomainQuery _dq;
        private com.talbero.framework.presentation.lovs.Style _style;

        DomainQueryLovKey(DomainQuery inDq) {
            _dq = inDq;
        }

        public String getKey() {
            return "dq:" + _dq;
        }

        public DomainQuery getDomainQuery() {
            return _dq;
        }

        public void setStyle(com.talbero.framework.presentation.lovs.Style inStyle) {
            _style = inStyle;
        }

        public com.talbero.framework.presentation.lovs.Style getStyle() {
            return _style;
        }
    }
}
