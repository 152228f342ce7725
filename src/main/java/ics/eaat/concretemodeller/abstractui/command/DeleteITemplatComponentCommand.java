package ics.eaat.concretemodeller.abstractui.command;

import ics.eaat.concretemodeller.model.ITemplateComponent;

import org.eclipse.gef.commands.Command;

/**
 * Removes an instance, or a template instance with its children, from the model; undo puts it
 * back.
 */
public class DeleteITemplatComponentCommand extends Command {

	private ITemplateComponent component;

	public DeleteITemplatComponentCommand(ITemplateComponent component) {
		super("Delete " + component);
		this.component = component;
	}

	@Override
	public void execute() {
		Commands.getModel().remove(component);
	}

	@Override
	public void undo() {
		Commands.getModel().add(component);
	}
}
