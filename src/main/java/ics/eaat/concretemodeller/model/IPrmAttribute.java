package ics.eaat.concretemodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * An attribute of a concept instance, named by the configuration of its class.
 */
public class IPrmAttribute extends Node {

	private String name;
	private IPrmClass parent;

	public IPrmAttribute(String name, IPrmClass parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public IPrmClass getParentIPrmClass() {
		return parent;
	}

	public String toString() {
		return name;
	}
}
