/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation;

public class FrameworkPresentationUtils {
}
