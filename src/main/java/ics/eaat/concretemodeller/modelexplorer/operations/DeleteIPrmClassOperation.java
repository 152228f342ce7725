/*
 * An undoable workbench operation that deletes a group of IPrmClass objects from both the open
 * canvases and the model. The constructor records, for each class, the list from
 * getParentIPrmReferences and the tabbed editors currently showing it, in two tables keyed by the
 * class. execute removes each class from its recorded canvases and then from the controller access
 * layer. undo re-adds the classes to the model, then to recorded canvases still tabbed, and
 * finally reconnects the saved references; redo reruns execute on the same records.
 */
package ics.eaat.concretemodeller.modelexplorer.operations;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.throwables.exceptions.FaultyPostconditionException;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.IPrmReference;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;

public class DeleteIPrmClassOperation extends AbstractOperation {
	/**
	 * Its key set drives every loop in execute and undo; a class listed twice in the constructor
	 * argument collapses to one key.
	 */
	private Hashtable<IPrmClass,ArrayList<IPrmReference>> table;
	private Hashtable<IPrmClass,ArrayList<? extends CanvasBase>> canvasTable;
	public DeleteIPrmClassOperation(ArrayList<IPrmClass> list, String context) {
		super(context);
		table= new Hashtable<IPrmClass, ArrayList<IPrmReference>>();
		canvasTable = new Hashtable<IPrmClass, ArrayList<? extends CanvasBase>>();
		for(IPrmClass iprmClass: list) {
			table.put(iprmClass, iprmClass.getParentIPrmReferences());
			// The editors are captured before anything is deleted, because after removal the
			// controller can no longer report which canvases showed the class.
			canvasTable.put(iprmClass, Controller.getIntance(PlatformUI.getWorkbench()).getTabbedEditorsForIPrmClass(iprmClass));
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Hashtable iteration order is unspecified, so classes are removed in no fixed order.
		for(IPrmClass iprmClass: table.keySet()) {
			ArrayList<? extends CanvasBase> viewList = canvasTable.get(iprmClass);
			for(CanvasBase cb: viewList) {
				cb.removeObject(iprmClass);
			}
			// Each class leaves its canvases before the model, so no canvas still shows a class
			// the model no longer holds.
			Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().removeIPrmClass(iprmClass);
		}
		return new DeleteStatus("ics.eaat.concretemodeller.explorertree",null);
	}
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Redo reuses the tables filled in the constructor rather than querying the controller
		// again.
		return execute(monitor,info);
	}
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Every class is re-added before any reference is reconnected, so a reference joining two
		// deleted classes finds both ends present.
		for(IPrmClass iprmClass: table.keySet()) {
			Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().addIPrmClass(iprmClass);
		}
		
		for(IPrmClass iprmClass: table.keySet()) {
			ArrayList<? extends CanvasBase> canvases = canvasTable.get(iprmClass);
			for(CanvasBase canvas:canvases) {
				// Editors closed since the deletion are skipped instead of being given the class
				// again.
				if(Controller.getIntance(PlatformUI.getWorkbench()).isEditorTabbed(canvas)) {
					canvas.addObject(iprmClass);
				}
			}
		}
		for(IPrmClass iprmClass: table.keySet()) {
			ArrayList<IPrmReference> references = table.get(iprmClass);
			for(IPrmReference iRef: references) {
				// A stored reference may have this class at either end; it is reconnected as it was,
				// from its parent to its child end, and only once when both ends were deleted.
				try {
					Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().connectIPrmClasses(iRef.getParentIPrmClass(), iRef.getChildIPrmClass(), iRef.getReferenceSlot());
				} catch (FaultyPostconditionException e) {
					e.printStackTrace();
					// The first failed reconnection ends undo at once; classes already re-added
					// stay, and later references remain unconnected.
					return new DeleteStatus("ics.eaat.concretemodeller.explorertree",e);
				}
			}
		}
		return new DeleteStatus("ics.eaat.concretemodeller.explorertree",null);

	}
	
	
	
	/**
	 * isOK, getSeverity and getMessage depend only on whether an exception was given.
	 */
	class DeleteStatus implements IStatus{
		String Id;
		Throwable exception;
		public DeleteStatus(String ID,Throwable exception) {
			this.Id=ID;
			this.exception=exception;
		}
		@Override
		public IStatus[] getChildren() {
			return null;
		}
	
	public int getCode() {
		return 0;
	}
	public Throwable getException() {
		return exception;
	}
	public String getMessage() {
		if(exception!=null)
			return exception.getMessage();
		else
			return null;
	}
	public String getPlugin() {
		return this.Id;
	}
	public int getSeverity() {
		
		// A status carrying an exception reports ERROR, otherwise OK.
		return isOK() ? IStatus.OK : IStatus.ERROR;
	}
	public boolean isMultiStatus() {
		return false;
	}
	public boolean isOK() {
		if(exception==null)
			return true;
		return false;
	}
	public boolean matches(int severityMask) {
		return false;
	}
}
}
