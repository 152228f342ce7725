package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.TemplateComponent;
import ics.eaat.abstractnode.node.Node;

import java.util.ArrayList;

/**
 * An instance of a meta element. Objects of this class are template instances, whose children are
 * the concept instances the template lists; IPrmClass is the concept instance.
 */
public class ITemplateComponent extends Node implements ITemplate {

	private TemplateComponent meta;
	private ITemplateComponent parent;
	protected String name;
	ArrayList<ITemplateComponent> children = new ArrayList<ITemplateComponent>();

	public ITemplateComponent(TemplateComponent meta, String name, ITemplateComponent parent) {
		this.meta = meta;
		this.name = name;
		this.parent = parent;
	}

	public TemplateComponent getMeta() {
		return meta;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public ITemplateComponent getParent() {
		return parent;
	}

	public ArrayList<ITemplateComponent> getTemplateChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public String getName() {
		return name;
	}

	/**
	 * The connections of this component's concept instances, each once.
	 */
	public ArrayList<IAssociation> getAssociations() {
		ArrayList<IAssociation> list = new ArrayList<IAssociation>();
		for (ITemplateComponent child : children)
			for (IAssociation association : child.getAssociations())
				if (!list.contains(association))
					list.add(association);
		return list;
	}

	public String toString() {
		return name;
	}
}
