/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.util.UserAction;

/**
 * The screen commands by the user action they answer.
 */
public interface IUiEntityCommandRegistry {

    /** The command registered for the action, or null. */
    IUiEntityCommand get(UserAction inAction);

    void register(UserAction inAction, IUiEntityCommand inCommand);
}
