/*
 * A command that hides an instance, or a template instance's children, from one diagram without
 * removing them from the model. execute snapshots the diagram's list first, so undo restores
 * exactly that list, order and duplicates included.
 */
package ics.eaat.concretemodeller.abstractui.command;

import ics.eaat.concretemodeller.model.Diagram;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

/**
 * Takes an instance, or the children of a template instance, off one canvas's diagram; undo shows
 * what the diagram showed before.
 */
public class ITemplateComponentDeleteFromViewCommand extends Command {

	private Diagram diagram;
	private ITemplateComponent component;
	private ArrayList<IPrmClass> shown;

	public ITemplateComponentDeleteFromViewCommand(Diagram diagram, ITemplateComponent component) {
		super("Delete " + component + " from " + diagram.getName());
		this.diagram = diagram;
		this.component = component;
	}

	@Override
	public void execute() {
		shown = new ArrayList<IPrmClass>(diagram.getElements());
		ArrayList<IPrmClass> rest = new ArrayList<IPrmClass>(shown);
		// remove drops only the first occurrence of the component, but removeAll drops every
		// occurrence of each child.
		rest.remove(component);
		rest.removeAll(component.getTemplateChildren());
		Commands.getModel().setShown(diagram, rest);
	}

	@Override
	public void undo() {
		Commands.getModel().setShown(diagram, shown);
	}
}
