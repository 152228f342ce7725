package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.TemplateComponent;

/**
 * What an instance of a meta element answers about its place in the model.
 */
public interface ITemplate {

	boolean hasParent();

	/** The template instance this one belongs to, or null. */
	ITemplateComponent getParent();

	/** The meta element this is an instance of. */
	TemplateComponent getMeta();
}
