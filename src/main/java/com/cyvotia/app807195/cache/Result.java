/*
 * Defines the integer result codes passed through loads and callbacks, plus lookups that turn a
 * code into a debug name or a user-facing message. The top hex digits group the codes. Masking
 * with MASK leaves SUCCESS for the success family and RESULT_FAIL for the failure family, and
 * AsyncTTLCache uses this to decide whether to reload. Two TreeMaps, filled in static
 * initializers, hold the names and the localized string resource ids.
 */
package com.cyvotia.app807195.cache;

import android.content.Context;

import com.cyvotia.app807195.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
    
    /**
     * Keeps only the two family digits. For example, RESULT_SUCCESS_CACHE 0x01000010 & MASK =
     * 0x01000000 = SUCCESS, and RESULT_FAIL_TIMEOUT 0x10001000 & MASK = 0x10000000 = RESULT_FAIL.
     */
    public static final int MASK                  = 0x11000000;
    
    public static final int SUCCESS               = 0x01000000;
    public static final int RESULT_SUCCESS        = 0x01000001;
    public static final int RESULT_SUCCESS_CACHE  = 0x01000010;
    public static final int RESULT_SUCCESS_FILE   = 0x01000011;
    /**
     * This code has no family digit, so masking gives 0, which is neither SUCCESS nor RESULT_FAIL.
     * It is also absent from both lookup maps.
     */
    public static final int RESULT_SUCCESS_EXPIRED   = 0x00000100;
    
    public static final int RESULT_NEW            = 0x01111111;
    
    /**
     * Each failure code must stay distinct, because the maps are keyed by value and a duplicate
     * would overwrite an earlier entry.
     */
    public static final int RESULT_FAIL           = 0x10000000;
    public static final int RESULT_FAIL_NOT_FOUND = 0x10000001;
    public static final int RESULT_FAIL_OUT_OF_MEMORY = 0x10000010;
    public static final int RESULT_FAIL_IO_ERROR  = 0x10000011;
    public static final int RESULT_FAIL_UNKNOWN   = 0x10000100;

    public static final int RESULT_FAIL_TIMEOUT = 0x10001000;
    public static final int RESULT_FAIL_INVALID_URL = 0x10001001;
    public static final int RESULT_FAIL_NO_CONNECTION= 0x10001110;
    public static final int RESULT_FAIL_DATA_TOO_LARGE = 0x10001010;
    public static final int RESULT_FAIL_NO_PROVIDER  = 0x10000101;
    public static final int RESULT_FAIL_BAD_FEED = 0x10000111;

    public static final int RESULT_FAIL_INTERNAL_ERROR = 0x10001011;

    /**
     * Only failure codes have user-facing strings. The map values are R.string resource ids.
     */
    private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();
    
    static {
        resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
        resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY,  R.string.RESULT_FAIL_OUT_OF_MEMORY);
        resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
        resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);

        resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
        resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);

        resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
        resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);

        resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
        resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
        resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);

    }
    
    /**
     * The TreeMap keeps keys in numeric order, so debugPrint lists the success family (0x01...)
     * before the failure family (0x10...).
     */
    private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
    
    static {
        decoded.put(RESULT_FAIL, "FAIL");
        decoded.put(SUCCESS, "SUCCESS");
        decoded.put(RESULT_NEW, "RESULT_NEW");
        decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
        decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
        decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
        
        decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
        decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
        decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
        decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
        decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
        decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");

        decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
        decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
        
        decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
        decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
        decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");

    }
    


    /**
     * Returns the string representation of most {@link Result} codes.
     * Not all values are supported at the moment.  The undecoded
     * values will return null values.
     * 
     * @param result The result to decode.
     * 
     * @return The string representation of the result
     */
    public static final String decode(int result) {
        // The int is autoboxed for the lookup. Any code not put above, such as MASK or
        // RESULT_SUCCESS_EXPIRED, yields null.
        return decoded.get(result);
    }
    
    /**
     * DEBUG ONLY
     * Prints all representation of the value of each decoded result
     */
    public static final void debugPrint() {
        Set<Integer> keySet = decoded.keySet();
        
        for (Integer key : keySet) {
            // Prints the name, two tabs, then the decimal value of the code.
            System.out.println(decoded.get(key) + "\t\t" + key);
        }
        
    }
    
    /**
     * Prefers the localized string and otherwise falls back to decode. Success codes therefore get
     * their constant name, and codes in neither map get null.
     */
    public static final String getResultDescription(Context context, int result) {
        Integer i = resultDescriptions.get(result);
        // The check is needed because getString takes an int, and a missing key would unbox null
        // there and throw.
        if (i != null)
            return context.getString(resultDescriptions.get(result));
        else 
            return decode(result);
    }

}
