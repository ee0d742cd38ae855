/*
 * Holds app-wide constants: request and result codes and intent extra keys passed between screens,
 * fragment tags with matching integer screen states, a static map URL template, and server
 * endpoints built from one base URL. Both base URLs are read from system properties once, when the
 * class is initialized, so setting a property later changes nothing. Endpoints ending in "?" take
 * query parameters appended after them, as PISCHelper.formatUrl does.
 */
package com.welremex.pisc.data;

public class PISCData {

	public static final int eventRequestCode = 11;
	public static final int eventToVotesResultCode = 12;
	public static final String votesIntentKey = "votes";
	public static final String sessionIntentKey = "session";
	public static final String facultyDetailIntentKey = "faculty";
	public static final String programIntentKey = "program";
	public static final String sponsorIntentKey = "sponsor";
	
	public static final String fragTagHome = "fragHome";
	public static final String fragTagVotes = "fragVotes";
	public static final String fragTagProgram = "fragProgram";
	public static final String fragTagFaculty = "fragFaculty";
	public static final String fragTagNews = "fragNews";
	public static final String fragTagSponsors = "fragSponsors";
	public static final String fragTagInformations = "fragInformations";
	
	/**
	 * Indices 0 to 6 run in the same order as the fragment tags above.
	 */
	public static final int homeState = 0;
	public static final int votesState = 1;
	public static final int programState = 2;
	public static final int facultyState = 3;
	public static final int newsState = 4;
	public static final int sponsorsState = 5;
	public static final int informationsState = 6;
	
	/**
	 * The template has four %s slots, in order center, zoom, scale and marker location; the
	 * infosMap values below are strings so they fit those slots directly.
	 */
	public static final String infosMapBaseUrl = System.getProperty("maps.baseUrl", "https://maps.googleapis.com/") + "maps/api/staticmap?size=640x640&center=%s&zoom=%s&scale=%s&markers=color:red|%s";
	public static final String infosMapLatLng = "10 Sample Avenue";
	public static final String infosMapZoom = "15";
	public static final String infosMapScale = "2";
	
	// the system property pisc.baseUrl points the app at another server
	private static final String baseUrl = System.getProperty("pisc.baseUrl", "https://events-app.example/");

	/**
	 * The trailing "?" lets PISCHelper.formatUrl append "device_type=Android&device_id=..." with
	 * no separator logic.
	 */
	public static final String urlGetData = baseUrl + "mobile/getdata?";
	public static final String urlVote = baseUrl + "mobile/vote?";
	public static final String urlRegisterPush = baseUrl + "mobile/push/storeTokenDroid?";
	public static final String urlMap = baseUrl + "mobile/map";
	/**
	 * Image prefixes end with "/" so a file name can follow directly.
	 */
	public static final String urlImgSponsor = baseUrl + "sponsors_img/";
	public static final String urlImgPerson = baseUrl + "persons_img/";
	
	public static final String urlNews = "https://course-news.example/en/newsletter-mobile";
}
