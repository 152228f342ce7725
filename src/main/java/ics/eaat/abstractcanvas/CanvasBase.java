package ics.eaat.abstractcanvas;

import ics.eaat.concretemodeller.model.IPrmClass;

import org.eclipse.ui.part.EditorPart;

/**
 * An editor that shows concept instances on a canvas.
 */
public abstract class CanvasBase extends EditorPart {

	public abstract void addObject(IPrmClass object);

	public abstract void removeObject(IPrmClass object);
}
