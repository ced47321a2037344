/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.synthesizer;

public abstract class AbstractFieldSynthesizer {
}
