/*
 * Reads typed values from SAX attributes. Each getter goes through getString, which throws
 * SAXException when the attribute is absent. The getters differ on a present but bad value: ints
 * outside arrays throw NumberFormatException, array elements become 0, booleans become false,
 * colours become black, and dates become null, each logged under tag "noo".
 */
package com.welremex.helper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlHelper {
 
    /**
     * A missing attribute is both logged and thrown, so callers that catch the exception still
     * leave a trace.
     */
    public static String getString(Attributes attributs, String attributeName) throws SAXException {
    	String value = attributs.getValue(attributeName);
        if (value == null)   {
            Log.e("noo", "attribute '" + attributeName + "' not found");
            throw new SAXException("attribute '" + attributeName + "' not found"); 
        }
        return value;
    }
  
    public static int getInt(Attributes attributs, String attributeName) throws SAXException {
        String value = getString(attributs, attributeName);
        // Only the empty string maps to 0; other non-numeric text throws NumberFormatException.
        return "".equals(value) ? 0 : Integer.parseInt(value);
    }
    
    public static int[] getIntArray(Attributes attributs, String attributeName) throws SAXException {
    	int[] values;
    	String array_str = getString(attributs, attributeName);
    	if ("".equals(array_str))
			values = new int[0];
		else {
			// split drops trailing empty pieces, so "1,2," gives two values; a piece that fails to
			// parse keeps the default 0, so "3,x,5" gives 3, 0, 5.
			String[] array_el = array_str.split(",");
			int size = array_el.length;
			values = new int[size];
			for (int i=0 ; i<size ; i++)
				try {
					values[i] = Integer.parseInt(array_el[i]);
				}
				catch (NumberFormatException e) {
					Log.w("noo", "'" + attributeName + "': int not parsed in array: '" + array_str + "' (replaced by 0)");
					e.printStackTrace();
				}
		}
		return values;
		
    }
    
    public static float getFloat(Attributes attributs, String attributeName) throws SAXException {
    	String value = getString(attributs, attributeName);
    	return getFloat(value, attributeName);
    }
    
    /**
     * An empty value gives 0 with a warning; any other unparseable text throws
     * NumberFormatException.
     */
    public static float getFloat(String value, String attributeName) {
    	if ("".equals(value)) {
    		Log.w("noo", "'" + attributeName + "': float not parsed: '" + value + "' (replaced by 0)");
    		return 0;
    	}
    	return Float.parseFloat(value);
    }
    
    public static boolean getBool(Attributes attributs, String attributeName) throws SAXException {
        String value = getString(attributs, attributeName);
        boolean    result = false;
        
        // Only "1" and "yes" give true; "0" and "no" give false silently, and any other value
        // gives false with a warning.
        if      ("1".equals(value) || "yes".equals(value))          result = true;
        else if (!("0".equals(value) || "no".equals(value)))        Log.w("noo", attributeName + ": attendu '0', 'no', '1' ou 'yes', reçu '" + value + "' (remplacé par false)");
        
        return result;
    }
    
  
    public static int getColor(Attributes attributs, String attributeName) throws SAXException {
        String value = getString(attributs, attributeName);
        int     result; 

        try {
            // Accepts formats Color.parseColor knows, such as #RRGGBB or #AARRGGBB; a failure
            // falls back to black.
            result = Color.parseColor(value);
        }
        catch (Exception e) {
            Log.w("noo", attributeName + ": color not parsed: '" + value + "' (replaced by black)");
            result = Color.BLACK;
        }
        
        return result;
    }
    
    /**
     * One formatter is shared by every getDate call; parsing uses the default time zone, with
     * minutes as the finest field.
     */
    @SuppressLint("SimpleDateFormat")
	private final static DateFormat		MysqlDateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm");
  
    /**
     * Returns null, not an exception, when the text does not match the pattern, so callers must
     * check for null.
     */
    public static Calendar getDate(Attributes attributs, String attributeName) throws SAXException {
        String      value   = getString(attributs, attributeName);
        Calendar   cal;
  
        try {
            Date    date    = MysqlDateFormat.parse(value);
            cal             = Calendar.getInstance();
            cal.setTime(date);
        }
        catch (Exception e) {
            Log.e("noo", attributeName + ": date not parsed: '" + value + "' (replaced by null)");
            cal = null;
        }
         
        return cal;
    }
    
    /**
     * Only the empty string is replaced; a null custom value is returned as null.
     */
    public static String replaceIfEmpty(String custom, String defaut) {
    	return "".equals(custom)? defaut : custom;
    }

}
