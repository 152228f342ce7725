/*
 * Keeps one process-wide Controller. On first use it reads the meta model from the
 * concepts.properties classpath resource, then holds the resulting IPrm and a single
 * EditingDomain, and moves the model to and from the project file. It listens to the model, so any
 * model event clears its saved flag, which load and a successful save set again. Its own listeners
 * hear only PROJECTLOADED. The canvas queries walk every open editor of every window and read each
 * canvas's Diagram input.
 */
package ics.eaat.concretemodeller.controller;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.concretemodeller.model.Diagram;
import ics.eaat.concretemodeller.model.IPrm;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Holds the model built on the configuration (concepts.properties), its editing domain and the
 * project file, and answers which canvas editors are open. One per workbench.
 */
public class Controller implements PropertyChangeListener {

	/**
	 * Set by the first getIntance call; later calls return it whatever workbench they pass.
	 */
	private static Controller instance;

	private IWorkbench workbench;
	private IPrm prm;
	private EditingDomain editingDomain = new EditingDomain();
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private boolean saved = true;

	private Controller(IWorkbench workbench) {
		this.workbench = workbench;
		Properties config = new Properties();
		try (InputStream in = Controller.class.getResourceAsStream("/concepts.properties")) {
			config.load(in);
		} catch (IOException e) {
			// A read failure ends construction here, leaving instance null for the next getIntance
			// call.
			throw new IllegalStateException(e);
		}
		prm = new IPrm(config);
		prm.addPropertyChangeListener(this);
	}

	public static Controller getIntance(IWorkbench workbench) {
		if (instance == null)
			instance = new Controller(workbench);
		return instance;
	}

	/**
	 * The project file: the system property modeller.project, else concept-model.txt in the home
	 * folder.
	 */
	public static File getProjectFile() {
		// With modeller.project unset and user.home set to /home/u, the result is
		// /home/u/concept-model.txt.
		return new File(System.getProperty("modeller.project",
				new File(System.getProperty("user.home"), "concept-model.txt").getPath()));
	}

	/**
	 * Loads the project file when it exists and tells the listeners that the project is loaded.
	 */
	public void load() {
		// Without the file, the model stays as the configuration built it: canvases show nothing
		// and the model counts as saved.
		if (getProjectFile().exists())
			try (BufferedReader in = Files.newBufferedReader(getProjectFile().toPath())) {
				prm.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		// prm.load fires model events that clear the flag, so the flag is set again after reading.
		saved = true;
		// Fired even when no file was read, so listeners can rebuild from the model either way.
		listeners.firePropertyChange("PROJECTLOADED", null, prm);
	}

	public void save() {
		// Opening the writer replaces any earlier file contents. An IOException here comes from
		// opening the file; it is shown in an error dialog and leaves the saved flag as it was.
		try (PrintWriter out = new PrintWriter(getProjectFile(), "UTF-8")) {
			prm.save(out);
			// The flag is set only after the whole model has been written.
			saved = true;
		} catch (IOException e) {
			MessageDialog.openError(getShell(), "Save Model", e.toString());
		}
	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * Any change of the model leaves it unsaved.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		saved = false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public IPrm getControllerAccess() {
		return prm;
	}

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	public Shell getShell() {
		// Dialogs are parented on the first window's shell.
		return workbench.getWorkbenchWindows()[0].getShell();
	}

	/**
	 * The open canvases that show the instance, or a child of the template instance.
	 */
	public ArrayList<CanvasBase> getTabbedEditorsForComponent(ITemplateComponent component) {
		ArrayList<CanvasBase> list = new ArrayList<CanvasBase>();
		for (CanvasBase canvas : getCanvases()) {
			ArrayList<IPrmClass> shown = getViewByCanvasBase(canvas).getElements();
			// A canvas counts if it shows the component itself or any of its template children.
			// For example, a canvas showing only child b of a template instance with children a
			// and b is included for that template instance.
			if (shown.contains(component) || !Collections.disjoint(shown, component.getTemplateChildren()))
				list.add(canvas);
		}
		return list;
	}

	public ArrayList<CanvasBase> getTabbedEditorsForIPrmClass(IPrmClass instance) {
		// An instance is a template component, so the general query serves it.
		return getTabbedEditorsForComponent(instance);
	}

	public boolean isEditorTabbed(CanvasBase canvas) {
		// Checks against the editors open at this moment, so a closed canvas gives false.
		return getCanvases().contains(canvas);
	}

	public Diagram getViewByCanvasBase(CanvasBase canvas) {
		return (Diagram) canvas.getEditorInput();
	}

	private ArrayList<CanvasBase> getCanvases() {
		ArrayList<CanvasBase> list = new ArrayList<CanvasBase>();
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
			for (IWorkbenchPage page : window.getPages())
				for (IEditorReference reference : page.getEditorReferences()) {
					// getEditor(true) restores editors that are not yet created, so this walk can
					// instantiate canvas editors.
					IEditorPart editor = reference.getEditor(true);
					if (editor instanceof CanvasBase)
						list.add((CanvasBase) editor);
				}
		return list;
	}

	public String toString() {
		return "Concept Model";
	}
}
