/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class BizFailure extends RuntimeException {
}
