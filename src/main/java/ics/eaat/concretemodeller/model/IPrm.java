package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.MetaTemplate;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.model.TemplateComponent;
import ics.eaat.abstractmodeller.throwables.exceptions.FaultyPostconditionException;
import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The concrete model: the concept instances, template instances and connections made on the meta
 * model that the configuration defines, and what each of its canvases shows. Every change fires
 * an event that the Model Explorer refreshes on, and so does a rename of one of its instances.
 */
public class IPrm extends Node implements PropertyChangeListener {

	private ArrayList<PrmClass> classes = new ArrayList<PrmClass>();
	private ArrayList<ReferenceSlot> slots = new ArrayList<ReferenceSlot>();
	private ArrayList<MetaTemplate> templates = new ArrayList<MetaTemplate>();
	private ArrayList<Diagram> diagrams = new ArrayList<Diagram>();
	private ArrayList<ITemplateComponent> components = new ArrayList<ITemplateComponent>();

	/**
	 * Reads the meta model from the configuration: classes, abstract, attributes.CLASS,
	 * slots, slot.SLOT (parent and child class), templates, template.TEMPLATE (its classes),
	 * links.TEMPLATE, canvases and canvas.CANVAS (the classes it accepts).
	 */
	public IPrm(Properties config) {
		List<String> abstracts = Arrays.asList(words(config, "abstract"));
		for (String name : words(config, "classes"))
			classes.add(new PrmClass(name, abstracts.contains(name), words(config, "attributes." + name)));
		for (String name : words(config, "slots")) {
			String[] ends = words(config, "slot." + name);
			slots.add(new ReferenceSlot(name, (PrmClass) meta(ends[0]), (PrmClass) meta(ends[1])));
		}
		for (String name : words(config, "templates"))
			templates.add(new MetaTemplate(name, classes(config, "template." + name), words(config, "links." + name)));
		for (String name : words(config, "canvases"))
			diagrams.add(new Diagram(name, classes(config, "canvas." + name)));
	}

	private static String[] words(Properties config, String key) {
		String value = config.getProperty(key, "").trim();
		return value.isEmpty() ? new String[0] : value.split("\\s+");
	}

	private ArrayList<PrmClass> classes(Properties config, String key) {
		ArrayList<PrmClass> list = new ArrayList<PrmClass>();
		for (String name : words(config, key))
			list.add((PrmClass) meta(name));
		return list;
	}

	/**
	 * The class, slot or meta template of that name.
	 */
	private TemplateComponent meta(String name) {
		ArrayList<TemplateComponent> all = new ArrayList<TemplateComponent>(classes);
		all.addAll(slots);
		all.addAll(templates);
		for (TemplateComponent meta : all)
			if (meta.getName().equals(name))
				return meta;
		throw new IllegalArgumentException("No concept class, slot or template named " + name);
	}

	/**
	 * A new list on every call.
	 */
	public ArrayList<PrmClass> getPossibleIPrmsToCreate() {
		return new ArrayList<PrmClass>(classes);
	}

	public ArrayList<MetaTemplate> getAvailableMetaTemplates() {
		return templates;
	}

	public ArrayList<Diagram> getDiagrams() {
		return diagrams;
	}

	public ArrayList<IPrmClass> getIPrmClassOfType(PrmClass type) {
		ArrayList<IPrmClass> list = new ArrayList<IPrmClass>();
		for (ITemplateComponent component : components)
			if (component.getMeta() == type)
				list.add((IPrmClass) component);
		return list;
	}

	/**
	 * The instances of a meta element that belong to no template instance.
	 */
	public ArrayList<ITemplateComponent> getTopLevelComponentByMeta(TemplateComponent meta) {
		ArrayList<ITemplateComponent> list = new ArrayList<ITemplateComponent>();
		for (ITemplateComponent component : components)
			if (component.getMeta() == meta && !component.hasParent())
				list.add(component);
		return list;
	}

	/**
	 * Creates a numbered instance of a concept class in the model, in a template instance or none.
	 */
	public IPrmClass createIPrmClass(PrmClass type, ITemplateComponent parent) {
		IPrmClass instance = new IPrmClass(type, type.getName() + " " + (getIPrmClassOfType(type).size() + 1), parent);
		add(instance);
		return instance;
	}

	/**
	 * Creates a numbered template instance with a new instance of each class the template lists,
	 * connected as it lists.
	 */
	public ITemplateComponent createTemplate(MetaTemplate template) {
		ITemplateComponent instance = new ITemplateComponent(template,
				template.getName() + " " + (getTopLevelComponentByMeta(template).size() + 1), null);
		add(instance);
		for (PrmClass type : template.getClasses())
			createIPrmClass(type, instance);
		try {
			for (String link : template.getLinks()) {
				String[] parts = link.split(":");
				connectIPrmClasses((IPrmClass) instance.children.get(Integer.parseInt(parts[1])),
						(IPrmClass) instance.children.get(Integer.parseInt(parts[2])), (ReferenceSlot) meta(parts[0]));
			}
		} catch (FaultyPostconditionException e) {
			throw new IllegalArgumentException("Template " + template + " lists a link its classes cannot have", e);
		}
		return instance;
	}

	public void addIPrmClass(IPrmClass instance) {
		add(instance);
	}

	public void removeIPrmClass(IPrmClass instance) {
		remove(instance);
	}

