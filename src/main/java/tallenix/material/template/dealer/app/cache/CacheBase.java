/*
 * Keeps one string per subclass in a private SharedPreferences file, stamped with the day it was
 * written, and returns it only while its age in days does not exceed the subclass limit.
 * Subclasses supply the key through getCacheName and the limit through getCacheLength.
 * commitToCache writes "date + separator + data", and getFromCache splits that apart, parses the
 * date and checks its age. getFromCache also records the age it computed, so getCacheAge means
 * something only after a read.
 */
package tallenix.material.template.dealer.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class CacheBase {
	Context context;
	private static String CACHE_PREFERENCE_NAME = "tallenix.dealer.cache.preferences";
	/**
	 * The separator contains regex metacharacters, so every split below wraps it in Pattern.quote
	 * to match it literally.
	 */
	private static String SPLIT_SEPERATOR = "(|*-o_o-*|)";
	/**
	 * This format keeps only the day, so a parsed stamp is midnight of the day it was written.
	 */
	private static final String DEFAULT_DATE_FORMAT = "E, MMM dd yyyy";
	private int daysOld;
	
	public CacheBase(Context context)
	{
		this.context = context;
	}
	
	public abstract String getCacheName();
	public abstract int getCacheLength();
	
	public String getFromCache(){
	    SharedPreferences oGeneralSettings = this.context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	    String json = oGeneralSettings.getString(getCacheName(), "");
	    // A missing key yields "", which splits into one piece and returns null here. An entry
	    // committed with empty data also returns null, because split drops the trailing empty
	    // piece.
	    if (json.split(Pattern.quote(SPLIT_SEPERATOR)).length == 1) return null;
	    String datestamp = json.split(Pattern.quote(SPLIT_SEPERATOR))[0];
	    String stringData = json.split(Pattern.quote(SPLIT_SEPERATOR))[1];
	    
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        Date returnedDate;
        try {
            returnedDate = dateFormat.parse(datestamp);
            
	        if (returnedDate == null) return null;
	        
	        // Worked example with a one-day limit: an entry written at any time yesterday parses
	        // to yesterday's midnight, so it is 1.x days old, which truncates to 1 and is still
	        // returned. An entry from two days back gives 2 > 1 and returns null. Math.abs makes a
	        // future stamp count as an age as well.
	        int daysOld = Math.abs(daysBetween(returnedDate, new Date()));
	        setDaysInCache(daysOld);
	        
	        if (daysOld > getCacheLength()) return null;
	        else return stringData;
        } catch (ParseException e) {
            return null;
        }
	}
	
	public void setDaysInCache(int daysOld){
		this.daysOld = daysOld;
	}
	
	public int getCacheAge(){
		return this.daysOld;
	}
	
	/**
	 * The caller passes the SharedPreferences to edit. The key is removed only if that is the same
	 * file that commitToCache writes to. commit writes synchronously.
	 */
	public void removeDataFromCache(SharedPreferences generalSettings){
		SharedPreferences.Editor editor = generalSettings.edit();
		editor.remove(getCacheName());
		editor.commit();
	}
	
	public boolean isStoredInCacheAndNotExpired(){
		SharedPreferences oCurrentSettings = context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The contains check runs first. getFromCache then applies the age rule and, as a side
		// effect, updates the recorded age.
		return oCurrentSettings.contains(getCacheName()) && getFromCache() != null;
	}
	
	public void commitToCache(String data){
		SharedPreferences oGeneralSettings = this.context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = oGeneralSettings.edit();
		// This replaces any earlier entry under the same key and resets its age to today.
		String stringToCommit  = getTodaysDate() + SPLIT_SEPERATOR + data;
		editor.putString(getCacheName(), stringToCommit);
		editor.commit();
	}
	
	private String getTodaysDate(){
		Date todaysDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		return formatter.format(todaysDate);
	}
	
    /**
     * Millisecond difference divided by 86,400,000 and truncated toward zero. It is negative when
     * toDate is earlier than fromDate.
     */
    public int daysBetween(Date fromDate, Date toDate) {   
        long diff = toDate.getTime() - fromDate.getTime();
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        return  days;
    }
}
