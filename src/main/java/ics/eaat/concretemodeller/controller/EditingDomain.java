package ics.eaat.concretemodeller.controller;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;

/**
 * The command stack that the Model Explorer's actions and the Properties view run their changes
 * on, so that Undo and Redo reach all of them.
 */
public class EditingDomain {

	private CommandStack commandStack = new CommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public void executeCommand(Command command) {
		commandStack.execute(command);
	}

	public void addToCommandStackListener(CommandStackListener listener) {
		commandStack.addCommandStackListener(listener);
	}

	public boolean canUnDo() {
		return commandStack.canUndo();
	}

	public boolean canReDo() {
		return commandStack.canRedo();
	}

	public void undo() {
		commandStack.undo();
	}

	public void redo() {
		commandStack.redo();
	}
}
