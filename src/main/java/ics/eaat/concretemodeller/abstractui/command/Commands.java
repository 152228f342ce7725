package ics.eaat.concretemodeller.abstractui.command;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IAssociation;
import ics.eaat.concretemodeller.model.IPrm;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PlatformUI;

/**
 * Builds the commands that have no class of their own, and gives the commands their model.
 */
public class Commands {

	static IPrm getModel() {
		return Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess();
	}

	/**
	 * A command that swaps the two ends of a self reference, or null for any other connection.
	 */
	public static Command getConnectionSwapCommand(final IAssociation association) {
		if (!association.getReferenceSlot().isSelfReference())
			return null;
		return new Command("Swap Connection Ends") {
			@Override
			public void execute() {
				getModel().swap(association);
			}

			@Override
			public void undo() {
				getModel().swap(association);
			}
		};
	}
}
