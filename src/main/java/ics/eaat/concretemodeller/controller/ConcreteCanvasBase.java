/*
 * An editor whose input is a Diagram. It lists the diagram's shown instances and turns
 * TemplateTransfer drops into instances in the model. Every change to what it shows goes through
 * the model's setShown, which fires the event that this canvas refreshes on. Saving is left to the
 * Controller, so the editor never reports itself dirty.
 */
package ics.eaat.concretemodeller.controller;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.model.MetaTemplate;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.concretemodeller.model.Diagram;
import ics.eaat.concretemodeller.model.IPrm;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;

/**
 * The canvas editor of one diagram of the configuration. It lists the instances the diagram shows
 * and takes the Model Explorer's drops: concept classes it accepts, meta templates and instances.
 */
public class ConcreteCanvasBase<T> extends CanvasBase implements PropertyChangeListener {

	public static final String ID = "ics.eaat.concretemodeller.canvas";

	private ListViewer viewer;

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent, SWT.MULTI | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// The viewer's input is the diagram's own list. setShown clears and refills that same
		// list, so a refresh shows the new contents without setting a new input.
		viewer.setInput(getDiagram().getElements());
		// Any model event, whatever its property, now refreshes this canvas. Node's add removes
		// the listener first, so it is held once; dispose removes it.
		getModel().addPropertyChangeListener(this);
		// Only copy drops of TemplateTransfer data are taken. event.data is cast to a List, so the
		// drag source has to supply a list.
		viewer.addDropSupport(DND.DROP_COPY, new Transfer[] { TemplateTransfer.getInstance() }, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent event) {
				dropped((List<?>) event.data);
			}
		});
	}

	/**
	 * Each dropped class this canvas accepts becomes a new instance, each dropped meta template a
	 * new template instance, and each dropped instance of an accepted class is shown here.
	 */
	private void dropped(List<?> data) {
		for (Object element : data) {
			if (element instanceof MetaTemplate) {
				// The template instance and its children are created in the model first, and each
				// child is then shown here. The children are shown without the accepted-class
				// check that the other two branches make.
				for (ITemplateComponent child : getModel().createTemplate((MetaTemplate) element).getTemplateChildren())
					addObject((IPrmClass) child);
			} else if (element instanceof PrmClass && canAddInstanceOf((PrmClass) element)
					&& !((PrmClass) element).isAbstract()) {
				// Each drop of a class makes a new numbered instance with no template parent. For
				// example, dropping a class named Pump twice into a model with no Pump instances
				// gives "Pump 1" and then "Pump 2".
				addObject(getModel().createIPrmClass((PrmClass) element, null));
			} else if (element instanceof IPrmClass && canAddInstanceOf(((IPrmClass) element).getPrmClass())
					&& !getDiagram().getElements().contains(element)) {
				// An instance this canvas already shows is skipped, so repeated drops never show
				// it twice.
				addObject((IPrmClass) element);
			}
		}
	}

	public boolean canAddInstanceOf(PrmClass cls) {
		// Only the classes the configuration lists for this canvas pass, compared by PrmClass
		// equality.
		return getDiagram().getAccepted().contains(cls);
	}

	public void addObject(IPrmClass object) {
		// The whole copied list goes to setShown, so the change fires the model event that
		// refreshes every canvas.
		ArrayList<IPrmClass> shown = new ArrayList<IPrmClass>(getDiagram().getElements());
		shown.add(object);
		getModel().setShown(getDiagram(), shown);
	}

	public void removeObject(IPrmClass object) {
		ArrayList<IPrmClass> shown = new ArrayList<IPrmClass>(getDiagram().getElements());
		// Only the first occurrence is removed. An instance that is not shown leaves the list
		// unchanged, yet setShown still fires an event.
		shown.remove(object);
		getModel().setShown(getDiagram(), shown);
	}

	private Diagram getDiagram() {
		// Casts the input set by init, so this editor works only with Diagram inputs.
		return (Diagram) getEditorInput();
	}

	private IPrm getModel() {
		return Controller.getIntance(getSite().getWorkbenchWindow().getWorkbench()).getControllerAccess();
	}

	public void propertyChange(PropertyChangeEvent event) {
		viewer.refresh();
	}

	public void dispose() {
		// Detaching stops the model from refreshing a viewer that is being disposed.
		getModel().removePropertyChangeListener(this);
		super.dispose();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * The model is saved as a whole by the Controller, not by its canvases.
	 */
	public boolean isDirty() {
		return false;
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
