/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.event;

public interface IActionListener {

    void actionPerformed(ActionEvent inEvent);
}
