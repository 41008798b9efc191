package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the Asterisk PBX behind the connection core. Its state and its events are lines of
 * ";"-separated fields (README.md lists them): a state file is loaded at start, and lines typed on
 * standard input are applied while the program runs. A bad line is reported and skipped.
 */
public class Pbx {

	public static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			apply(line);
		}
	}

	/**
	 * Applies each line read from the stream on the UI thread, as the PBX's own events.
	 */
	public static void listen(final InputStream in) {
		Thread reader = new Thread("PBX events") { //$NON-NLS-1$
			public void run() {
				try {
					BufferedReader lines = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = lines.readLine()) != null) {
						final String event = line;
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								apply(event);
							}
						});
					}
				} catch (IOException e) {
					System.err.println("PBX: " + e.getMessage()); //$NON-NLS-1$
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public static void apply(String line) {
		String[] f = line.trim().split(";", -1); //$NON-NLS-1$
		if (f[0].isEmpty() || f[0].startsWith("#")) { //$NON-NLS-1$
			return;
		}
		try {
			Profile profile = CoreProxy.getCore().getProfile(f.length > 1 ? f[1] : null);
			if (f[0].equals("profile") && f.length == 2) { //$NON-NLS-1$
				CoreProxy.getCore().addProfile(new Profile(f[1]));
				return;
			}
			if (profile == null) {
				throw new IllegalArgumentException("unknown profile"); //$NON-NLS-1$
			}
			switch (f[0]) {
				case "extension": //$NON-NLS-1$
					fields(f, 4, 5);
					profile.extensions.put(f[2], new Extension(profile, f[2], f[3]));
					if (f.length == 5 && f[4].equals("selected")) { //$NON-NLS-1$
						profile.selectedOriginatingExtension = profile.extensions.get(f[2]);
					}
					break;
				case "select": //$NON-NLS-1$
					fields(f, 2, 3);
					profile.selectedOriginatingExtension = (f.length == 3 ? extension(profile, f[2]) : null);
					break;
				case "call": //$NON-NLS-1$
					fields(f, 6, 6);
					profile.calls.put(f[3], new Call(extension(profile, f[2]), f[3], f[4], f[5]));
					break;
				case "held": //$NON-NLS-1$
					fields(f, 5, 5);
					profile.heldCalls.put(f[2], new HeldCall(profile, f[2], f[3], f[4]));
					break;
				case "queue": //$NON-NLS-1$
					fields(f, 6, 6);
					if (!profile.queues.containsKey(f[2])) {
						profile.queues.put(f[2], new Queue(profile, f[2]));
					}
					Queue queue = profile.queues.get(f[2]);
					queue.channels.put(f[3], new Queue.QueueChannel(f[3], queue, f[4], f[5]));
					break;
				case "meetme": //$NON-NLS-1$
					fields(f, 6, 6);
					if (!profile.meetMeRooms.containsKey(f[2])) {
						profile.meetMeRooms.put(f[2], new MeetMeRoom(profile, f[2]));
					}
					MeetMeRoom room = profile.meetMeRooms.get(f[2]);
					room.users.put(f[3], new MeetMeRoom.MeetMeUser(f[3], room, f[4], f[5]));
					break;
				case "park": //$NON-NLS-1$
					fields(f, 8, 9);
					profile.park(f[2], f[3], f[4], f[5], f[6], f[7], (f.length == 9 ? f[8] : "")); //$NON-NLS-1$
					break;
				case "unpark": //$NON-NLS-1$
					fields(f, 3, 3);
					if (!profile.removeLot(f[2])) {
						throw new IllegalArgumentException("nothing parked on lot " + f[2]); //$NON-NLS-1$
					}
					break;
				case "note": //$NON-NLS-1$
					fields(f, 4, 4);
					profile.setParkedCallNoteAction(f[2], f[3]);
					break;
				case "disconnect": //$NON-NLS-1$
					fields(f, 2, 2);
					profile.disconnect();
					break;
				default:
					throw new IllegalArgumentException("unknown event"); //$NON-NLS-1$
			}
			CoreProxy.getCore().callsChanged();
		} catch (IllegalArgumentException e) {
			System.err.println("PBX: skipped \"" + line + "\": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void fields(String[] fields, int min, int max) {
		if (fields.length < min || fields.length > max) {
			throw new IllegalArgumentException("wrong number of fields"); //$NON-NLS-1$
		}
	}

	private static Extension extension(Profile profile, String extension) {
		if (!profile.extensions.containsKey(extension)) {
			throw new IllegalArgumentException("unknown extension " + extension); //$NON-NLS-1$
		}
		return profile.extensions.get(extension);
	}
}
