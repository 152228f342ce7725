package ics.eaat.concretemodeller.modelexplorer.views;

import ics.eaat.abstractmodeller.model.MetaTemplate;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.abstractmodeller.model.TemplateComponent;
import ics.eaat.abstractnode.node.Node;
import ics.eaat.concretemodeller.abstractui.editor.CustomPropertySheetPage;
import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IAssociation;
import ics.eaat.concretemodeller.model.IPrm;
import ics.eaat.concretemodeller.model.IPrmAttribute;
import ics.eaat.concretemodeller.model.IPrmClass;
import ics.eaat.concretemodeller.model.ITemplate;
import ics.eaat.concretemodeller.model.ITemplateComponent;
import ics.eaat.concretemodeller.modelexplorer.actions.DeleteAction;
import ics.eaat.concretemodeller.modelexplorer.actions.RedoAction;
import ics.eaat.concretemodeller.modelexplorer.actions.SwapConnectionEndAction;
import ics.eaat.concretemodeller.modelexplorer.actions.UndoAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Workbench view that shows the concepts and templates of the loaded project
 * in a tree, using a content provider connected to the Controller.
 * <p>
 * By default, the Model Explorer View only provides a few actions based on our model. 
 */

public class ModelExplorerView extends ViewPart implements
		PropertyChangeListener, IAdaptable, ISaveablePart2 {

	/**
	 * The Model Explorer View uses the TreeViewer to display the list of all possible applicable
	 * PrmClass that can be used to construct a Concept model within the 
	 * Concrete Modeller based on the list of applicable MetaTemplates that had been 
	 * loaded from the configuration files apart from showing the lists of ITemplates, IAssociations
	 * and IPrmAttributes applicable and currently added to the model. It is also used as a 
	 * source for Drag-N-Drop for applicable IPrmClass and ITemplate for them to be 
	 * dropped directly onto the canvas of the Concept Model Diagram Editor. It does 
	 * not have the ability to be edited but it provide the object properties of the 
	 * selected objects by default.
	 */
	private TreeViewer treeView;
	
	/**
	 * The main ITreeContentProvider that distributes the different sets of 
	 * TreeNodess that can be displayed within this view. 
	 */
	private ViewContentProvider contentProvider;
	
	/**
	 * This is used so that the DeleteAction and UndoAction, RedoAction classes
	 * can be used within this context.
	 */
	private ExplorerContext context;
	
	/**
	 * This is the delete action that is used for deleting selected 
	 * PaletteElements and Prm from the Concept Model Diagram Editor
	 * that was loaded into the workbench.
	 */
	private DeleteAction deleteAction;
	/**
	 * Contains the Undo action to be used in this implementation.
	 */
	private UndoAction actionUndo;
	
	/**
	 * Contains the Redo action to be used in this implementation.
	 */
	private RedoAction actionRedo;
	
	/**
	 * This is the Controller access that is used by the context to get the
	 * applicable PrmClass and applicable MetaTemplate from the loaded project
	 * drop process with IPrm and ITemplate instances currently within the
	 * Concept Model Diagram Editor.
	 */
	private Controller controller;
	
	/**
	 * This strings are used as TreeNode texts. The order of the declaration
	 * of the items within the TreeNode list is important.
	 */
	private String[] nodes = {"Concepts", "Templates"};
	/**
	 * This strings are used as TreeNode texts. The order of the declaration
	 * of the items within the TreeNode list is important.
	 */
	private String[] objectNodes = {"Attributes", "Connections"};
	
	/**
	 * This action is an extension to use as a second action that is more focused on
	 * switching the ends of an IAssociation object within the object node where
	 * an IAssociation is located.
	 */
	private SwapConnectionEndAction swapAction;
	
	/**
	 * This constructor simply loads the ExplorerContext and the Controller access
	 */
	public ModelExplorerView() {
		
		this.context = new ExplorerContext();
		// The view works through the controller singleton tied to the workbench. The tree content,
		// the dirty state and saving all go through it.
		this.controller = Controller.getIntance(PlatformUI.getWorkbench());
	}

	/**
	 * Creates the parent Composite for the TreeViewer used to organize the
	 * applicable PrmClass and MetaTemplate objects that is currently usable
	 * within the Project and the code that sets up the Actions that can be used
	 * by this implementation.
	 */
	public void createPartControl(Composite parent) {

		//Creating the TreeViewer and the ITreeContentProvider for it
		treeView = new TreeViewer(parent);
		contentProvider = new ViewContentProvider();
		treeView.setContentProvider(contentProvider);
		// getElements ignores this input and always returns the controller as the single root.
		treeView.setInput(Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess());
		
		//You can drag a PrmClass and MetaTemplate to the Canvas if it is part of the project.
		treeView.addDragSupport(DND.DROP_COPY, new Transfer[] { TemplateTransfer.getInstance() }, new DragSourceListener() {
			
			@Override
			public void dragStart(DragSourceEvent event) {
				
				IStructuredSelection selected = (IStructuredSelection) treeView.getSelection();
				if(selected.isEmpty() == false) {
					
					boolean isValid = true;
		    		Class clazz = selected.getFirstElement().getClass();
		    		for(Object obj : selected.toList()) {
		    			
		    			// Category labels are plain Strings, so a selection holding "Concepts" or
		    			// "Templates" cancels the drag, as does any mix of element classes.
		    			// Classes are compared exactly, so a subclass counts as a different class.
		    			if(obj.getClass() != clazz || obj.getClass() == String.class) {
		    				isValid = false;
		    				break;
		    			}
		    		}
		    		
		    		event.doit = isValid;
				}
			}
			
			@Override
			public void dragSetData(DragSourceEvent event) {
				
				IStructuredSelection selected = (IStructuredSelection) treeView.getSelection();
				if(selected.isEmpty() == false) {
					
					boolean isValid = true;
		    		Class clazz = selected.getFirstElement().getClass();
		    		for(Object obj : selected.toList()) {
		    			
		    			// Only same-class selections get a payload here; String labels were
		    			// already refused in dragStart.
		    			if(obj.getClass() != clazz) {
		    				isValid = false;
		    				break;
		    			}
		    		}
		    		
		    		if(isValid) {
		    			// The check is for the exact class; subclasses of PrmClass or MetaTemplate
		    			// fall through to the raw selection list below.
		    			if(clazz == PrmClass.class) {
		    				ArrayList<PrmClass> classes = new ArrayList<PrmClass>();
		    				for(Object obj : selected.toList()) {
		    					
		    					if(obj instanceof PrmClass) {
		    						
		    						PrmClass cls = (PrmClass) obj;
		    						// Abstract classes are left out of the drop data, so an
		    						// all-abstract selection sends an empty list.
		    						if(!cls.isAbstract())
		    							classes.add(cls);
		    					}
		    				}
		    				
		    				event.data = classes;
		    			}
		    			else if(clazz == MetaTemplate.class) {
		    				ArrayList<MetaTemplate> metas = new ArrayList<MetaTemplate>();
		    				for(Object obj : selected.toList()) {
		    					
		    					if(obj instanceof MetaTemplate) {
		    						MetaTemplate meta = (MetaTemplate) obj;
		    						metas.add(meta);
		    					}
		    				}
		    				
		    				event.data = metas;
		    			}
		    			else
		    				event.data = selected.toList();
		    		}
				}
			}
			
			@Override
			public void dragFinished(DragSourceEvent event) {

				
			}
		});
		
		// Makes the tree selection visible to the workbench, for example to the property sheet.
		getSite().setSelectionProvider(treeView);
		controller.getControllerAccess().addPropertyChangeListener(this);
		controller.addPropertyChangeListener(this);
		hookContextMenu();
		// The listener is attached to the window that is active when the control is created, and
		// only that window.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(this.partSelectionListener);
		
		//This KeyListener suppresses the DEL key within the tree
		treeView.getControl().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Stops the tree control's own handling of the DEL key, whether it is reported by
				// key code or by character.
				if(e.keyCode == SWT.DEL || e.character == SWT.DEL) {
					
					e.doit = false;
				}
			}
		});
	}

	public void init(IViewSite site) throws PartInitException {
		
		super.init(site);
		
		IActionBars actions = site.getActionBars();
		
		// The undo, redo and delete actions share one ExplorerContext, so they work on the same
		// undo context. They are created in init, which runs before createPartControl, because the
		// context menu built there adds deleteAction and swapAction.
		this.actionUndo = new UndoAction(site.getWorkbenchWindow(), this, this.context);
		this.actionRedo = new RedoAction(site.getWorkbenchWindow(), this, this.context);
		this.deleteAction = new DeleteAction(site.getWorkbenchWindow(), this, this.context);
		this.swapAction = new SwapConnectionEndAction(site.getWorkbenchWindow(), this);
		
		// Routes the workbench Delete, Undo and Redo commands to these actions while this view is
		// the active part.
		actions.setGlobalActionHandler(ActionFactory.DELETE.getId(), this.deleteAction);
		actions.setGlobalActionHandler(ActionFactory.UNDO.getId(), this.actionUndo);
		actions.setGlobalActionHandler(ActionFactory.REDO.getId(), this.actionRedo);
		actions.updateActionBars();
		
	}

	/**
	 * This class provides the different ITreeContentProvider that provides the 
	 * list of possible TreeNodes to be displayed within the TreeViewer within 
	 * this Explorer Viewpart.
	 */
	class ViewContentProvider implements ITreeContentProvider {
		
		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public Object[] getElements(Object parent) {

			return new Object[] { controller };
		}

		public Object[] getChildren(Object parent) {

			if (parent instanceof IPrm) {
				return new Object[] { controller };
			}
			else if(parent instanceof Controller) {
				
				ArrayList<MetaTemplate> list = controller.getControllerAccess().getAvailableMetaTemplates();
				// "Concepts" is always shown. "Templates" is added only when at least one meta
				// template is loaded, and the order of nodes decides the display order.
				if(list != null && list.isEmpty() == false)
					return nodes;
				else
					return new String[] { nodes[0] };
			}
			else if (parent instanceof String
					&& parent.toString().equals(nodes[0])) {
				
				ArrayList<PrmClass> list = controller.getControllerAccess().getPossibleIPrmsToCreate();
				IEditorPart part = null;
				// If there is no active window, page or editor, part stays null and the Concepts
				// list is shown unfiltered.
				try {
					part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				} catch(Exception ex) {}
				
				if(part != null && part instanceof ConcreteCanvasBase) {
					
					ConcreteCanvasBase<Node> cb = (ConcreteCanvasBase<Node>) part;
					// Removals go into list while the loop walks the result of a second call.
					// Removing from list while iterating over that same list would throw
					// ConcurrentModificationException.
					for(PrmClass cls : controller.getControllerAccess().getPossibleIPrmsToCreate()) {
						
						// A class is hidden when the active canvas refuses a new instance of it,
						// or when it is abstract, since abstract classes cannot be dropped.
						if(!cb.canAddInstanceOf(cls) || cls.isAbstract())
							list.remove(cls);
					}
				}
				

				// Sorting uses PrmClass's natural ordering, so PrmClass must stay Comparable.
				Collections.sort(list);
				return list.toArray();
			}
			else if (parent instanceof String
					&& parent.toString().equals(nodes[1])) {
				
				ArrayList<MetaTemplate> list = controller
						.getControllerAccess()
						.getAvailableMetaTemplates();
				return list.toArray();
			}
			else if(parent instanceof IPrmClass) {
				
				IPrmClass cls = (IPrmClass) parent;
				// This local array hides the field of the same name. Here index 0 is the
				// attributes node and index 1 the connections node, not the category labels.
				Object[] nodes = new Object[2];
				// Fresh wrapper nodes are built on every call, so a refresh picks up the current
				// attributes and associations.
				nodes[0] = new ObjectAttributesNode(cls);
				nodes[1] = new ObjectConnectionNode(cls);
				return nodes;
				
			}else if (parent instanceof MetaTemplate) {
				
				ArrayList<ITemplateComponent> list = controller
						.getControllerAccess()
						.getTopLevelComponentByMeta((TemplateComponent) parent);
				if(list != null && !list.isEmpty())
					return list.toArray();
			}
			else if (parent instanceof ITemplateComponent) {

				ArrayList<ITemplateComponent> list = ((ITemplateComponent) parent).getTemplateChildren();
				if(list != null && !list.isEmpty()) {
					return list.toArray();
				}
			}
			else if(parent instanceof PrmClass) {
				
				ArrayList<IPrmClass> list = controller
						.getControllerAccess()
						.getIPrmClassOfType(
								(PrmClass) parent);
				// The view listens to every instance it shows, so renames and other changes on an
				// instance refresh the tree.
				for(IPrmClass cls : list)
					cls.addPropertyChangeListener(ModelExplorerView.this);
				return list.toArray();
			}
			else if(parent instanceof ObjectAttributesNode) {
				
				ObjectAttributesNode attNode = (ObjectAttributesNode) parent;
				return attNode.getIprmClass().getIPrmAttributes().toArray();
			}
			else if(parent instanceof ObjectConnectionNode) {
				
				ObjectConnectionNode attConn = (ObjectConnectionNode) parent;
					return attConn.getObjectConnections();
			}

			// Leaf elements and unknown types return null. Expansion is decided by hasChildren,
			// not by this result.
			return null;
		}

		public Object getParent(Object child) {

			if (child instanceof IPrm) {
				return null;
			} else if(child instanceof Controller){
				// The controller's parent is the viewer input set in createPartControl.
				return controller.getControllerAccess();
			} 
			else if(child instanceof String) {
				
				// Every String child is a category label hanging directly under the controller.
				return controller;
			}
			else if (child instanceof PrmClass) {
				return nodes[0];
			}
			else if(child instanceof IPrmClass) {
				return ((IPrmClass) child).getPrmClass();
			}
			else if (child instanceof MetaTemplate) {
				
				return nodes[1];
			}
			else if(child instanceof ObjectAttributesNode) {
				
				return ((ObjectAttributesNode) child).getIprmClass();
			}
			else if(child instanceof ObjectConnectionNode) {
				
				return ((ObjectConnectionNode) child).getIprmClass();
			}
			else if(child instanceof ObjectConnection) {
				
				return ((ObjectConnection) child).getParent();
			}
			else if(child instanceof IPrmAttribute) {
				
				return ((IPrmAttribute) child).getParentIPrmClass();
			}
			else if(child instanceof ITemplate) {
				
				// A nested template reports its template parent. A top-level one reports its
				// MetaTemplate, which matches the grouping in getChildren.
				if(((ITemplate) child).hasParent())
					return ((ITemplate) child).getParent();
				else
					return ((ITemplate) child).getMeta();
			}
			
			return null;
		}

		public boolean hasChildren(Object parent) {

			if (parent instanceof IPrm) {
				return true;
			} else if(parent instanceof Controller) {
				return true;
			} 
			else if (parent instanceof String
					&& parent.toString().equals(nodes[0])) {
				return !controller.getControllerAccess().getPossibleIPrmsToCreate().isEmpty();
			}
			else if (parent instanceof String
					&& parent.toString().equals(nodes[1])) {
				return !controller.getControllerAccess().getAvailableMetaTemplates().isEmpty();
			}
			else if(parent instanceof PrmClass) {
				
				return !controller
						.getControllerAccess()
						.getIPrmClassOfType((PrmClass) parent).isEmpty();
			}
			else if(parent instanceof IPrmClass) {
				return true;
			}
			else if (parent instanceof ITemplateComponent) {
				return ((ITemplateComponent) parent).hasChildren();
			}
			else if (parent instanceof MetaTemplate) {

				return !controller
						.getControllerAccess()
						.getTopLevelComponentByMeta(((TemplateComponent) parent)).isEmpty();
			}
			else if(parent instanceof ObjectAttributesNode) {
				
				return !((ObjectAttributesNode) parent).getIprmClass().getIPrmAttributes().isEmpty();
			}
			else if(parent instanceof ObjectConnectionNode) {
				
				return !((ObjectConnectionNode) parent).isEmpty();
			}
			return false;
		}
	}

	/**
	 * Stops listening to the controller, the model, the instances shown and the window's parts,
	 * which would otherwise refresh the disposed tree, and unhooks the actions, which hold this view.
	 */
	public void dispose() {
		IWorkbenchWindow window = getSite().getWorkbenchWindow();
		controller.getControllerAccess().removePropertyChangeListener(this);
		controller.removePropertyChangeListener(this);
		for(PrmClass cls : controller.getControllerAccess().getPossibleIPrmsToCreate())
			for(IPrmClass iprm : controller.getControllerAccess().getIPrmClassOfType(cls))
				iprm.removePropertyChangeListener(this);
		window.getPartService().removePartListener(this.partSelectionListener);
		window.getSelectionService().removeSelectionListener(this.deleteAction);
		window.getSelectionService().removeSelectionListener(this.swapAction);
		window.getWorkbench().getOperationSupport().getOperationHistory().removeOperationHistoryListener(this.actionUndo);
		window.getWorkbench().getOperationSupport().getOperationHistory().removeOperationHistoryListener(this.actionRedo);
		controller.getEditingDomain().getCommandStack().removeCommandStackListener(this.actionUndo);
		controller.getEditingDomain().getCommandStack().removeCommandStackListener(this.actionRedo);
		super.dispose();
	}

	public void setFocus() {

		treeView.getControl().setFocus();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only these property names trigger a refresh, and every other event is ignored. A new
		// event that changes the tree has to be added here.
		if (evt.getPropertyName().equals("PROPERTY_NAME")
				|| evt.getPropertyName().equals("PROPERTY_CALCULATE") || evt.getPropertyName().equals("NodeAddChild") || evt.getPropertyName().equals("PROPERTY_REMOVED") || evt.getPropertyName().equals("PROPERTY_LOAD")
				|| evt.getPropertyName().equals("PROPERTY_META_RELOAD") || evt.getPropertyName().equals("PROJECTLOADED")) {
			
			treeView.refresh();
			
			// After a project load or meta reload the root and the Concepts label are expanded
			// again. The label is found by String equality with nodes[0].
			if(evt.getPropertyName().equals("PROPERTY_META_RELOAD") || evt.getPropertyName().equals("PROJECTLOADED")) {
				treeView.setExpandedState(controller, true);
				treeView.setExpandedState(nodes[0], true);
			}
		}
	}

	/**
	 * This method sets up the Context Menu activated when a right click
	 * happens.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time it opens, so fillContextMenu must add every item again.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeView.getControl());
		treeView.getControl().setMenu(menu);
		// Registering the menu with the tree as selection provider lets contributions see the
		// tree's selection.
		getSite().registerContextMenu(menuMgr, treeView);
	}

	/**
	 * Defines the contents of desired to be added within the Context Menu.
	 * 
	 * @param manager
	 *            The IMenuManager that will be used to add the contents to the
	 *            Context Menu that wants to be shown.
	 */
	private void fillContextMenu(IMenuManager manager) {

		manager.add(this.deleteAction);
		manager.add(this.swapAction);
		manager.add(new Separator());
		// The "additions" group is where other plug-ins insert items through the menu registered
		// in hookContextMenu.
		manager.add(new Separator("additions"));
	}

    /**
     * Returns objects of type ITreeContentProvider or IPropertySheetPage
     * when this ViewPart is selected.
     */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		
        if(adapter == ITreeContentProvider.class) {
        	
          return contentProvider;
       } else if(adapter == IPropertySheetPage.class) {
    	   
           // A new property sheet page is built on each request, bound to the editing domain's
           // command stack and to this view's undo and redo actions.
           return new CustomPropertySheetPage(Controller.getIntance(PlatformUI.getWorkbench())
  				  .getEditingDomain().getCommandStack(), actionUndo, actionRedo);
       }
       return super.getAdapter(adapter);
	}

	/**
	 * This class is the context implementation for the Undo and Redo 
	 * action.
	 */
	private class ExplorerContext implements IUndoContext {

		@Override
		public String getLabel() {
			return "ConcreteModellerUndoContext";
		}

		@Override
		public boolean matches(IUndoContext context) {

			// Only this same instance matches, so operations are kept apart from any other undo
			// context.
			if(this == context)
				return true;
			
			return false;
		}
	}
	
	/**
	 * Just checks if the current model of the Concept Modeller is saved
	 */
	@Override
    public boolean isDirty() { 
		// The view is dirty exactly when the shared controller reports an unsaved model.
		// isSaveOnCloseNeeded uses the same test.
		return !Controller.getIntance(PlatformUI.getWorkbench()).isSaved(); 
    }
	
	/**
	 * You may save the document or the saving capability is opened up to the user.
	 */
    @Override
    public boolean isSaveAsAllowed() { return true; }

    /**
     * Saving on close is needed while the current model is not saved.
     */
    @Override
    public boolean isSaveOnCloseNeeded() {        
        return !Controller.getIntance(PlatformUI.getWorkbench()).isSaved(); 
    }

    /**
     * Asks whether the model should be saved before closing; saving closes all
     * open editors first.
     */
    @Override
    public int promptToSaveOnClose() {
            // Button index 0 is Yes, 1 is No. Cancel, or closing the dialog, returns anything else
            // and ends in CANCEL.
            if(!Controller.getIntance(PlatformUI.getWorkbench()).isSaved()) {
                    
            	MessageDialog msg = new MessageDialog(getSite().getShell(), "Save Model", null, "Save Model before closing?", 
            			MessageDialog.QUESTION, new String[] {IDialogConstants.YES_LABEL,
            			IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
                    int res = msg.open();
                    
                    if(res == 0) {                               
                    	// Open editors are closed and saved before the model is saved. NO is then
                    	// returned because saving is already done here.
                    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(true);
                        Controller.getIntance(PlatformUI.getWorkbench()).save();
                        return ISaveablePart2.NO;
                    }
                    else if(res == 1) {
                        return ISaveablePart2.NO;
                    }
            }
            
            // CANCEL is also returned when the model is already saved.
            return ISaveablePart2.CANCEL;
    }

    /**
     * Saving is not handled by this view.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {}

    /**
     * Saving is not handled by this view.
     */
    @Override
    public void doSaveAs() {}
	
	class ObjectAttributesNode {
		
		IPrmClass iprmClass;
		String text = "Attributes";
		
		public ObjectAttributesNode(IPrmClass iprmClass) {
			super();
			this.iprmClass = iprmClass;
		}

		public IPrmClass getIprmClass() {
			return iprmClass;
		}

		public String getText() {
			return text;
		}
		
		public String toString() {
			
			return text;
		}
	}
	
	class ObjectConnectionNode {
		
		IPrmClass iprmClass;
		String text = "Connections";
		ArrayList<IAssociation> list;
		
		public ObjectConnectionNode(IPrmClass iprmClass) {
			super();
			
			this.list = new ArrayList<IAssociation>();
			this.iprmClass = iprmClass;
			// Associations are copied when the node is built. Later changes appear only after
			// getChildren builds a new node.
			for(IAssociation ref : iprmClass.getLeafAssociations()) {
				
				this.list.add(ref);
			}
		}

		public IPrmClass getIprmClass() {
			return iprmClass;
		}

		public String getText() {
			return text;
		}
		
		public String toString() {
			
			return text;
		}
		
		public boolean isEmpty() {
			
			return list.isEmpty();
		}
		
		/**
		 * Returns null rather than an empty array when there are no associations. hasChildren uses
		 * isEmpty to hide the expander.
		 */
		public Object[] getObjectConnections() {
			
			if(list.isEmpty() == false)
				return list.toArray();
			
			return null;
		}
	}
	
	class ObjectConnection {
		
		IPrmClass iprmClass;
		IAssociation connection;
		ObjectConnectionNode parent;
		
		public ObjectConnection(IPrmClass iprmClass, IAssociation connection, ObjectConnectionNode parent) {
			super();
			this.iprmClass = iprmClass;
			this.connection = connection;
			this.parent = parent;
		}

		public IPrmClass getIprmClass() {
			return iprmClass;
		}

		public IAssociation getConnection() {
			return connection;
		}

		public ObjectConnectionNode getParent() {
			return parent;
		}
		
		public String toString() {
			return connection.toString();
		}
	}
	
	/**
	 * Ths listener is used for updating the treeview when the current active editor in the Workbench is 
	 * changed so the option to add a certain Class in the drag in palette can be updated properly based on whether
	 * or not the class is applicable or not
	 */
	IPartListener2 partSelectionListener = new IPartListener2() {
		
		@Override
		public void partVisible(IWorkbenchPartReference partRef) {
			// Any change to an editor's state re-filters the Concepts list against whichever
			// editor is now active. Non-editor parts are ignored.
			if(partRef.getPart(false) instanceof IEditorPart) {
					treeView.refresh();
			}
		}
		
		@Override
		public void partOpened(IWorkbenchPartReference partRef) {

			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {

			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partHidden(IWorkbenchPartReference partRef) {

			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {
			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partClosed(IWorkbenchPartReference partRef) {
			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {
			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
		
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
			if(partRef.getPart(false) instanceof IEditorPart) {
				treeView.refresh();
			}
		}
	};
}
