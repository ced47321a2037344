/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.extension;

public class ULCLinkLabel extends com.ulcjava.base.application.ULCLabel {
}
