/*
 * Offers a Delete action for model explorer selections. It listens to the window's selection
 * service and enables itself only when the selection is non-empty and every element is a template
 * component or association sharing one runtime class. When run, it checks the current selection
 * again and asks for confirmation in an OK/Cancel box. It then builds a single compound command
 * and executes it on the controller's editing domain, so the whole deletion is one undoable step.
 * For components, that compound removes the component from each editor view showing it, then
 * deletes its deletable associations, then deletes the component itself.
 */
package ics.eaat.concretemodeller.modelexplorer.actions;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractnode.node.Node;
import ics.eaat.concretemodeller.abstractui.command.DeleteAssociationCommand;
import ics.eaat.concretemodeller.abstractui.command.DeleteITemplatComponentCommand;
import ics.eaat.concretemodeller.abstractui.command.ITemplateComponentDeleteFromViewCommand;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IAssociation;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplateComponent;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteAction extends Action implements ISelectionListener {

	private IWorkbenchWindow window;
	private IWorkbenchPart part;
	private IUndoContext context;

	/**
	 * Registers with the selection service while constructing, so the action stays disabled until
	 * the first selectionChanged call enables it.
	 */
	public DeleteAction(IWorkbenchWindow window, IWorkbenchPart part, IUndoContext context) {
		this.window = window;
		this.context = context;
		this.part = part;
		window.getSelectionService().addSelectionListener(this);
		setEnabled(false);
		setText("Delete");
	}

	@Override
	public void run() {

		// Reads the selection from the service again instead of reusing the last notification,
		// then validates it below.
		IStructuredSelection structuredSelection = (IStructuredSelection) window
				.getSelectionService().getSelection();

		Class<? extends Node> type = null;
		boolean valid = true;
		// Each element must be a Node and also a template component or association, and all must
		// share the exact same runtime class; one mismatch sets valid to false and stops the scan.
		for (Object obj : structuredSelection.toList()) {
			if (!(obj instanceof Node)
					|| !((obj instanceof ITemplateComponent) || (obj instanceof IAssociation))) {
				valid = false;
				break;
			}
			if (type != null && obj.getClass() != type) {
				valid = false;
				break;
			}
			type = (Class<? extends Node>) obj.getClass();
		}

		// An empty selection leaves type null and valid true, so this emptiness check is what
		// keeps the dialog from opening.
		if (valid && !structuredSelection.isEmpty()) {
			MessageBox mb = new MessageBox(Controller.getIntance(
					PlatformUI.getWorkbench()).getShell(), SWT.OK | SWT.CANCEL);
			mb.setText("Warning");
			// With one element the message names it through toString; otherwise it shows the
			// count, e.g. "delete 3 elements from model?".
			if (structuredSelection.size() == 1)
				mb.setMessage("Do you really want to delete "
						+ structuredSelection.getFirstElement().toString()
						+ " from model?");
			else
				mb.setMessage("Do you really want to delete "
						+ structuredSelection.size() + " elements from model?");
			int result = mb.open();

			if (result == SWT.OK) {
				// Compares exact runtime classes rather than using instanceof, so this branch runs
				// only when the shared class is exactly ITemplateComponent or IPrmClass.
				if (type == ITemplateComponent.class || type == IPrmClass.class) {
					
					CompoundCommand cc = new CompoundCommand(
							"Delete Objects");

					ArrayList<ITemplateComponent> selectedIPrmClasses = new ArrayList<ITemplateComponent>(
							structuredSelection.toList());
					
					for (ITemplateComponent component : selectedIPrmClasses) {
						
						// Each canvas showing the component gets its own remove-from-view command,
						// queued before that component's model deletions.
						ArrayList<CanvasBase> views = Controller.getIntance(
								PlatformUI.getWorkbench()).getTabbedEditorsForComponent(component);
						
						for (CanvasBase view : views) {
						
							ITemplateComponentDeleteFromViewCommand deleteFromViewCmd = new ITemplateComponentDeleteFromViewCommand(Controller.getIntance(
									PlatformUI.getWorkbench()).getViewByCanvasBase(view), component);

							cc.add(deleteFromViewCmd);
						
						}
						
						// Only associations whose canDelete returns true are deleted along with
						// the component; the rest are left in place.
						for (IAssociation association : component.getAssociations())
							if (association.canDelete()) {
								DeleteAssociationCommand cmd = new DeleteAssociationCommand(
										association);
								cc.add(cmd);
							}
						
						DeleteITemplatComponentCommand cmd = new DeleteITemplatComponentCommand(
								component);
						cc.add(cmd);
					}

					// Executing through the editing domain puts all queued commands on the command
					// stack as one entry labeled "Delete Objects".
					Controller.getIntance(PlatformUI.getWorkbench())
							.getEditingDomain().executeCommand(cc);
					return;
				} else if (type == IAssociation.class) {

					CompoundCommand cc = new CompoundCommand(
							"Delete Connection");
					ArrayList<IAssociation> selectedRefs = new ArrayList<IAssociation>(
							structuredSelection.toList());
					for (IAssociation association : selectedRefs) {
						if (association.canDelete()) {
							DeleteAssociationCommand cmd = new DeleteAssociationCommand(
									association);
							cc.add(cmd);
						}
					}

					Controller.getIntance(PlatformUI.getWorkbench())
							.getEditingDomain().executeCommand(cc);
					return;
				}
			}
		}
	}

	/**
	 * Repeats the run checks for enablement: the selection must be structured and non-empty, and
	 * its elements must share one class that is a template component or association. Unlike run,
	 * it does not test for Node.
	 */
	private boolean isValidSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty()) {
				Class type = null;
				for (Object obj : structuredSelection.toList()) {
					if (type != null && obj.getClass() != type) {
						return false;
					} else if ((obj instanceof ITemplateComponent)
							|| (obj instanceof IAssociation)) {
						type = obj.getClass();
						continue;
					} else {
						return false;
					}
				}
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Called on every selection change in the window; the part argument is not used.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		setEnabled(isValidSelection(selection));
	}

}
