package com.welremex.helper;

public class FormatterHelper {
	
    /**
     * Formate une distance en mètres lisible par un homme
     */
    public static String formatDistance(int meters) {
        String    	distance;

        // Below 10 km one decimal is kept by truncation: 1234 gives "1.2 km"; from 10 km whole km:
        // 15678 gives "15 km".
        if (meters < 1000)				distance = meters + " m";
        else if (meters < 10000)		distance = ((meters/100)/10f) + " km";
        else							distance = (meters/1000) + " km";

        return distance;
    }

    public static String formatDistance(float meters) {
    	return formatDistance(Math.round(meters));
    }
    
    public static String formatDistance(double meters) {
    	// Math.round(double) returns a long, which widens to the float overload above.
    	return formatDistance(Math.round(meters));
    }

}
