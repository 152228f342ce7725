package ics.eaat.concretemodeller.abstractui.editor;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The Properties page of the Model Explorer: its edits run as commands on the given stack, and
 * the given Undo and Redo actions serve while it is active.
 */
public class CustomPropertySheetPage extends PropertySheetPage {

	private IAction undo;
	private IAction redo;

	public CustomPropertySheetPage(CommandStack commandStack, IAction undo, IAction redo) {
		this.undo = undo;
		this.redo = redo;
		setRootEntry(new UndoablePropertySheetEntry(commandStack));
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undo);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redo);
	}
}
