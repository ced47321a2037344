/*
 * Adds a web services location to the base configuration properties, with a plain getter and
 * setter.
 */
package com.talbero.orders.business;

import com.talbero.framework.util.BaseConfigurationProperties;

/**
 * Configuration properties for Orders application
 */
public class ConfigurationProperties extends BaseConfigurationProperties
{
    protected String _webServicesLocation;

    public String getWebServicesLocation() {
        return _webServicesLocation;
    }

    public void setWebServicesLocation(final String inWebServicesLocation) {
        _webServicesLocation = inWebServicesLocation;
    }

    @Override
    public String toString() {
        // The text also shows _containerType, a field inherited from the base class rather than
        // declared here.
        return "com.talbero.orders.business.ConfigurationProperties{" +
                "webServicesLocation='" +_webServicesLocation +  '\'' +
                ", _containerType='" + _containerType + '\'' +
                '}';
    }

}
