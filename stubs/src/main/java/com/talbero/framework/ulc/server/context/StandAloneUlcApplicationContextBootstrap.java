/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

/** Gives screens run outside a screen server (e.g. from a test) the application context the host has built. */
public class StandAloneUlcApplicationContextBootstrap {

    public static org.springframework.context.ApplicationContext getApplicationContext() {
        return com.talbero.framework.business.Roastery.getApplicationContext();
    }
}
