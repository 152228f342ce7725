/*
 * Covers saving the model and reading the file back, the save prompt when the Model Explorer
 * closes, a closed explorer's reactions, and DeleteIPrmClassOperation run through the workbench's
 * operation history. Each test object adds its own undo context to the operations it executes.
 * Undo and redo on that context therefore reach only those operations. JUnit makes a new test
 * object for each test, so operations from one test do not affect another.
 */
package ics.eaat.concretemodeller.tests;

import static ics.eaat.concretemodeller.tests.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ics.eaat.abstractmodeller.throwables.exceptions.FaultyPostconditionException;
import ics.eaat.abstractnode.node.Node;
import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.Diagram;
import ics.eaat.concretemodeller.model.IPrm;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;
import ics.eaat.concretemodeller.modelexplorer.operations.DeleteIPrmClassOperation;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * Saving the model to the project file, closing the Model Explorer, and the undoable deletion
 * through the operation history.
 */
class ProjectTest {

	/**
	 * This is the workbench's shared history, the same one the Edit handlers use.
	 */
	private static final IOperationHistory HISTORY = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	/**
	 * The context is keyed on this test object, which JUnit creates anew for each test.
	 */
	private final IUndoContext context = new ObjectUndoContext(this);

	@Test
	void savesTheWholeModelAndLoadsItBack() throws Exception {
		ITemplateComponent template = model().createTemplate(meta("Delegation"));
		IPrmClass goal = (IPrmClass) template.getTemplateChildren().get(1);
		// setPropertyValue ignores the id and sets the name, so this is a plain rename.
		goal.setPropertyValue(Node.NAME, "Main goal");
		canvas("Goals").addObject(goal);
		// A newly created template leaves the model unsaved until save is called.
		assertFalse(controller().isSaved());
		controller().save();
		assertTrue(controller().isSaved());

		// A second model is built from the same configuration resource and loads the saved file.
		// Saving it again must reproduce the file character for character, which shows that load
		// followed by save keeps all content, including the rename.
		Properties config = new Properties();
		try (InputStream in = Controller.class.getResourceAsStream("/concepts.properties")) {
			config.load(in);
		}
		IPrm loaded = new IPrm(config);
		Path file = Controller.getProjectFile().toPath();
		loaded.load(Files.newBufferedReader(file));
		StringWriter again = new StringWriter();
		loaded.save(new PrintWriter(again));
		assertEquals(Files.readString(file), again.toString());
		assertTrue(again.toString().contains("Main goal"));
	}

	@Test
	void closingAsksToSaveAnUnsavedModel() throws Exception {
		Path file = Controller.getProjectFile().toPath();
		// Saving first gives a baseline file, which the No and Cancel answers must leave
		// untouched.
		controller().save();
		String saved = Files.readString(file);
		IPrmClass goal = model().createIPrmClass(meta("Goal"), null);
		assertTrue(explorer().isSaveOnCloseNeeded());
		// press schedules a button click 700 milliseconds ahead, so it must be called before the
		// prompt opens its dialog.
		press("Cancel");
		assertEquals(ISaveablePart2.CANCEL, explorer().promptToSaveOnClose());
		press("No");
		assertEquals(ISaveablePart2.NO, explorer().promptToSaveOnClose());
		assertEquals(saved, Files.readString(file));

		// When answered Yes, the prompt saves the file and still returns NO. Afterwards no canvas
		// editors are open.
		press("Yes");
		assertEquals(ISaveablePart2.NO, explorer().promptToSaveOnClose());
		assertTrue(Files.readString(file).contains(goal.getName()) && controller().isSaved());
		assertEquals(0, page().getEditorReferences().length);
		// The canvases are reopened, one editor per diagram, so later tests can find them by name.
		for (Diagram diagram : model().getDiagrams())
			page().openEditor(diagram, ConcreteCanvasBase.ID);
	}

	@Test
	void aClosedExplorerNoLongerFollowsTheModelOrTheCanvases() throws Exception {
		// Every status logged while the explorer is hidden is collected, and the list must stay
		// empty.
		List<IStatus> errors = new ArrayList<IStatus>();
		ILogListener log = (status, plugin) -> errors.add(status);
		IPrmClass goal = model().createIPrmClass(meta("Goal"), null);
		// Expanding Goal gives the new instance a tree item before the view is hidden.
		labels(meta("Goal"));
		controller().save();
		page().hideView(explorer());
		// Only a rename and canvas switches happen while the listener is registered.
		Platform.addLogListener(log);
		try {
			goal.setPropertyValue(Node.NAME, "Renamed");
			canvas("Resources");
			canvas("Goals");
		} finally {
			Platform.removeLogListener(log);
			// The explorer is shown again even if a step throws, so other tests still find the
			// view.
			page().showView(EXPLORER);
		}
		assertEquals(List.of(), errors);
	}

