/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

public interface ILetterCaseAwareWidget extends com.talbero.framework.presentation.ui.ICarinaWidget {
}
