/*
 * Static helpers over the shared Data: a connectivity check, device suffixes for URLs, vote status
 * queries, person lookup and the linking of persons to sessions, and text formatting for element
 * names and descriptions. The vote queries read Element.status: any value above zero counts as
 * voting, areVotesOpen(Session) tests for 1, and areVotesClosed tests for 2. setSessionsForPersons
 * relies on getSessionsForPerson, which reads sessions_array, so that array must be filled first.
 */
package com.welremex.pisc.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.welremex.helper.AndroidHelper;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.Element;
import com.welremex.pisc.beans.Event;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Person;
import com.welremex.pisc.beans.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PISCHelper {

	/**
	 * Event date and session time, such as "Thursday March 3 2016 2:00PM": hh is hour 1 to 12, read
	 * with its AM/PM marker.
	 */
	public static final SimpleDateFormat sdfEvent = new SimpleDateFormat("EEEE MMMM dd yyyy hh':'mma", Locale.ENGLISH);

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which gives false
		// here.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static String formatUrl(String url, Context context) {
		// url must already end in "?" or "&". It is also used as the format string, so a "%"
		// inside it would be read as a format specifier.
		return String.format(url + "device_type=Android&device_id=%s", AndroidHelper.getDeviceId(context));
	}

	/**
	 * True as soon as any element of any session has status above zero. Unlike the Session
	 * overload, this also counts status 2.
	 */
	public static boolean areVotesOpen(Data data) {
		for (Event event : data.events) {
			for (Session session : event.sessions) {
				for (Element element : session.elements) {
					if (element.status > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean areVotesOpen(Session session) {
		for (Element element : session.elements) {
			// Only status 1 counts. A session whose elements mix 1 and 2 is reported both open
			// here and closed by areVotesClosed.
			if (element.status == 1) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean areVotesClosed(Session session) {
		for (Element element : session.elements) {
			if (element.status == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps event order, then session order within each event.
	 */
	public static List<Session> getVotingSessions(Data data) {
		List<Session> result = new LinkedList<Session>();
		for (Event event : data.events) {
			for (Session session : event.sessions) {
				if (isSessionVoting(session)) {
					result.add(session);
				}
			}
		}
		return result;
	}

	private static boolean isSessionVoting(Session s) {
		for (Element e : s.elements) {
			if (e.status > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same status > 0 test as isSessionVoting, so every session returned by
	 * getVotingSessions gives a non-empty list here.
	 */
	public static List<Element> getQuestionsElements(Session s) {
		List<Element> result = new LinkedList<Element>();
		for (Element e : s.elements) {
			if (e.status > 0) {
				result.add(e);
			}
		}
		return result;
	}
	
	public static AlertDialog getConnectionError(Context context, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.error_connection_title);
		builder.setMessage(R.string.error_connection_msg);
		builder.setPositiveButton(R.string.error_connection_btn_retry, listener);
		builder.setNegativeButton(R.string.error_connection_btn_exit, listener);
		return builder.create();
	}
	
	public static Person getPersonById(List<Person> persons, int id) {
		for (Person p : persons) {
			// Returns the first match, or null when there is none, for example when the id is -1.
			if (p.id == id)
				return p;
		}
		return null;
	}
	
	/**
	 * Replaces each person's sessions, then sorts them with Session's own ordering.
	 */
	public static void setSessionsForPersons() {
		for (Person p : PISC.getData().persons) {
			p.setSessions(getSessionsForPerson(String.valueOf(p.id)));
			Collections.sort(p.sessions);
		}
	}
	
	public static List<Session> getSessionsForPerson(String id) {
		List<Session> result = new ArrayList<Session>();
		SparseArray<Session> sessions = PISC.getData().sessions_array;
		//Gather sessions for a person
		for (int i = 0; i < sessions.size(); i ++) {
			Session session = sessions.valueAt(i);
			for (Element e : session.elements) {
				// once per session, even when the person is on several of its elements
				if (e.persons.contains(id)) {
					result.add(session);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Separate the element name in 2 parts and put the first in bold
	 * 
	 * @param name the name
	 * @return the formatted name
	 */
	public static String formatElementName(String name) {
		// Splits at the first space. For example, "1.2 Opening talk" becomes "<strong>1.2</strong>
		// Opening talk", and the space stays with the second part. A name with no space is
		// returned unchanged.
		String result = "";
		int i = name.indexOf(" ");
		if (i != -1) {
			String firstPart = name.substring(0, i);
			String lastPart = name.substring(i);
			result += "<strong>" + firstPart + "</strong>";
			result += lastPart;
		}
		if (result.length() <= 0) {
			result = name;
		}
		return result;
	}
	
	/**
	 * Separate the element description in 2 parts
	 * If it can't be separated, return the description unchanged
	 * 
	 * @param descr the description
	 * @return the formatted description
	 */
	public static String formatElementDescr(String descr) {
		String result = "";
		// Inserts a newline before the first "Speaker". For example, "Panel Speaker: X" becomes
		// "Panel \nSpeaker: X".
		if (descr.contains("Speaker")) {
			int i = descr.indexOf("Speaker");
			String firstPart = descr.substring(0, i);
			String lastPart = descr.substring(i);
			result += firstPart + "\n" + lastPart;
			descr = result;
		} else if (descr.contains("Speakers")) {
			int i = descr.indexOf("Speakers");
			String firstPart = descr.substring(0, i);
			String lastPart = descr.substring(i);
			result += firstPart + "\n" + lastPart;
			descr = result;
		}
		return descr;
	}
}