	@Test
	void deleteOperationRemovesAndRestoresInstancesConnectionsAndCanvases() throws Exception {
		ConcreteCanvasBase<?> goals = canvas("Goals");
		ITemplateComponent template = model().createTemplate(meta("Delegation"));
		List<ITemplateComponent> children = template.getTemplateChildren();
		IPrmClass actor = (IPrmClass) children.get(0), goal = (IPrmClass) children.get(1), subgoal = (IPrmClass) children.get(2);
		// The resource instance is on no canvas and has no connections, yet it is deleted and
		// restored along with the other two.
		IPrmClass resource = model().createIPrmClass(meta("Resource"), null);
		goals.addObject(goal);
		goals.addObject(subgoal);
		// The labels are sorted, so the comparison after undo does not depend on connection order.
		List<String> connections = connections(actor, goal, subgoal);

		DeleteIPrmClassOperation delete = new DeleteIPrmClassOperation(new ArrayList<IPrmClass>(List.of(goal, subgoal, resource)), "Delete");
		delete.addContext(context);
		HISTORY.execute(delete, null, null);
		assertFalse(model().getIPrmClassOfType(meta("Goal")).contains(goal) || model().getIPrmClassOfType(meta("Resource")).contains(resource));
		assertTrue(actor.getLeafAssociations().isEmpty());
		// The deleted goal may no longer appear in any editor tab.
		assertTrue(controller().getTabbedEditorsForIPrmClass(goal).isEmpty());

		assertTrue(HISTORY.undo(context, null, null).isOK());
		assertEquals(connections, connections(actor, goal, subgoal));
		assertTrue(model().getIPrmClassOfType(meta("Resource")).contains(resource));
		// Undo puts subgoal back on the Goals canvas as its only tab.
		assertEquals(List.of(goals), controller().getTabbedEditorsForIPrmClass(subgoal));

		HISTORY.redo(context, null, null);
		assertFalse(model().getIPrmClassOfType(meta("Goal")).contains(subgoal));
		assertTrue(actor.getLeafAssociations().isEmpty());
	}

	@Test
	void deleteOperationUndoKeepsDirectionsAndReportsAFailedReconnection() throws Exception {
		ITemplateComponent template = model().createTemplate(meta("Delegation"));
		IPrmClass actor = (IPrmClass) template.getTemplateChildren().get(0);
		IPrmClass goal = (IPrmClass) template.getTemplateChildren().get(1);
		IPrmClass subgoal = (IPrmClass) template.getTemplateChildren().get(2);
		// Deleting subgoal alone and undoing must give the same labels, so refines keeps its
		// direction.
		List<String> connections = connections(subgoal);
		DeleteIPrmClassOperation delete = new DeleteIPrmClassOperation(new ArrayList<IPrmClass>(List.of(subgoal)), "Delete");
		delete.addContext(context);
		HISTORY.execute(delete, null, null);
		HISTORY.undo(context, null, null);
		assertEquals(connections, connections(subgoal));

		delete = new DeleteIPrmClassOperation(new ArrayList<IPrmClass>(List.of(goal)), "Delete");
		delete.addContext(context);
		HISTORY.execute(delete, null, null);
		// With actor removed from the model while goal is deleted, undo cannot reconnect pursues.
		// The returned status is not OK and carries a FaultyPostconditionException.
		model().removeIPrmClass(actor);
		IStatus status = HISTORY.undo(context, null, null);
		assertFalse(status.isOK());
		assertInstanceOf(FaultyPostconditionException.class, status.getException());
	}

	/**
	 * Collects every connection label of the given instances, sorted. A connection shared by two
	 * of them appears once for each.
	 */
	private static List<String> connections(IPrmClass... instances) {
		List<String> labels = new ArrayList<String>();
		for (IPrmClass instance : instances)
			instance.getLeafAssociations().forEach(association -> labels.add(association.toString()));
		return labels.stream().sorted().toList();
	}
}
