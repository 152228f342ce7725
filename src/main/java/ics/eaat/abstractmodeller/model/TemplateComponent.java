package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * Common base of the meta elements that the configuration names: concept classes, reference slots
 * and meta templates.
 */
public abstract class TemplateComponent extends Node {

	private String name;

	public TemplateComponent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
