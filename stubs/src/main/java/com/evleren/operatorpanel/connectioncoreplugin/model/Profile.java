package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Stand-in for a profile of the connection core: one PBX connection, its extensions, its waiting
 * calls and its parked calls. The actions do what the PBX would do and fire the events that follow.
 */
public class Profile {

	public enum ConnectionStatus {
		CONNECTED,
		DISCONNECTED
	}

	private final String name;
	final Map<String, Extension> extensions = new LinkedHashMap<String, Extension>();
	Extension selectedOriginatingExtension = null;
	final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	final Map<String, HeldCall> heldCalls = new LinkedHashMap<String, HeldCall>();
	final Map<String, Queue> queues = new LinkedHashMap<String, Queue>();
	final Map<String, MeetMeRoom> meetMeRooms = new LinkedHashMap<String, MeetMeRoom>();
	private final Hashtable<String, ParkedCall> parkedCalls = new Hashtable<String, ParkedCall>();
	private final Listeners listeners = new Listeners();

	Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the parked calls, keyed by parked call id
	 */
	public Hashtable<String, ParkedCall> getParkedCalls() {
		return parkedCalls;
	}

	/**
	 * @return the extension that actions are taken for, or null when none is selected
	 */
	public Extension getSelectedOriginatingExtension() {
		return selectedOriginatingExtension;
	}

	/**
	 * @return the calls that can be parked: calls on extensions, held calls, queue calls and
	 *         meet-me users
	 */
	public List<WaitingCall> getWaitingCalls() {
		List<WaitingCall> waiting = new ArrayList<WaitingCall>(calls.values());
		waiting.addAll(heldCalls.values());
		for (Queue queue : queues.values()) {
			waiting.addAll(queue.channels.values());
		}
		for (MeetMeRoom room : meetMeRooms.values()) {
			waiting.addAll(room.users.values());
		}
		return waiting;
	}

	/**
	 * Connects the call parked on that lot to the extension.
	 */
	public void unparkCallAction(String extension, String lot) {
		if (removeLot(lot)) {
			System.out.println("PBX: lot " + lot + " unparked to extension " + extension); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Moves a waiting call. Only parking is modelled: the call leaves its source and is parked on
	 * the next free lot, parked by the destination extension.
	 */
	public void transferAction(String id, String sourceType, String source, String destinationType, String destination, boolean attended) {
		Extension parkedBy = extensions.get(destination);
		if (!"park".equals(destinationType) || parkedBy == null) { //$NON-NLS-1$
			System.out.println("PBX: transfer of " + id + " to " + destinationType + " " + destination + " not modelled"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
		WaitingCall call = null;
		if ("extension".equals(sourceType)) { //$NON-NLS-1$
			call = calls.remove(id);
		} else if ("hold".equals(sourceType)) { //$NON-NLS-1$
			call = heldCalls.remove(id);
		} else if ("queue".equals(sourceType) && queues.containsKey(source)) { //$NON-NLS-1$
			call = queues.get(source).channels.remove(id);
		} else if ("meetMeRoom".equals(sourceType) && meetMeRooms.containsKey(source)) { //$NON-NLS-1$
			call = meetMeRooms.get(source).users.remove(id);
		}
		if (call == null) {
			System.out.println("PBX: no " + sourceType + " call " + id + " to park"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		int lot = 701;
		while (parkedOn(String.valueOf(lot)) != null) {
			lot++;
		}
		System.out.println("PBX: " + sourceType + " call " + id + " parked on lot " + lot + " by extension " + destination); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		CoreProxy.getCore().callsChanged();
		park(id, String.valueOf(lot), call.callerName, call.callerNumber, parkedBy.getName(), parkedBy.getExtension(), ""); //$NON-NLS-1$
	}

	public void setParkedCallNoteAction(String id, String note) {
		ParkedCall parkedCall = parkedCalls.get(id);
		if (parkedCall == null) {
			throw new IllegalArgumentException("no parked call " + id); //$NON-NLS-1$
		}
		parkedCall.setNote(note);
	}

	public void addProfileModificationListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removeProfileModificationListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Parks a call, or reports an already parked call again.
	 */
	void park(String id, String lot, String callerName, String callerNumber, String parkedByName, String parkedByNumber, String note) {
		ParkedCall parkedCall = parkedCalls.get(id);
		if (parkedCall == null) {
			parkedCall = new ParkedCall(id, lot, callerName, callerNumber, parkedByName, parkedByNumber, note, System.currentTimeMillis());
			parkedCalls.put(id, parkedCall);
		}
		listeners.fire(this, "parkedCallAdded", null, parkedCall); //$NON-NLS-1$
	}

	/**
	 * Takes the call off that lot.
	 * 
	 * @return false when nothing is parked there
	 */
	boolean removeLot(String lot) {
		ParkedCall parkedCall = parkedOn(lot);
		if (parkedCall == null) {
			return false;
		}
		parkedCalls.remove(parkedCall.getId());
		listeners.fire(this, "parkedCallRemoved", parkedCall.getId(), null); //$NON-NLS-1$
		return true;
	}

	/**
	 * @return the call parked on that lot, or null
	 */
	private ParkedCall parkedOn(String lot) {
		for (ParkedCall parkedCall : parkedCalls.values()) {
			if (parkedCall.getLotNumber().equals(lot)) {
				return parkedCall;
			}
		}
		return null;
	}

	void disconnect() {
		listeners.fire(this, "connectionStatusChange", ConnectionStatus.CONNECTED, ConnectionStatus.DISCONNECTED); //$NON-NLS-1$
	}
}
