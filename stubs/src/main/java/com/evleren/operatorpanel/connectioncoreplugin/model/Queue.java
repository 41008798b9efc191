package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the connection core's call queue and the calls waiting in it.
 */
public class Queue {
	private final Profile profile;
	private final String name;
	final Map<String, QueueChannel> channels = new LinkedHashMap<String, QueueChannel>();

	Queue(Profile profile, String name) {
		this.profile = profile;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * A call waiting in a queue.
	 */
	public static class QueueChannel extends WaitingCall {
		public final String id;
		public final Queue queue;

		QueueChannel(String id, Queue queue, String callerName, String callerNumber) {
			super(callerName, callerNumber);
			this.id = id;
			this.queue = queue;
		}

		public String toString() {
			return describe(queue.getProfile().getName() + " queue", queue.getName()); //$NON-NLS-1$
		}
	}
}
