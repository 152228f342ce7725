package ics.eaat.concretemodeller.model;

import ics.eaat.abstractmodeller.model.PrmClass;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * A canvas of the configuration: the concept classes it accepts and the concept instances it
 * shows. It is the input of the canvas editor that shows it.
 */
public class Diagram implements IEditorInput {

	private String name;
	private ArrayList<PrmClass> accepted;
	private ArrayList<IPrmClass> elements = new ArrayList<IPrmClass>();

	public Diagram(String name, ArrayList<PrmClass> accepted) {
		this.name = name;
		this.accepted = accepted;
	}

	public ArrayList<PrmClass> getAccepted() {
		return accepted;
	}

	public ArrayList<IPrmClass> getElements() {
		return elements;
	}

	public String getName() {
		return name;
	}

	public String getToolTipText() {
		return name;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
