package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the connection core's meet-me conference room and its users.
 */
public class MeetMeRoom {
	private final Profile profile;
	private final String number;
	final Map<String, MeetMeUser> users = new LinkedHashMap<String, MeetMeUser>();

	MeetMeRoom(Profile profile, String number) {
		this.profile = profile;
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * A caller in a meet-me room.
	 */
	public static class MeetMeUser extends WaitingCall {
		public final String channelId;
		public final MeetMeRoom room;

		MeetMeUser(String channelId, MeetMeRoom room, String callerName, String callerNumber) {
			super(callerName, callerNumber);
			this.channelId = channelId;
			this.room = room;
		}

		public String toString() {
			return describe(room.getProfile().getName() + " meet-me", room.getNumber()); //$NON-NLS-1$
		}
	}
}
