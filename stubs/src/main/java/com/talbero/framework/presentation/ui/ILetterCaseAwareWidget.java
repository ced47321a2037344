/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.LetterCase;

/**
 * A text field that can keep or change the letter case of what is typed.
 */
public interface ILetterCaseAwareWidget {

    void setCaseSensitivity(LetterCase inLetterCase);
}
