/*
 * Provides a Redo action that hands the work to the controller's editing domain. It registers as a
 * listener on both the workbench operation history and the editing domain's command stack. Its
 * enabled state follows canReDo, set once at construction and refreshed whenever the command stack
 * changes.
 */
package ics.eaat.concretemodeller.modelexplorer.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.util.EventObject;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RedoAction extends Action implements IOperationHistoryListener, CommandStackListener {

	private IWorkbenchWindow window;
	private IWorkbenchPart part;
	private IUndoContext context;
	
	public RedoAction(IWorkbenchWindow window, IWorkbenchPart part, IUndoContext context) {
		this.window=window;
		this.context=context;
		this.part=part;
		window
				.getWorkbench()
				.getOperationSupport()
				.getOperationHistory()
				.addOperationHistoryListener(this);
		
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().addToCommandStackListener(this);
		// Sets the initial state from the domain, so a redo that is already available shows before
		// any stack change happens.
		setEnabled(Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().canReDo());
	}
	
	@Override
	public void run() {
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().redo();
	}
	
	private boolean isValidSelection(OperationHistoryEvent event) {
		IOperationHistory history = window
				.getWorkbench()
				.getOperationSupport()
				.getOperationHistory();
		
		// True only when the workbench history holds at least one redoable operation tagged with
		// this action's undo context.
		if (history.getRedoHistory(context) != null && history.getRedoHistory(context).length > 0) {
			return true;
		} else {
			return false;
		}
		
	}

	public void historyNotification(OperationHistoryEvent event) {
	}

	/**
	 * Re-reads canReDo after each command stack change so enablement matches the editing domain.
	 */
	public void commandStackChanged(EventObject event) {		
		setEnabled(Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().canReDo());
	}

}