	/**
	 * Adds an instance, with the children of a template instance, and puts it back into the
	 * template instance it belongs to.
	 */
	public void add(ITemplateComponent component) {
		if (component.hasParent() && !component.getParent().children.contains(component))
			component.getParent().children.add(component);
		for (ITemplateComponent added : withChildren(component)) {
			components.add(added);
			added.addPropertyChangeListener(this);
		}
		firePropertyChange("NodeAddChild", null, component);
	}

	/**
	 * Removes an instance, or a template instance with its children, and their connections at
	 * both ends. The children stay in their template instance, so that add restores them.
	 */
	public void remove(ITemplateComponent component) {
		if (component.hasParent())
			component.getParent().children.remove(component);
		for (IAssociation association : component.getAssociations())
			unlink(association);
		for (ITemplateComponent removed : withChildren(component)) {
			components.remove(removed);
			removed.removePropertyChangeListener(this);
		}
		firePropertyChange("PROPERTY_REMOVED", component, null);
	}

	private static ArrayList<ITemplateComponent> withChildren(ITemplateComponent component) {
		ArrayList<ITemplateComponent> list = new ArrayList<ITemplateComponent>(component.children);
		list.add(0, component);
		return list;
	}

	/**
	 * Connects two instances along a slot, unless they already are.
	 * 
	 * @throws FaultyPostconditionException
	 *             when they are not connected afterwards: the slot does not join their classes,
	 *             or one of them is not in the model
	 */
	public void connectIPrmClasses(IPrmClass parent, IPrmClass child, ReferenceSlot slot)
			throws FaultyPostconditionException {
		if (!isConnected(parent, child, slot) && slot.joins(parent.getPrmClass(), child.getPrmClass())
				&& components.contains(parent) && components.contains(child))
			link(new IAssociation(parent, child, slot));
		if (!isConnected(parent, child, slot))
			throw new FaultyPostconditionException(parent + " " + slot + " " + child + " cannot be connected");
	}

	private boolean isConnected(IPrmClass parent, IPrmClass child, ReferenceSlot slot) {
		for (IAssociation association : parent.associations)
			if (association.parent == parent && association.child == child && association.getReferenceSlot() == slot)
				return true;
		return false;
	}

	/**
	 * Puts a connection into the model, at both of its ends.
	 */
	public void link(IAssociation association) {
		association.parent.associations.add(association);
		if (association.child != association.parent)
			association.child.associations.add(association);
		firePropertyChange("NodeAddChild", null, association);
	}

	/**
	 * Takes a connection out of the model; false when the model did not hold it.
	 */
	public boolean unlink(IAssociation association) {
		if (!association.canDelete())
			return false;
		association.parent.associations.remove(association);
		association.child.associations.remove(association);
		firePropertyChange("PROPERTY_REMOVED", association, null);
		return true;
	}

	public void swap(IAssociation association) {
		IPrmClass parent = association.parent;
		association.parent = association.child;
		association.child = parent;
		firePropertyChange("PROPERTY_CALCULATE", null, association);
	}

	/**
	 * Sets the instances a canvas's diagram shows.
	 */
	public void setShown(Diagram diagram, ArrayList<IPrmClass> elements) {
		ArrayList<IPrmClass> shown = new ArrayList<IPrmClass>(elements);
		diagram.getElements().clear();
		diagram.getElements().addAll(shown);
		firePropertyChange("PROPERTY_CALCULATE", null, diagram);
	}

	/**
	 * Passes on the renames of the instances in the model.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
	}

	/**
	 * Writes the model as tab-separated lines: "C meta parentIndex name" for each instance, then
	 * "A slot parentIndex childIndex" for each connection, then "D canvas index..." for each canvas.
	 */
	public void save(PrintWriter out) {
		for (ITemplateComponent component : components)
			out.println("C\t" + component.getMeta().getName() + "\t" + components.indexOf(component.getParent()) + "\t"
					+ component.getName());
		for (ITemplateComponent component : components)
			for (IAssociation association : component.getAssociations())
				if (association.parent == component)
					out.println("A\t" + association.getReferenceSlot().getName() + "\t" + components.indexOf(association.parent)
							+ "\t" + components.indexOf(association.child));
		for (Diagram diagram : diagrams) {
			out.print("D\t" + diagram.getName());
			for (IPrmClass element : diagram.getElements())
				if (components.contains(element))
					out.print("\t" + components.indexOf(element));
			out.println();
		}
	}

	/**
	 * Reads a model that save wrote.
	 */
	public void load(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("C")) {
				TemplateComponent meta = meta(fields[1]);
				int parent = Integer.parseInt(fields[2]);
				ITemplateComponent template = parent < 0 ? null : components.get(parent);
				add(meta instanceof PrmClass ? new IPrmClass((PrmClass) meta, fields[3], template)
						: new ITemplateComponent(meta, fields[3], template));
			} else if (fields[0].equals("A"))
				link(new IAssociation(instance(fields[2]), instance(fields[3]), (ReferenceSlot) meta(fields[1])));
			else
				for (Diagram diagram : diagrams)
					if (diagram.getName().equals(fields[1]))
						for (int i = 2; i < fields.length; i++)
							diagram.getElements().add(instance(fields[i]));
		}
	}

	private IPrmClass instance(String index) {
		return (IPrmClass) components.get(Integer.parseInt(index));
	}
}
