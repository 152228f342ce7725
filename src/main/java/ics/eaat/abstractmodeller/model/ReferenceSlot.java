package ics.eaat.abstractmodeller.model;

/**
 * A named reference from instances of one concept class (the parent end) to instances of another,
 * or of the same one.
 */
public class ReferenceSlot extends TemplateComponent {

	private PrmClass parent;
	private PrmClass child;

	public ReferenceSlot(String name, PrmClass parent, PrmClass child) {
		super(name);
		this.parent = parent;
		this.child = child;
	}

	public boolean joins(PrmClass parent, PrmClass child) {
		return this.parent == parent && this.child == child;
	}

	public boolean isSelfReference() {
		return parent == child;
	}
}
