/*
 * Provides an Undo action that hands the work to the controller's editing domain. It registers on
 * both the workbench operation history and the editing domain's command stack, though its history
 * callback does nothing. Enablement follows canUnDo, set at construction and refreshed on every
 * command stack change.
 */
package ics.eaat.concretemodeller.modelexplorer.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.util.EventObject;

import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UndoAction extends Action implements IOperationHistoryListener, CommandStackListener {

	private IWorkbenchWindow window;
	private IWorkbenchPart part;
	private IUndoContext context;
	
	public UndoAction(IWorkbenchWindow window, IWorkbenchPart part, IUndoContext context) {
		this.window=window;
		this.context=context;
		this.part=part;
		window
				.getWorkbench()
				.getOperationSupport()
				.getOperationHistory()
				.addOperationHistoryListener(this);
		
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().addToCommandStackListener(this);
		setEnabled(Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().canUnDo());
	}
	
	@Override
	public void run() {
		// Undoes through the editing domain, not the workbench operation history, so the stored
		// undo context does not affect which command is reversed.
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().undo();
	}
	
	private boolean isValidSelection(OperationHistoryEvent event) {
		return false;
	}

	public void historyNotification(OperationHistoryEvent event) {
	}

	/**
	 * Re-reads canUnDo after each command stack change so the action is disabled once nothing is
	 * left to undo.
	 */
	public void commandStackChanged(EventObject event) {		
		setEnabled(Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().canUnDo());
	}
	
}
