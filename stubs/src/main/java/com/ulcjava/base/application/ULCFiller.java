/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import com.ulcjava.base.application.util.Dimension;
public class ULCFiller extends com.ulcjava.base.application.ULCComponent {

    public ULCFiller() {
    }

    public ULCFiller(int inWidth, int inHeight) {
        setPreferredSize(new Dimension(inWidth, inHeight));
    }
}
