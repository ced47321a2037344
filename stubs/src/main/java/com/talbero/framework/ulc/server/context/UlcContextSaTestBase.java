/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.test.BaseArgoTestCase;

/**
 * The base of tests that run screen code without a client: each test runs with the test user at yard
 * YRD1111 bound to the thread, so the screen session (UlcRequestContextFactory) is opened for that user.
 */
public abstract class UlcContextSaTestBase extends junit.framework.TestCase {

    public UlcContextSaTestBase(String inName) {
        super(inName);
    }

    protected void setUp() throws Exception {
        super.setUp();
        ContextHelper.setThreadUserContext(new BaseArgoTestCase(getName()).getTestUserContextAtYrd1111());
        UlcRequestContextFactory.currentUlcRequestContext();
    }

    protected void tearDown() throws Exception {
        ContextHelper.setThreadUserContext(null);
        super.tearDown();
    }
}
