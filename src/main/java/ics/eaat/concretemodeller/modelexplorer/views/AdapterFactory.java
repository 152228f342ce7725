/*
 * An Eclipse adapter factory that gives model explorer elements a workbench adapter and a property
 * source. Three anonymous IWorkbenchAdapter instances shape the tree. A PrmClass is a root whose
 * children are the IPrmClass instances of that type, fetched from the controller. An IPrmClass has
 * its PrmClass as parent and its attributes as children, and an IPrmAttribute has its IPrmClass as
 * parent and no children. None of the adapters supplies an image.
 */
package ics.eaat.concretemodeller.modelexplorer.views;

import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IPrmAttribute;
import ics.eaat.concretemodeller.model.IPrmClass;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

public class AdapterFactory implements IAdapterFactory {

	/**
	 * Each method casts its argument to IPrmClass unchecked; getAdapter hands this adapter out
	 * only for IPrmClass elements, which keeps the cast from failing.
	 */
	private IWorkbenchAdapter iprmAdapter = new IWorkbenchAdapter() {
		@Override
		public Object getParent(Object o) {
			IPrmClass iprm= (IPrmClass) o;
			return iprm.getPrmClass();
		}
		@Override
		public String getLabel(Object o) {
			IPrmClass iprm= (IPrmClass) o;
			return iprm.getName();

		}
		@Override
		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}
		@Override
		public Object[] getChildren(Object o) {
			IPrmClass iprm= (IPrmClass) o;
			return iprm.getIPrmAttributes().toArray();
		}

	};
	private IWorkbenchAdapter prmAdapter = new IWorkbenchAdapter() {
		@Override
		public Object getParent(Object o) {
			// Returning null makes every PrmClass a top-level node of the tree.
			return null;
		}
		@Override
		public String getLabel(Object o) {
			PrmClass prm= (PrmClass) o;
			return prm.getName();
		}
		@Override
		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}
		@Override
		public Object[] getChildren(Object o) {
			PrmClass prm= (PrmClass) o;
			// Children are asked of the controller on every call, so the tree shows the classes
			// the model holds at that moment, including ones re-added by undo.
			return Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().getIPrmClassOfType(prm).toArray();
		}
	};

	private IWorkbenchAdapter iPrmAttributeAdapter = new IWorkbenchAdapter() {

		@Override
		public Object getParent(Object o) {
			IPrmAttribute iAttribute = (IPrmAttribute)o;
			return iAttribute.getParentIPrmClass();
		}
		@Override
		public String getLabel(Object o) {
			IPrmAttribute iAttribute = (IPrmAttribute)o;
			return iAttribute.getName();
		}
		@Override
		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}
		@Override
		public Object[] getChildren(Object o) {
			// Attributes are leaves; null is returned rather than an empty array.
			return null;
		}
	};
	

	public Object getAdapter(Object adaptableObject,
			@SuppressWarnings("rawtypes") Class adapterType) {
		// IPropertySource and IWorkbenchAdapter are served, and only for these three types. The
		// element itself is returned as its own property source.
		if (adapterType == IPropertySource.class && (adaptableObject instanceof PrmClass || adaptableObject instanceof IPrmClass || adaptableObject instanceof IPrmAttribute)) {
			return adaptableObject;
		}
		if (adapterType == IWorkbenchAdapter.class) {
			if (adaptableObject instanceof PrmClass)
				return prmAdapter;
			if (adaptableObject instanceof IPrmClass)
				return iprmAdapter;
			if (adaptableObject instanceof IPrmAttribute)
				return iPrmAttributeAdapter;
		}
		// Any other adapter type, or any other element type, gets null, meaning no adapter is
		// offered.
		return null;

	}

	@SuppressWarnings("rawtypes")
	public Class[] getAdapterList() {
		// Lists the adapter types that getAdapter can return.
		return new Class[] { 
				IPropertySource.class, IWorkbenchAdapter.class, };
	}

}
