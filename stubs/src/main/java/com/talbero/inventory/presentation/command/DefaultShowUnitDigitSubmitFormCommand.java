/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.presentation.command;

public class DefaultShowUnitDigitSubmitFormCommand extends com.talbero.framework.presentation.ui.command.SubmitFormCommand {
}
