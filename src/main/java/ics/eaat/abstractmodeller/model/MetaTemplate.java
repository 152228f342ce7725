package ics.eaat.abstractmodeller.model;

import java.util.ArrayList;

/**
 * A template that can be dropped on a canvas: the concept classes it instantiates, in order, and
 * its links "slot:parentIndex:childIndex" between those instances.
 */
public class MetaTemplate extends TemplateComponent {

	private ArrayList<PrmClass> classes;
	private String[] links;

	public MetaTemplate(String name, ArrayList<PrmClass> classes, String[] links) {
		super(name);
		this.classes = classes;
		this.links = links;
	}

	public ArrayList<PrmClass> getClasses() {
		return classes;
	}

	public String[] getLinks() {
		return links;
	}
}
