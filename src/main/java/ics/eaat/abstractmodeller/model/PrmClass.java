package ics.eaat.abstractmodeller.model;

/**
 * A concept class of the meta model. Its instances get one attribute per attribute name; an
 * abstract class has no instances.
 */
public class PrmClass extends TemplateComponent implements Comparable<PrmClass> {

	private boolean isAbstract;
	private String[] attributes;

	public PrmClass(String name, boolean isAbstract, String[] attributes) {
		super(name);
		this.isAbstract = isAbstract;
		this.attributes = attributes;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public String[] getAttributes() {
		return attributes;
	}

	public int compareTo(PrmClass other) {
		return getName().compareTo(other.getName());
	}
}
