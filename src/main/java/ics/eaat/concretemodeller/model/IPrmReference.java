package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.ReferenceSlot;

/**
 * A connection from a parent to a child concept instance along a reference slot.
 */
public interface IPrmReference {

	IPrmClass getParentIPrmClass();

	IPrmClass getChildIPrmClass();

	ReferenceSlot getReferenceSlot();
}
