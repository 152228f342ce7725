package ics.eaat.concretemodeller.abstractui.command;

import ics.eaat.concretemodeller.model.IAssociation;

import org.eclipse.gef.commands.Command;

/**
 * Removes a connection from the model at both of its ends; undo puts it back. A connection already
 * removed by an earlier command of the same delete is left to that command.
 */
public class DeleteAssociationCommand extends Command {

	private IAssociation association;
	private boolean removed;

	public DeleteAssociationCommand(IAssociation association) {
		super("Delete Connection");
		this.association = association;
	}

	@Override
	public void execute() {
		removed = Commands.getModel().unlink(association);
	}

	@Override
	public void undo() {
		if (removed)
			Commands.getModel().link(association);
	}
}
