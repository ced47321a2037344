/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.HashMap;
import java.util.Map;

/**
 * What the screens share: the registry of screen commands (filled once by every IUiEntityCommandProvider bean
 * of the program) and the status bar of the screen session.
 */
public class ControllerHelper {

    private static IUiEntityCommandRegistry _registry;
    private static Object _registryContext;
    private static final ThreadLocal<PropertyKey> STATUS_BAR = new ThreadLocal<PropertyKey>();

    private ControllerHelper() {
    }

    public static synchronized IUiEntityCommandRegistry getUiEntityCommandRegistry() {
        if (_registry == null || _registryContext != Roastery.getApplicationContext()) {
            _registryContext = Roastery.getApplicationContext();
            IUiEntityCommandRegistry registry = new Registry();
            for (IUiEntityCommandProvider provider : Roastery.getApplicationContext().getBeansOfType(IUiEntityCommandProvider.class).values()) {
                provider.register(registry);
            }
            _registry = registry;
        }
        return _registry;
    }

    /** Shows the message in the status bar of the screen session. */
    public static void setStatusBarMessage(PropertyKey inMessage) {
        STATUS_BAR.set(inMessage);
    }

    /** The message last shown in the status bar of the screen session. */
    public static PropertyKey getStatusBarMessage() {
        return STATUS_BAR.get();
    }

    private static class Registry implements IUiEntityCommandRegistry {
        private final Map<UserAction, IUiEntityCommand> _commands = new HashMap<UserAction, IUiEntityCommand>();

        public IUiEntityCommand get(UserAction inAction) {
            return _commands.get(inAction);
        }

        public void register(UserAction inAction, IUiEntityCommand inCommand) {
            _commands.put(inAction, inCommand);
        }
    }
}
