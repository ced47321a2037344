/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.presentation.command;

public class RecordEventSubmitFormCommand extends com.talbero.framework.presentation.ui.command.SubmitFormCommand {
}
