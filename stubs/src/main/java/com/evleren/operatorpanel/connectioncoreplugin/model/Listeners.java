package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Part of the connection core stand-in: the modification listeners of one model object.
 */
class Listeners extends ListenerList<IPropertyChangeListener> {

	void fire(Object source, String property, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, property, oldValue, newValue);
		for (IPropertyChangeListener listener : this) {
			listener.propertyChange(event);
		}
	}
}
