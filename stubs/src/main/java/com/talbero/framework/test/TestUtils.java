/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.test;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;

import org.junit.Assert;

/**
 * Assertions of the platform's tests on what a request answered.
 */
public class TestUtils {

    private TestUtils() {
    }

    /** The collector holds no error. */
    public static void assertTrueResponseSuccess(MessageCollector inMc) {
        if (inMc != null && inMc.hasError()) {
            Assert.fail(String.valueOf(inMc));
        }
    }

    public static void assertTrueResponseSuccess(BizResponse inResponse) {
        Assert.assertNotNull("no response", inResponse);
        assertTrueResponseSuccess(inResponse.getMessageCollector());
    }

    /** The response has an error, and a message of the key. */
    public static void assertResponseFailed(BizResponse inResponse, PropertyKey inKey) {
        Assert.assertNotNull("no response", inResponse);
        MessageCollector mc = inResponse.getMessageCollector();
        Assert.assertTrue("no error in " + mc, mc.hasError());
        Assert.assertTrue(inKey + " not in " + mc, mc.containsMessage(inKey));
    }
}
