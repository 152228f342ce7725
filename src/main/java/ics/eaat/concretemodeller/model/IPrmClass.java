package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.PrmClass;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * An instance of a concept class, with one attribute per attribute name of its class and the
 * connections that have it at either end. Its name can be edited in the Properties view.
 */
public class IPrmClass extends ITemplateComponent {

	private ArrayList<IPrmAttribute> attributes = new ArrayList<IPrmAttribute>();
	ArrayList<IAssociation> associations = new ArrayList<IAssociation>();

	public IPrmClass(PrmClass prmClass, String name, ITemplateComponent parent) {
		super(prmClass, name, parent);
		for (String attribute : prmClass.getAttributes())
			attributes.add(new IPrmAttribute(attribute, this));
	}

	public PrmClass getPrmClass() {
		return (PrmClass) getMeta();
	}

	public ArrayList<IPrmAttribute> getIPrmAttributes() {
		return attributes;
	}

	public ArrayList<IAssociation> getLeafAssociations() {
		return associations;
	}

	public ArrayList<IPrmReference> getParentIPrmReferences() {
		return new ArrayList<IPrmReference>(associations);
	}

	public ArrayList<IAssociation> getAssociations() {
		return new ArrayList<IAssociation>(associations);
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return new IPropertyDescriptor[] { new TextPropertyDescriptor(NAME, NAME) };
	}

	public void setPropertyValue(Object id, Object value) {
		String oldName = name;
		name = (String) value;
		firePropertyChange("PROPERTY_NAME", oldName, name);
	}
}
