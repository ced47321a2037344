package com.talbero.orders.ulc.server.application.controller;

import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;

/**
 * Registers no commands; the method body is empty, so calling it leaves the registry unchanged.
 */
@Deprecated
public class OrdersUiEntityCommandProvider implements IUiEntityCommandProvider {
	@Override
	public void register(IUiEntityCommandRegistry inRegistry) {
	}
}
