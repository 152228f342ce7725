/*
 * Configures the workbench. The first window opens in the modeller perspective, with a File menu
 * holding Quit and an Edit menu holding Undo, Redo and Delete. After startup it gets the single
 * Controller and loads the project file into its model. Then it opens one canvas editor for each
 * diagram of that model, with the diagram as the editor's input.
 */
package ics.eaat.concretemodeller;

import ics.eaat.concretemodeller.controller.ConcreteCanvasBase;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.Diagram;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the window with the modeller's perspective and its File and Edit menus, then loads the
 * project and opens a canvas editor for each canvas of the configuration.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
				return new ActionBarAdvisor(configurer) {
					private IWorkbenchAction quit;
					private IWorkbenchAction[] edit;

					@Override
					protected void makeActions(IWorkbenchWindow window) {
						quit = ActionFactory.QUIT.create(window);
						// The three edit actions share one array, so makeActions registers them
						// and fillMenuBar lists them in the same order.
						edit = new IWorkbenchAction[] { ActionFactory.UNDO.create(window), ActionFactory.REDO.create(window),
								ActionFactory.DELETE.create(window) };
						// Registered actions belong to the action bar advisor, which disposes them
						// with the window.
						register(quit);
						for (IWorkbenchAction action : edit)
							register(action);
					}

					@Override
					protected void fillMenuBar(IMenuManager menuBar) {
						MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
						fileMenu.add(quit);
						MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
						for (IWorkbenchAction action : edit)
							editMenu.add(action);
						menuBar.add(fileMenu);
						menuBar.add(editMenu);
					}
				};
			}
		};
	}

	@Override
	public void postStartup() {
		Controller controller = Controller.getIntance(PlatformUI.getWorkbench());
		// load has to run before the editors open, because it fills each diagram's shown instances
		// from the project file.
		controller.load();
		// Only the first window's active page receives the canvases.
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		try {
			for (Diagram diagram : controller.getControllerAccess().getDiagrams())
				page.openEditor(diagram, ConcreteCanvasBase.ID);
		} catch (PartInitException e) {
			// A canvas that fails to open ends the loop, and the failure is rethrown unchecked
			// because postStartup declares no checked exception.
			throw new IllegalStateException(e);
		}
	}
}
