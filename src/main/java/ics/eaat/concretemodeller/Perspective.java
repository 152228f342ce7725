/*
 * Lays out the modeller's starting page. The Model Explorer view takes the left 30% beside the
 * editor area, and the Properties view takes the bottom 30% of what remains.
 */
package ics.eaat.concretemodeller;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The Model Explorer beside the canvases, the Properties view below them.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "ics.eaat.concretemodeller.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.addView("ics.eaat.concretemodeller.modelexplorer.views.ModelExplorerView", IPageLayout.LEFT, 0.3f,
				layout.getEditorArea());
		layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}
