/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.key.LovKey;
public interface ICarinaLovWidget extends com.talbero.framework.presentation.ui.ICarinaWidget {

    void setLovKey(LovKey inLovKey);

    Lov getLov();

    /** When the list holds a single entry, chooses it. */
    void selectSingleChoiceElement();
}
