/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.internationalization;

/**
 * Makes property keys.
 */
public class PropertyKeyFactory {

    private PropertyKeyFactory() {
    }

    public static PropertyKey valueOf(String inKey) {
        return keyWithFormat(inKey, null);
    }

    public static PropertyKey keyWithFormat(String inKey, String inDefaultFormat) {
        return new SimplePropertyKey(inKey, inDefaultFormat);
    }

    private static final class SimplePropertyKey implements PropertyKey {
        private final String _key;
        private final String _format;

        private SimplePropertyKey(String inKey, String inFormat) {
            _key = inKey;
            _format = inFormat;
        }

        public String getKey() {
            return _key;
        }

        public String getDefaultFormat() {
            return _format;
        }

        public boolean equals(Object inObject) {
            return inObject instanceof PropertyKey && _key.equals(((PropertyKey) inObject).getKey());
        }

        public int hashCode() {
            return _key.hashCode();
        }

        public String toString() {
            return _key;
        }
    }
}
