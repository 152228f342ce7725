package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractnode.node.Node;

/**
 * A connection as the Model Explorer lists it under "Connections" and the model holds it: at both
 * of its ends.
 */
public class IAssociation extends Node implements IPrmReference {

	IPrmClass parent;
	IPrmClass child;
	private ReferenceSlot slot;

	public IAssociation(IPrmClass parent, IPrmClass child, ReferenceSlot slot) {
		this.parent = parent;
		this.child = child;
		this.slot = slot;
	}

	public IPrmClass getParentIPrmClass() {
		return parent;
	}

	public IPrmClass getChildIPrmClass() {
		return child;
	}

	public ReferenceSlot getReferenceSlot() {
		return slot;
	}

	/**
	 * Only a connection that the model still holds can be deleted.
	 */
	public boolean canDelete() {
		return parent.associations.contains(this);
	}

	public String toString() {
		return parent + " " + slot + " " + child;
	}
}
