package ics.eaat.concretemodeller.tests;

import ics.eaat.abstractmodeller.model.TemplateComponent;
import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IAssociation;
import ics.eaat.concretemodeller.model.IPrm;
import ics.eaat.concretemodeller.modelexplorer.views.ModelExplorerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Reaches the running program's parts as a user does: through the window's page, the Model
 * Explorer's tree and actions, the canvases and the dialogs.
 */
class Fixture {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	static final String EXPLORER = "ics.eaat.concretemodeller.modelexplorer.views.ModelExplorerView";

	static ModelExplorerView explorer() {
		return (ModelExplorerView) page().findView(EXPLORER);
	}

	static TreeViewer tree() {
		return (TreeViewer) explorer().getSite().getSelectionProvider();
	}

	static ITreeContentProvider content() {
		return (ITreeContentProvider) explorer().getAdapter(ITreeContentProvider.class);
	}

	static Controller controller() {
		return Controller.getIntance(PlatformUI.getWorkbench());
	}

	static IPrm model() {
		return controller().getControllerAccess();
	}

	/** The class or template of that name. */
	@SuppressWarnings("unchecked")
	static <T extends TemplateComponent> T meta(String name) {
		ArrayList<TemplateComponent> all = new ArrayList<TemplateComponent>(model().getPossibleIPrmsToCreate());
		all.addAll(model().getAvailableMetaTemplates());
		return (T) all.stream().filter(meta -> meta.getName().equals(name)).findFirst().get();
	}

	/** Activates the canvas of that name. */
	static ConcreteCanvasBase<?> canvas(String name) {
		for (IEditorReference reference : page().getEditorReferences())
			if (reference.getName().equals(name))
				page().activate(reference.getEditor(true));
		dispatch();
		return (ConcreteCanvasBase<?>) page().getActiveEditor();
	}

	/** Selects elements in the Model Explorer, which becomes the active part. */
	static void select(Object... elements) {
		page().activate(explorer());
		for (Object element : elements)
			if (element instanceof IAssociation)
				tree().expandToLevel(((IAssociation) element).getParentIPrmClass(), 2);
		tree().setSelection(new StructuredSelection(elements), true);
		dispatch();
	}

	/** The labels under an element in the tree. */
	static List<String> labels(Object element) {
		tree().expandToLevel(element, 1);
		List<String> labels = new ArrayList<String>();
		for (TreeItem item : ((TreeItem) tree().testFindItem(element)).getItems())
			labels.add(item.getText());
		return labels;
	}

	/** The Model Explorer's action for a workbench Edit command. */
	static IAction handler(ActionFactory command) {
		return explorer().getViewSite().getActionBars().getGlobalActionHandler(command.getId());
	}

	/** An action of the Model Explorer's context menu, as it is when the menu opens. */
	static IAction menuAction(String text) {
		Menu menu = tree().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (text.equals(item.getText()))
				return ((ActionContributionItem) item.getData()).getAction();
		return null;
	}

	static void dispatch() {
		while (Display.getCurrent().readAndDispatch())
			;
	}

	/**
	 * Runs an action that opens a native message box, centred on the window, and answers it with
	 * Escape or a click on OK, right of its centre above the bottom. SWT posts events to its own
	 * shells only, so xdotool sends them.
	 */
	static void runAnswering(IAction action, boolean ok) {
		Display display = Display.getCurrent();
		Rectangle window = page().getWorkbenchWindow().getShell().getBounds();
		String click = "mousemove " + (window.x + window.width / 2 + 20) + " " + (window.y + window.height / 2 + 40) + " click 1";
		Runnable answer = () -> {
			try {
				new ProcessBuilder(("xdotool " + (ok ? click : "key Escape")).split(" ")).inheritIO().start().waitFor();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		display.timerExec(700, answer);
		action.run();
		display.timerExec(-1, answer);
	}

	/** Presses a button of the dialog that is about to open. */
	static void press(String label) {
		Display display = Display.getCurrent();
		display.timerExec(700, () -> {
			for (Shell shell : display.getShells())
				if (pressIn(shell, label))
					return;
		});
	}

	private static boolean pressIn(Control control, String label) {
		if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(label)) {
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (pressIn(child, label))
					return true;
		return false;
	}

	/**
	 * Drags the Model Explorer's selection onto the visible canvas through the listeners that SWT
	 * calls for a drag and a drop; false when the drag does not start.
	 */
	static boolean dragToCanvas() throws Exception {
		DragSource source = (DragSource) tree().getControl().getData(DND.DRAG_SOURCE_KEY);
		DragSourceEvent drag = event(DragSourceEvent.class, source);
		source.getDragListeners()[0].dragStart(drag);
		if (!drag.doit)
			return false;
		source.getDragListeners()[0].dragSetData(drag);
		TemplateTransfer.getInstance().setTemplate(drag.data);
		DropTarget target = (DropTarget) find(page().getWorkbenchWindow().getShell()).getData(DND.DROP_TARGET_KEY);
		DropTargetEvent drop = event(DropTargetEvent.class, target);
		drop.data = TemplateTransfer.getInstance().getTemplate();
		for (DropTargetListener listener : target.getDropListeners())
			listener.drop(drop);
		dispatch();
		return true;
	}

	private static Control find(Composite parent) {
		for (Control control : parent.getChildren()) {
			if (control.isVisible() && control instanceof org.eclipse.swt.widgets.List && control.getData(DND.DROP_TARGET_KEY) != null)
				return control;
			Control found = control instanceof Composite ? find((Composite) control) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** SWT makes its drag and drop events from a class of its own package. */
	private static <T extends TypedEvent> T event(Class<T> type, Widget widget) throws Exception {
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, type.getClassLoader());
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.display = widget.getDisplay();
		event.doit = true;
		return type.getConstructor(dndEvent).newInstance(event);
	}
}
