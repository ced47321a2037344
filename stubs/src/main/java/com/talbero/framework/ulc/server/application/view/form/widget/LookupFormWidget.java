/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.LetterCase;
public class LookupFormWidget extends com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget {

    private LetterCase _caseSensitivity;

    public LookupFormWidget(MetafieldId inMetafieldId) {
        super(inMetafieldId);
    }

    public void setCaseSensitivity(LetterCase inLetterCase) {
        _caseSensitivity = inLetterCase;
    }
}
