package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the connection core: the profiles (PBX connections) that the PBX stand-in loaded,
 * and the per-profile views that other plug-ins register.
 */
public class Core {
	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
	private final Listeners listeners = new Listeners();

	/**
	 * @return the profile of that name, or null when there is none
	 */
	public Profile getProfile(String name) {
		return profiles.get(name);
	}

	public Collection<Profile> getProfiles() {
		return profiles.values();
	}

	void addProfile(Profile profile) {
		profiles.put(profile.getName(), profile);
	}

	/**
	 * The real panel offers the registered view, by its name and image, for each profile. This
	 * stand-in opens it once for each loaded profile, the profile's name as its secondary id.
	 */
	public void registerPluginProfileView(final String viewId, String name, Image image) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				for (Profile profile : profiles.values()) {
					try {
						page.showView(viewId, profile.getName(), IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException e) {
						System.err.println("Core: cannot open " + viewId + " for " + profile.getName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
		});
	}

	public void addCoreModificationListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removeCoreModificationListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the core's listeners that the calls of a profile changed.
	 */
	void callsChanged() {
		listeners.fire(this, "callsChanged", null, null); //$NON-NLS-1$
	}
}
