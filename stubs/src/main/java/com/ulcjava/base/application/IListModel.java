/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

/**
 * The entries of a list.
 */
public interface IListModel {

    int getSize();

    Object getElementAt(int inIndex);
}
