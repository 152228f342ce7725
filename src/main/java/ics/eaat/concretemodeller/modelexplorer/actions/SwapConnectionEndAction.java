/*
 * Supplies a "Swap Connection Ends" action for associations selected in the model explorer. It
 * listens to the window's selection service and enables itself only when every selected element is
 * a self-referencing association and all share one runtime class. When run, it asks
 * Commands.getConnectionSwapCommand for a swap command for each association, skips null results,
 * and executes the rest together as one compound command on the controller's editing domain.
 */
package ics.eaat.concretemodeller.modelexplorer.actions;

import ics.eaat.abstractnode.node.Node;
import ics.eaat.concretemodeller.abstractui.command.Commands;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IAssociation;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SwapConnectionEndAction extends Action implements ISelectionListener {

	private IWorkbenchWindow window;
	private IWorkbenchPart part;
	private IUndoContext context;

	/**
	 * Takes no undo context, unlike the other actions here, so the context field stays null.
	 */
	public SwapConnectionEndAction(IWorkbenchWindow window, IWorkbenchPart part) {
		this.window = window;
		this.part = part;
		window.getSelectionService().addSelectionListener(this);
		setEnabled(false);
		setText("Swap Connection Ends");
	}

	@Override
	public void run() {

		IStructuredSelection structuredSelection = (IStructuredSelection) window
				.getSelectionService().getSelection();

		Class<? extends Node> type = null;
		boolean valid = true;
		// Repeats only the type checks; the isSelfReference test happens solely in
		// isValidSelection.
		for (Object obj : structuredSelection.toList()) {
			if (!(obj instanceof IAssociation)) {
				valid = false;
				break;
			}
			if (type != null && obj.getClass() != type) {
				valid = false;
				break;
			}
			type = (Class<? extends Node>) obj.getClass();
		}

		// The shared runtime class must be exactly IAssociation; an empty selection leaves type
		// null, so nothing is executed.
		if (valid && type == IAssociation.class) {

			CompoundCommand cc = new CompoundCommand("Swap Connection Ends");
			ArrayList<IAssociation> selectedRefs = new ArrayList<IAssociation>(
					structuredSelection.toList());
			for (IAssociation ref : selectedRefs) {
				Command cmd = Commands.getConnectionSwapCommand(ref);
				// A null result leaves that association out of the compound.
				if (cmd != null) {
					cc.add(cmd);
				}
			}
			Controller.getIntance(PlatformUI.getWorkbench())
					.getEditingDomain().executeCommand(cc);
			return;
		}
	}

	private boolean isValidSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty()) {
				Class type = null;
				for (Object obj : structuredSelection.toList()) {
					// The first element sets type at the end of its pass; every later element must
					// have the identical class before its own checks run.
					if (type != null && obj.getClass() != type) {
						return false;
					} else if ((obj instanceof IAssociation)) {
						IAssociation reference = (IAssociation) obj;
						// only self references can have their ends swapped
						if (!reference.getReferenceSlot().isSelfReference())
							return false;
					} else {
						return false;
					}
					type = obj.getClass();
				}
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Enablement is recomputed on each selection change in the window, ignoring which part raised
	 * it.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		setEnabled(isValidSelection(selection));
	}

}
