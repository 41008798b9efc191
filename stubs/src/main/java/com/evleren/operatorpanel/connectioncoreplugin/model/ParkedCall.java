package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Stand-in for the connection core's parked call: a call waiting on a parking lot.
 */
public class ParkedCall {
	private final String id;
	private final String lotNumber;
	private final String name;
	private final String number;
	private final String parkedByName;
	private final String parkedByNumber;
	private String note;
	private final long parkTime;
	private final Listeners listeners = new Listeners();

	ParkedCall(String id, String lotNumber, String name, String number, String parkedByName, String parkedByNumber, String note, long parkTime) {
		this.id = id;
		this.lotNumber = lotNumber;
		this.name = name;
		this.number = number;
		this.parkedByName = parkedByName;
		this.parkedByNumber = parkedByNumber;
		this.note = note;
		this.parkTime = parkTime;
	}

	public String getId() {
		return id;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getParkedByName() {
		return parkedByName;
	}

	public String getParkedByNumber() {
		return parkedByNumber;
	}

	public String getNote() {
		return note;
	}

	/**
	 * @return when the call was parked, in milliseconds since the epoch
	 */
	public long getParkTime() {
		return parkTime;
	}

	void setNote(String note) {
		String oldNote = this.note;
		this.note = note;
		listeners.fire(this, "noteUpdated", oldNote, note); //$NON-NLS-1$
	}

	public void addParkedCallModificationListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removeParkedCallModificationListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}
}
