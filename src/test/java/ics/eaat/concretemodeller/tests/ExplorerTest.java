/*
 * Checks, through Fixture, what the Model Explorer shows and what it does. The tree's root is the
 * controller, with Concepts and Templates folders, and the Concepts folder lists only the classes
 * of the active canvas. Drags from the tree to a canvas go through dragToCanvas, which returns
 * false when the drag listener refuses to start. A rename made through the Properties view's entry
 * is checked in the tree labels and then undone.
 */
package ics.eaat.concretemodeller.tests;

import static ics.eaat.concretemodeller.tests.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ics.eaat.abstractmodeller.model.MetaTemplate;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.concretemodeller.abstractui.editor.CustomPropertySheetPage;
import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.model.IPrmAttribute;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.junit.jupiter.api.Test;

/**
 * The Model Explorer's tree, its Properties page, and drags from it onto the canvases.
 */
class ExplorerTest {

	@Test
	void showsTheLoadedModelAndItsProperties() {
		// For the model input, the content provider returns exactly one root element: the
		// controller.
		assertArrayEquals(new Object[] { controller() }, content().getElements(model()));
		assertEquals(List.of("Concepts", "Templates"), labels(controller()));
		// The controller node and the Concepts folder are expanded when the view opens.
		assertTrue(tree().getExpandedState(controller()) && tree().getExpandedState("Concepts"));
		assertEquals(List.of("Delegation"), labels("Templates"));

		// Selecting a meta class shows the custom property page. Its first row has the label Name
		// in column 0 and the value Goal in column 1.
		select(meta("Goal"));
		PropertySheet sheet = (PropertySheet) page().findView(IPageLayout.ID_PROP_SHEET);
		assertInstanceOf(CustomPropertySheetPage.class, sheet.getCurrentPage());
		Tree properties = (Tree) sheet.getCurrentPage().getControl();
		assertEquals("Name", properties.getItem(0).getText(0));
		assertEquals("Goal", properties.getItem(0).getText(1));

		// A null parent makes a top-level Goal instance, which the adapter must then list under
		// its class.
		IPrmClass goal = model().createIPrmClass(meta("Goal"), null);
		IWorkbenchAdapter adapter = Adapters.adapt(meta("Goal"), IWorkbenchAdapter.class);
		assertEquals("Goal", adapter.getLabel(meta("Goal")));
		assertTrue(List.of(adapter.getChildren(meta("Goal"))).contains(goal));
		// An instance's children are its attributes in their list order, and each attribute's
		// parent is its instance.
		assertArrayEquals(goal.getIPrmAttributes().toArray(), Adapters.adapt(goal, IWorkbenchAdapter.class).getChildren(goal));
		IPrmAttribute priority = goal.getIPrmAttributes().get(0);
		assertEquals(goal, Adapters.adapt(priority, IWorkbenchAdapter.class).getParent(priority));
	}

	@Test
	void conceptsFollowTheActiveCanvas() {
		// Goals offers Actor and Goal, while Resources offers Goal and Resource, in this order.
		canvas("Goals");
		assertEquals(List.of("Actor", "Goal"), labels("Concepts"));
		canvas("Resources");
		assertEquals(List.of("Goal", "Resource"), labels("Concepts"));
	}

	@Test
	void droppedClassesAndTemplatesBecomeInstances() throws Exception {
		ConcreteCanvasBase<?> goals = canvas("Goals");
		PrmClass actor = meta("Actor");
		// The count taken before the drop is the index at which the new Actor instance must be
		// appended.
		int actors = model().getIPrmClassOfType(actor).size();
		// Both Actor and Goal are selected, but only the Actor count is checked, which must grow
		// by exactly one.
		select(actor, meta("Goal"));
		assertTrue(dragToCanvas());
		IPrmClass created = model().getIPrmClassOfType(actor).get(actors);
		assertEquals(actors + 1, model().getIPrmClassOfType(actor).size());
		assertTrue(controller().getViewByCanvasBase(goals).getElements().contains(created));
		assertTrue(labels(actor).contains(created.getName()));
		// A new instance shows an Attributes folder and a Connections folder.
		assertEquals(List.of("Attributes", "Connections"), labels(created));

		MetaTemplate delegation = meta("Delegation");
		select(delegation);
		assertTrue(dragToCanvas());
		List<ITemplateComponent> templates = model().getTopLevelComponentByMeta(delegation);
		// The newest Delegation instance is the last in the top-level list.
		ITemplateComponent template = templates.get(templates.size() - 1);
		assertEquals(3, template.getTemplateChildren().size());
		assertTrue(labels(delegation).contains(template.getName()));
		IPrmClass goal = (IPrmClass) template.getTemplateChildren().get(1);
		// The middle concept, goal, holds two connections: the one from actor and the one from
		// subgoal.
		assertEquals(2, goal.getLeafAssociations().size());
		assertTrue(controller().getViewByCanvasBase(goals).getElements().containsAll(template.getTemplateChildren()));
	}

	@Test
	void dropsShowOnlyWhatTheCanvasAccepts() throws Exception {
		canvas("Goals");
		// Mixing a class with the folder label makes dragStart refuse the drag, so dragToCanvas
		// returns false.
		select(meta("Goal"), "Concepts");
		assertFalse(dragToCanvas());

		ITemplateComponent template = model().createTemplate(meta("Delegation"));
		ConcreteCanvasBase<?> resources = canvas("Resources");
		// Expanding the template gives its children tree items before they are selected.
		labels(template);
		// actor and goal are dropped twice on Resources. Only goal appears, and only once, because
		// that canvas offers Goal but not Actor.
		select(template.getTemplateChildren().get(0), template.getTemplateChildren().get(1));
		assertTrue(dragToCanvas());
		assertTrue(dragToCanvas());
		assertEquals(List.of(template.getTemplateChildren().get(1)), controller().getViewByCanvasBase(resources).getElements()
				.stream().filter(template.getTemplateChildren()::contains).toList());
	}

	@Test
	void renamingInThePropertiesViewIsUndoable() {
		IPrmClass goal = model().createIPrmClass(meta("Goal"), null);
		select(goal);
		PropertySheet sheet = (PropertySheet) page().findView(IPageLayout.ID_PROP_SHEET);
		Tree properties = (Tree) sheet.getCurrentPage().getControl();
		// The entry in the first row edits the name. applyEditorValue commits the new value as an
		// accepted cell edit does.
		PropertySheetEntry name = (PropertySheetEntry) properties.getItem(0).getData();
		name.getEditor(properties).setValue("Main goal");
		name.applyEditorValue();
		assertEquals("Main goal", goal.getName());
		assertTrue(labels(meta("Goal")).contains("Main goal"));
		// Undo restores a different name, and the Goal node's labels follow it.
		handler(ActionFactory.UNDO).run();
		assertTrue(labels(meta("Goal")).contains(goal.getName()));
		assertNotEquals("Main goal", goal.getName());
	}
}
