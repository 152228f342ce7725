/*
 * Drives the Model Explorer's Delete, Undo and Redo handlers and its Swap Connection Ends menu
 * action through Fixture, which selects in the tree and answers the confirmation box. Before each
 * test a new Delegation template instance is created and its three concept instances are placed on
 * the Goals canvas. The assertions then compare the model's lists, the canvas view's elements, the
 * instances' connections and the tree labels after the action, after Undo and after Redo.
 */
package ics.eaat.concretemodeller.tests;

import static ics.eaat.concretemodeller.tests.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.model.IAssociation;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Delete, Swap Connection Ends, Undo and Redo, as the Model Explorer's Edit commands and context
 * menu run them on its selection.
 */
class ActionsTest {

	/**
	 * The editor that the setup activates and fills. Every test checks placement on this canvas.
	 */
	private ConcreteCanvasBase<?> goals;
	private ITemplateComponent template;
	private IPrmClass actor, goal, subgoal;
	private IAssociation pursues, refines;

	/** A delegation on the Goals canvas: the actor pursues the goal, which the subgoal refines. */
	@BeforeEach
	void delegationOnCanvas() {
		// canvas activates the editor named Goals and returns it as the page's active editor.
		goals = canvas("Goals");
		template = model().createTemplate(meta("Delegation"));
		// The cast holds because every child of a Delegation instance is a concept instance.
		for (ITemplateComponent child : template.getTemplateChildren())
			goals.addObject((IPrmClass) child);
		// These indexes rely on the order in which the Delegation template lists its children:
		// actor, goal, subgoal.
		actor = (IPrmClass) template.getTemplateChildren().get(0);
		goal = (IPrmClass) template.getTemplateChildren().get(1);
		subgoal = (IPrmClass) template.getTemplateChildren().get(2);
		// Each connection is the first one held by its instance. Later assertions show that both
		// pursues and refines end at goal.
		pursues = actor.getLeafAssociations().get(0);
		refines = subgoal.getLeafAssociations().get(0);
	}

	/**
	 * This queries the model again on every call, so it reflects each delete, undo and redo.
	 */
	private static List<IPrmClass> goals() {
		return model().getIPrmClassOfType(meta("Goal"));
	}

	@Test
	void deleteAsksThenRemovesFromModelAndCanvasAndUndoRedo() {
		// Two instances of one kind are selected, which is a case where Delete is enabled.
		select(goal, subgoal);
		IAction delete = handler(ActionFactory.DELETE);
		assertTrue(delete.isEnabled());
		// With false the box is dismissed with Escape, so both instances must still be in the
		// model.
		runAnswering(delete, false);
		assertTrue(goals().containsAll(List.of(goal, subgoal)));

		runAnswering(delete, true);
		assertFalse(goals().contains(goal) || goals().contains(subgoal));
		// The filter keeps only this template's instances, so other elements on the canvas do not
		// affect the comparison.
		assertEquals(List.of(actor), controller().getViewByCanvasBase(goals).getElements().stream()
				.filter(template.getTemplateChildren()::contains).toList());
		// pursues ran from actor to goal, so deleting goal leaves actor with no connections.
		assertTrue(actor.getLeafAssociations().isEmpty());
		assertEquals(List.of(actor), template.getTemplateChildren());

		// Undo must restore the instances, their canvas places, both connections and the tree
		// labels.
		handler(ActionFactory.UNDO).run();
		assertTrue(goals().containsAll(List.of(goal, subgoal)));
		assertTrue(controller().getViewByCanvasBase(goals).getElements().containsAll(template.getTemplateChildren()));
		assertTrue(goal.getLeafAssociations().containsAll(List.of(pursues, refines)));
		assertEquals(List.of(refines), subgoal.getLeafAssociations());
		assertTrue(labels(meta("Goal")).contains(subgoal.getName()));

		// Redo is enabled only after the undo, and it repeats the deletion.
		assertTrue(handler(ActionFactory.REDO).isEnabled());
		handler(ActionFactory.REDO).run();
		assertFalse(goals().contains(goal));
		assertTrue(actor.getLeafAssociations().isEmpty());
	}

	@Test
	void deleteIsEnabledOnlyForElementsOfOneKind() {
		// Delete stays disabled for a mix of an instance and a connection, for the Concepts folder
		// label and for a meta class. It is enabled for a connection on its own.
		IAction delete = handler(ActionFactory.DELETE);
		select(goal, refines);
		assertFalse(delete.isEnabled());
		select("Concepts");
		assertFalse(delete.isEnabled());
		select(meta("Goal"));
		assertFalse(delete.isEnabled());
		select(refines);
		assertTrue(delete.isEnabled());
	}

	@Test
	void deletingATemplateInstanceRemovesItsChildren() {
		select(template);
		runAnswering(handler(ActionFactory.DELETE), true);
		assertFalse(model().getTopLevelComponentByMeta(meta("Delegation")).contains(template));
		assertFalse(model().getIPrmClassOfType(meta("Actor")).contains(actor) || goals().contains(goal));
		// No editor tab may still show the deleted template.
		assertTrue(controller().getTabbedEditorsForComponent(template).isEmpty());

		handler(ActionFactory.UNDO).run();
		assertTrue(model().getTopLevelComponentByMeta(meta("Delegation")).contains(template));
		assertTrue(goals().containsAll(List.of(goal, subgoal)));
		// After undo, Goals is the only tab, because setup placed the children only there.
		assertEquals(List.of(goals), controller().getTabbedEditorsForComponent(template));
		assertEquals(List.of(pursues), actor.getLeafAssociations());
	}

	@Test
	void deletingAConnectionRemovesOnlyIt() {
		// Deleting a connection removes it from both ends but keeps both instances.
		select(refines);
		runAnswering(handler(ActionFactory.DELETE), true);
		assertEquals(List.of(pursues), goal.getLeafAssociations());
		assertTrue(subgoal.getLeafAssociations().isEmpty() && goals().contains(subgoal));
		handler(ActionFactory.UNDO).run();
		assertEquals(List.of(refines), subgoal.getLeafAssociations());
	}

	@Test
	void swapIsOfferedForSelfReferencesOnlyAndUndoable() {
		// pursues joins an Actor to a Goal, so Swap is disabled. refines joins two Goal instances,
		// so Swap is enabled.
		select(pursues);
		assertFalse(menuAction("Swap Connection Ends").isEnabled());
		select(refines);
		IAction swap = menuAction("Swap Connection Ends");
		assertTrue(swap.isEnabled());
		// The label is kept so the test can check that Undo restores the original direction.
		String label = refines.toString();
		swap.run();
		assertEquals(subgoal.getName() + " refines " + goal.getName(), refines.toString());
		handler(ActionFactory.UNDO).run();
		assertEquals(label, refines.toString());
	}
}
