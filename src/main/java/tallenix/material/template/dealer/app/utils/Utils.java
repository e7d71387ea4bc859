/*
 * Static helpers and process-wide settings for the dealer app, kept in one SharedPreferences file
 * named by PREFERENCE_NAME. SetUp should run first: it writes the industry from resources, loads
 * the local IP and decides from the crmid and dealer_group resources whether the build is hosted
 * or a named app. Getters for industry, environment, currency, list size and IP load from
 * preferences on first use and cache in static fields. Their setters update the cache and commit
 * to preferences together. Other helpers split "||"-separated resource lists, map strings to
 * enums, convert sizes, format prices and keep a capped log of recent requests.
 */
package tallenix.material.template.dealer.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.PreviousRequest;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.enums.TallenixApplication;

@SuppressWarnings("unused")
public abstract class Utils
{
	public static final String PREVIOUS_REQUESTS = "PreviousRequests";
										 
	/**
	 * Mutable flags shared across the whole app with no locking; SetUp resets the first three at
	 * startup.
	 */
	public static boolean bAlertOpen;
	public static boolean bShouldCheckIntent;
	public static boolean bWatchListNeedsRefreshed;
	public static boolean bMessageSent;
	public static boolean updateDetailsView;
	
	public static int SNACK_LENGTH = 0;
	
	/**
	 * Fallback blend factor that GetLighterColor uses when its factor is outside 0 to 1.
	 */
	public static final float LIGHTER_COLOR_FACTOR = .2f;
	
	private static Industry eCurrentIndustry;
	private static String sCurrentCurrency;
	private static Environment eCurrentEnvironment;
	private static ListViewSize eCurrentListViewSize;
	private static boolean bDeveloper;
	/**
	 * Industries a watch list may cover; getSupportedWatchListIndsutries keeps only those also in
	 * the supported set.
	 */
	private static ArrayList<Industry> watchListIndustries = new ArrayList<Industry>(Arrays.asList(new Industry[]{Industry.AIRCRAFT, Industry.CONSTRUCTION, Industry.TRUCK, Industry.FARM}));
	private static String sLocalIP;
	
	private static boolean bIsHostedApp;
	/**
	 * Stays HOSTEDAPP unless SetUp finds the build is not hosted and resolves the app from
	 * dealer_name.
	 */
	private static TallenixApplication eCurrentApp = TallenixApplication.HOSTEDAPP;

	/**
	 * Used when no list size has been saved yet, so a fresh install starts at MEDIUM.
	 */
	private static int nDefaultListViewSize = ListViewSize.MEDIUM.nSize;

	private static final String TEMPLATE = "template";
	private static final String VOID = "void";
	private static final String _TRUE = "true";

	/**
	 * Preference file name and the keys stored in it; the setters below write under these keys.
	 */
	public static String PREFERENCE_NAME = "PersistentData";
	public static String CACHE_DIR = "/tallenix_imagecache/";
	public static String NUMBER_PER_PAGE = "25";
	public static String LISTVIEWSIZE = "ListViewSize";
	public static String CURRENTCURRENCY = "CurrentCurrency";
	public static String CURRENTINDUSTRY = "CurrentIndustry";
	public static String CURRENTENVIRONMENT = "CurrentEnvironment";
	public static String LOCALIP = "LocalIP";
	public static String DEVELOPERSTATUS = "DeveloperStatus";
	public static String SUPERDEVELOPERSTATUS = "SuperDeveloperStatus";
	
	/**
	 * Lazily captures the text inside the first pair of parentheses, e.g. "US Dollar (USD)" gives
	 * group 1 "USD".
	 */
	public static String CURRENCY_REGEX_PATTERN = "\\((.*?)\\)";
	
	public static int ALPHA_ANIMATION = 300;

	public static void SetUp(Context oContext)
	{
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
		
		// Runs on every start, so the dealer_industry resource overwrites any industry saved in an
		// earlier session.
		SetCurrentIndustry(oContext, oContext.getResources().getString(R.string.dealer_industry));
		// URLHelper has no Context: the local IP is read here once for the LOCAL environment.
		GetLocalIP(oContext);
		
		bAlertOpen = false;
		bShouldCheckIntent = true;
		bWatchListNeedsRefreshed = false;
		// Validate is hostedApp
		String sCRMID = oContext.getString(R.string.crmid);
		// && binds tighter than ||, so this reads (crmid non-empty and not "0") or dealer group;
		// e.g. crmid "0" with an empty group gives false.
		bIsHostedApp = sCRMID.isEmpty() == false
									&& sCRMID.equalsIgnoreCase("0") == false
									|| isDealerGroup(oContext);
		if (bIsHostedApp == false)
			eCurrentApp = TallenixApplication.GetEnumByString(oContext.getString(R.string.dealer_name));
	}

	public static boolean IsHostedApp()
	{
		return bIsHostedApp;
	}
	
	public static TallenixApplication GetCurrentApp() {
		return eCurrentApp;
	}

	public static String GetCurrentAppTollFreeNumber()
	{
		String sTollFree = "";
		
		// Apps without a case, HOSTEDAPP included, get an empty string.
		switch(GetCurrentApp())
		{
			case CONTROLLER:
				sTollFree = "(800) 555-0100";
				break;
			case MACHINERYTRADER:
				sTollFree = "(800) 555-0101";
				break;
			case TRACTORHOUSE:
				sTollFree = "(800) 555-0102";
				break;
			case TRUCK:
				sTollFree = "(800) 555-0103";
				break;
			case MARKETBOOK:
				sTollFree = "(800) 555-0104";
				break;
			default:
				break;
		}
		
		return sTollFree;
	}

	public static int getSiteID(){
        int nSite = 15;
		
		// CONTROLLER shares the default branch, so any unlisted app gives 7, while HOSTEDAPP
		// breaks out and keeps the starting 15.
		switch(GetCurrentApp())
		{
			case CONTROLLER:
			default:
				nSite = 7;
				break;
			case MACHINERYTRADER:
				nSite = 8;
				break;
			case TRACTORHOUSE:
				nSite = 15;
				break;
			case TRUCK:
				nSite = 10;
				break;
			case AUCTIONTIME:
				nSite = 17;
				break;
			case MARKETBOOK:
				nSite = 19;
				break;
			case HOSTEDAPP:
				break;
		}
		
		return nSite;
	}

	public static String getSiteURL()
	{
		String sURL = "listings.example";
		
		switch(GetCurrentApp())
		{
			case CONTROLLER:
				sURL = "listings.example";
				break;
			default:
				break;
		}
		
		return sURL;
	}
	
	public static String getSiteTLD()
	{
        return ".com";
	}
	
	public static String getSiteTitle()
	{
		String sTitle = "";
		
		switch(GetCurrentApp())
		{
			case CONTROLLER:
				sTitle = "Controller";
				break;
		default:
			break;
		}
		
		return sTitle;
	}
	
	public static String getSiteApplicationName()
	{
		String sApplicationName = "";
		
		switch(GetCurrentApp())
		{
			case CONTROLLER:
				sApplicationName = "Controller";
				break;
		default:
			break;
		}
		
		return sApplicationName;
	}

    public static int getSourceSiteIdWithDefault(Industry industry) {
        // Substring tests run in order and the first hit wins, so short tokens such as "th" or
        // "air" match any title containing those letters; e.g. "Aircraft" misses the first three
        // groups and maps to Controller, and an unmatched title falls back to Machinery.
        String formalTitle = industry.sFormalTitle.toLowerCase();
        if (formalTitle.contains("mat") || formalTitle.contains("construction") || formalTitle.contains("machinery"))
            return  PublicationType.Machinery.getId();
        else if (formalTitle.contains("trk") || formalTitle.contains("truck") || formalTitle.contains("trailer") || formalTitle.contains("trl") || formalTitle.contains("tlr"))
            return PublicationType.Truck.getId();
        else if (formalTitle.contains("th") || formalTitle.contains("tractor") || formalTitle.contains("farm"))
            return PublicationType.TractorHouse.getId();
        else if (formalTitle.contains("cnt") || formalTitle.contains("aircraft") || formalTitle.contains("air"))
            return PublicationType.Controller.getId();
        else
            return PublicationType.Machinery.getId();
    }

	public static int GetAppropriatePhotoWidth(Context oContext)
	{
		ListViewSize eListView = GetCurrentListViewSize(oContext);
		Utils.getMaxPictureWidth(oContext);
		
		// Maps the cached list size to a pixel size: LARGE 400, MEDIUM 200, SMALL 1; any other
		// constant gives 0.
		switch(eListView)
		{
			case LARGE:
				return 400;
			case MEDIUM:
				return 200;
			case SMALL:
				return 1;
		}
		
		return 0;
	}
	
	public static int GetAppropriatePhotoHeight(Context oContext)
	{
		ListViewSize eListView = GetCurrentListViewSize(oContext);
		Utils.getMaxPictureWidth(oContext);
		
		switch(eListView)
		{
			case LARGE:
				return 400;
			case MEDIUM:
				return 200;
			case SMALL:
				return 1;
		}
		
		return 0;
	}
	
	public static ListViewSize GetCurrentListViewSize(Context oContext)
	{
		// A null cache means nothing was read yet; the saved int goes through
		// GetListViewSizeByInt, so an unknown stored value comes back as LARGE.
		if (eCurrentListViewSize == null)
		{
				int nPreviousListViewSize = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getInt(LISTVIEWSIZE, nDefaultListViewSize);
				eCurrentListViewSize = ListViewSize.GetListViewSizeByInt(nPreviousListViewSize);
			return eCurrentListViewSize;
		}
		return eCurrentListViewSize;
	}
	
	public static String GetCurrentCurrency(Context oContext)
	{
		// Reloads whenever the cached value fails Validation.isValidString, falling back to the
		// usd string resource when nothing is saved.
		if (Validation.isValidString(sCurrentCurrency) == false)
		{
				sCurrentCurrency = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getString(CURRENTCURRENCY, oContext.getString(R.string.usd));
			return sCurrentCurrency;
		}
		return sCurrentCurrency;
	}
	
	//SET & GET ARE ONLY FOR DEBUGGING ONLY
	public static void SetDeveloperStatus(Context oContext, boolean bDeveloper)
	{
		// Both status pairs write the same bDeveloper field, so it holds whichever status was last
		// set or read.
		Utils.bDeveloper = bDeveloper;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			oEditor.putBoolean(DEVELOPERSTATUS, bDeveloper);
			
			// commit writes synchronously, so the value is on disk before this method returns.
			oEditor.commit();
	}	
	
	public static boolean GetDeveloperStatus(Context oContext)
	{
			// Unlike the cached getters, this rereads preferences on every call and overwrites the
			// field.
			bDeveloper = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getBoolean(DEVELOPERSTATUS, false);
		return bDeveloper;
	}
	
	public static void SetSuperDeveloperStatus(Context oContext, boolean bDeveloper)
	{
		Utils.bDeveloper = bDeveloper;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			oEditor.putBoolean(SUPERDEVELOPERSTATUS, bDeveloper);
			
			oEditor.commit();
	}	
	
	public static boolean GetSuperDeveloperStatus(Context oContext)
	{
			bDeveloper = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getBoolean(SUPERDEVELOPERSTATUS, false);
		return bDeveloper;
	}
	
	public static String GetLocalIP(Context oContext)
	{
		// Loaded once; after that only SetLocalIP changes the cached value, with default_ip used
		// when nothing is saved.
		if (sLocalIP == null)
		{
				sLocalIP = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getString(LOCALIP, oContext.getResources().getString(R.string.default_ip));
			return sLocalIP;
		}
		return sLocalIP;
	}
	
	public static void SetLocalIP(Context oContext, String sIP)
	{
		sLocalIP = sIP;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			oEditor.putString(LOCALIP, sIP);
			
			oEditor.commit();
	}
	
    public static boolean isNullOrEmpty(
            String s) {
        return s == null || s.isEmpty();
    }
	
	public static Environment GetCurrentEnvironment(Context oContext)
	{				
		// Cached after the first read; the saved name, or the live resource, is resolved through
		// Environment.getEnvironment.
		if (Utils.eCurrentEnvironment == null)
		{			
				String sCurrentEnv = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getString(CURRENTENVIRONMENT, oContext.getResources().getString(R.string.live));
							
				Utils.eCurrentEnvironment = Environment.getEnvironment(sCurrentEnv);
									
			return Utils.eCurrentEnvironment;
		}
		return Utils.eCurrentEnvironment;
	}
	
	public static void SetCurrentEnvironment(Context oContext, Environment eCurrentEnvironment)
	{			
		Utils.eCurrentEnvironment = eCurrentEnvironment;
		
			SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			// Stored by GetName so that GetCurrentEnvironment can resolve it back through
			// Environment.getEnvironment.
			oEditor.putString(CURRENTENVIRONMENT, eCurrentEnvironment.GetName());
			
			oEditor.commit();
	}
	
	public static Industry GetCurrentIndustry(Context oContext)
	{				
		if (Utils.eCurrentIndustry == null)
		{			
				// Falls back to the dealer_industry resource, though SetUp normally saves an
				// industry before this is reached.
				String sCurrentIndustry = oContext.getSharedPreferences(PREFERENCE_NAME, 0).getString(CURRENTINDUSTRY, oContext.getResources().getString(R.string.dealer_industry));
							
				Utils.eCurrentIndustry = Industry.GetEnumIndustryByString(sCurrentIndustry);
			
			return Utils.eCurrentIndustry;
		}
		return Utils.eCurrentIndustry;
	}
	
	public static void SetCurrentIndustry(Context oContext, String sCurrentIndustry)
	{				
		// Routes the string through this class's substring matcher, so unknown text becomes TRUCK
		// before it is saved.
		Industry eIndustry = GetEnumIndustryByString(sCurrentIndustry);
		SetCurrentIndustry(oContext, eIndustry);
	}
	
	public static void SetCurrentIndustry(Context oContext, Industry oCurrentIndustry)
	{			
		Utils.eCurrentIndustry = oCurrentIndustry;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			// Saves sFormalTitle, which GetCurrentIndustry later maps back with
			// Industry.GetEnumIndustryByString.
			oEditor.putString(CURRENTINDUSTRY, oCurrentIndustry.sFormalTitle);
			
			oEditor.commit();
	}
	
	public static void SetListViewSize(Context oContext, int nListViewSize)
	{			
		ListViewSize eListViewSize = GetListViewSizeByInt(nListViewSize);
		SetListViewSize(oContext, eListViewSize);
	}
	
	public static void SetListViewSize(Context oContext, ListViewSize eListViewSize)
	{			
		Utils.eCurrentListViewSize = eListViewSize;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			// Saves the numeric nSize so GetListViewSizeByInt can restore the constant.
			oEditor.putInt(LISTVIEWSIZE, eListViewSize.nSize);
			
			oEditor.commit();
	}
	
	public static void SetCurrentCurrency(Context oContext, String sCurrency)
	{			
		Utils.sCurrentCurrency = sCurrency;
		
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
			Editor oEditor = oSharedPreferences.edit();
			
			oEditor.putString(CURRENTCURRENCY, sCurrency);
			
			oEditor.commit();
	}
	
	public static boolean DealerDoesCertifiedSearch(Context oContext)
	{		
		// The "" prefix and lowercasing make the match case-insensitive, so "TRUE" or "True"
		// counts as true.
		String sCertifiedSearch = "" + oContext.getString(R.string.certified_search).toLowerCase();
		return sCertifiedSearch.equals(_TRUE);
	}
	
	public static Industry getDefaultIndustry(Context oContext)
	{
		return Industry.GetEnumIndustryByString(oContext.getString(R.string.dealer_industry));
	}
	
	public static ArrayList<Industry> getOmittedIndustries(Context oContext)
	{
		ArrayList<Industry> oIndustries = new ArrayList<Industry>();
		// "||" is escaped because split takes a regex. An empty resource yields one empty
		// element, which omits nothing.
		String[] sIndustries = oContext.getString(R.string.omitted_industries).split("\\|\\|");
		
		for (int nIndex = 0; nIndex < sIndustries.length; nIndex++)
		{
			// Pieces are tested trimmed but passed on untrimmed.
			if (!sIndustries[nIndex].trim().isEmpty())
				oIndustries.add(Industry.GetEnumIndustryByString(sIndustries[nIndex]));
		}
		
		return oIndustries;
	}
	
	public static ArrayList<EventType> getSupportedEventTypes(Context oContext)
	{
		ArrayList<EventType> oEventTypes = new ArrayList<EventType>();
		// Unlike getOmittedIndustries, blank pieces are not skipped; each piece, even an empty
		// one, goes to EventType.getEventTypeByString.
		String[] sEventTypes = oContext.getString(R.string.supported_eventtypes).split("\\|\\|");
		
		for (int nIndex = 0; nIndex < sEventTypes.length; nIndex++)
		{
			oEventTypes.add(EventType.getEventTypeByString(sEventTypes[nIndex]));
		}
		
		return oEventTypes;
	}
	
	public static ArrayList<String> getAdditionLinkTitles(Context oContext)
	{
		ArrayList<String> oLinkTitles = new ArrayList<String>();
		// Keeps resource order and empty pieces, as getAdditionLinkUrls does, so the two lists
		// line up by index only when both resources have the same count of pieces.
		String[] sLinkTitles = oContext.getString(R.string.additional_links_titles).split("\\|\\|");
		
		for (int nIndex = 0; nIndex < sLinkTitles.length; nIndex++)
		{
			oLinkTitles.add(sLinkTitles[nIndex]);
		}
		
		return oLinkTitles;
	}
	
	public static ArrayList<String> getAdditionLinkUrls(Context oContext)
	{
		ArrayList<String> oLinkUrls = new ArrayList<String>();
		String[] sLinkUrls = oContext.getString(R.string.additional_links_url).split("\\|\\|");
		
		for (int nIndex = 0; nIndex < sLinkUrls.length; nIndex++)
		{
			oLinkUrls.add(sLinkUrls[nIndex]);
		}
		
		return oLinkUrls;
	}
	
	public static ArrayList<Industry> getSupportedIndustries(Context oContext)
	{
		ArrayList<Industry> oIndustries = new ArrayList<Industry>();
		ArrayList<Industry> oSkipIndustries = getOmittedIndustries(oContext);
		
		// Output keeps the order of Industry.getAllIndustries minus the omitted set.
		for (Industry oIndustry : Industry.getAllIndustries())
		{
			if (oSkipIndustries.contains(oIndustry) == false)
				oIndustries.add(oIndustry);
		}
		
		return oIndustries;
	}
	
	public static ArrayList<Industry> getSupportedWatchListIndsutries(Context oContext)
	{
		ArrayList<Industry> oIndustries = new ArrayList<Industry>();
		
		// The result is the intersection of the supported industries and watchListIndustries, in
		// supported order.
		for (Industry oIndustry : getSupportedIndustries(oContext))
		{
			if (watchListIndustries.contains(oIndustry))
				oIndustries.add(oIndustry);
		}
		
		return oIndustries;
	}
	
	public static ListViewSize GetListViewSizeByInt(int nSize)
	{
		// Any value matching no constant falls back to LARGE.
		if (nSize == ListViewSize.SMALL.nSize)
			return ListViewSize.SMALL;
		else if (nSize == ListViewSize.MEDIUM.nSize)
			return ListViewSize.MEDIUM;
		else if (nSize == ListViewSize.LARGE.nSize)
			return ListViewSize.LARGE;
		else
			return ListViewSize.LARGE;
	}
	
	public static Industry GetEnumIndustryByString(String sIndustry)
	{
		// Lowercases and trims first, so a null argument throws; matching is by substring in the
		// order below, and the first hit wins.
		sIndustry = sIndustry.toLowerCase().trim();
				
		// Order decides overlaps: "Truck Trailer" is TRUCK because truck is tested first, and any
		// text matching nothing also becomes TRUCK.
		if (sIndustry.contains("truck") || sIndustry.contains("trk"))
			return Industry.TRUCK;
		else if (sIndustry.contains("trailer") || sIndustry.contains("trl"))
			return Industry.TRAILER;
		else if (sIndustry.contains("farm") || sIndustry.contains("tractor") || sIndustry.contains("th") || sIndustry.contains("tho"))
			return Industry.FARM;
		else if (sIndustry.contains("construction") || sIndustry.contains("mat") || sIndustry.contains("machinery"))
			return Industry.CONSTRUCTION;
		else if (sIndustry.contains("attachment") || sIndustry.contains("att"))
			return Industry.ATTACHMENT;
		else if (sIndustry.contains("air") || sIndustry.contains("controller") || sIndustry.contains("cnt"))
			return Industry.AIRCRAFT;
		else if (sIndustry.contains("cho") || sIndustry.contains("charter"))
			return Industry.CHARTER;
		else if (sIndustry.contains("market"))
			return Industry.MARKETBOOK;
		else
			return Industry.TRUCK;
	}
	
	public static View GetBlankView(Context oContext, int nHeight, boolean isDPI)
	{
		View oBlankView = new View(oContext);
		
		// A zero height means the 25 default.
		if (nHeight == 0)
			nHeight = 25;
		
		// Scaled by display density through ConvertPXtoDIP, e.g. 25 at density 2.0 gives 50.
		if (isDPI)
			nHeight = ConvertPXtoDIP(oContext, nHeight);
		
		// Uses AbsListView layout params so the view can sit in a list as a spacer.
		oBlankView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, nHeight));
		
		return oBlankView;
	}
	
	public static int ConvertDIPtoPX(Context oContext, int nDPI)
	{
		Resources oResources = oContext.getResources();
		DisplayMetrics oMetrics = oResources.getDisplayMetrics();
		// Scales by the horizontal physical dpi over the 160 baseline, e.g. 10 at xdpi 320 gives
		// 20.
		return Math.round((float)nDPI * ((float)oMetrics.xdpi / (float)DisplayMetrics.DENSITY_DEFAULT));
	}
	
	public static int ConvertPXtoDIP(Context oContext, int nPixel)
	{
		Resources oResources = oContext.getResources();
		DisplayMetrics oMetrics = oResources.getDisplayMetrics();
		// applyDimension with COMPLEX_UNIT_DIP multiplies by density, e.g. 100 at density 1.5
		// gives 150, truncated to int.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nPixel, oMetrics);
	}
	
	public static int getMaxPictureWidth(Context oContext)
	{		
		WindowManager oWindowManager = (WindowManager) oContext.getSystemService(Context.WINDOW_SERVICE);
		Display oDisplay = oWindowManager.getDefaultDisplay();
		
		DisplayMetrics oDisplayMetrics = oContext.getResources().getDisplayMetrics();
		float scale = oDisplayMetrics.density;
		Point oSize = new Point();
		// Display.getSize fills in the screen width in pixels, which is then scaled through
		// ConvertPXtoDIP.
		oDisplay.getSize(oSize);

		return ConvertPXtoDIP(oContext, oSize.x);
	}
	
	public static boolean productionApp(Context oContext)
	{		
		return !testingWithTemplateOrDebug(oContext);
	}
	
	public static boolean skipValidation(Context oContext)
	{
		try
		{
			// A package name containing "void" turns validation off; otherwise the super developer
			// flag decides, and any exception gives false.
			if (oContext.getPackageName().contains(VOID))
				return true;
			else
				return GetSuperDeveloperStatus(oContext);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return false;
	}

	public static boolean testingWithTemplateOrDebug(Context oContext)
	{
		try
		{
			// A package name containing "template" counts as testing; otherwise the super
			// developer flag decides, and any exception gives false, which makes productionApp
			// true.
			if (oContext.getPackageName().contains(TEMPLATE))
			{				
				return true;
			}
			else
			{
				return GetSuperDeveloperStatus(oContext);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}
	
	public static boolean doesDeviceHavePackage(Context oContext, String sURI)
	{	
		PackageManager oPackageManager = oContext.getPackageManager();
		try
		{
			// Only the lookup's success matters; NameNotFoundException means the package is not
			// installed.
			oPackageManager.getPackageInfo(sURI, PackageManager.GET_META_DATA);
			return true;
		}
		catch (NameNotFoundException e)
		{
			return false;
		}
	}
	
	public static void HideKeyboard(View oView, Context oContext)
	{
		InputMethodManager oInputManager = (InputMethodManager) (oContext.getSystemService(Context.INPUT_METHOD_SERVICE));
		// With no input method service nothing happens; HIDE_NOT_ALWAYS leaves a keyboard the user
		// opened explicitly.
		if (oInputManager != null)
			oInputManager.hideSoftInputFromWindow(oView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static boolean isTablet(Context oContext)
	{
		//returns true if the screen is large or bigger and the device runs Honeycomb or later
		return (oContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE && Build.VERSION.SDK_INT >= 11;
	}
		
	public static String addNewLine(String oToAppend)
	{
		// Returns a separator, not the joined text: "" for an empty string, otherwise "\n"; a null
		// argument throws.
		if (oToAppend.isEmpty())
			return oToAppend;
		else
			return "\n";
	}
	
	public static String getPriceWithCurrency(String oPrice, String sCurrencyCode, Context oContext)
	{
		// Empty or invalid input gives "", and prices that read as call or auction return those
		// labels before any number parsing.
		if (Validation.isValidString(oPrice) == false)
			return "";
		
		if (oPrice.toLowerCase().contains(Listing.getCALL().toLowerCase()))
		{
			return oContext.getString(R.string.call);
		}
		else if (oPrice.toLowerCase().contains(Listing.getAUCTION().toLowerCase()))
		{
			return Listing.getAUCTION();
		}
		
		// Currency formatter for the default locale with zero fraction digits and grouping, so
		// 15000 in USD under a US locale prints "$15,000".
		NumberFormat oCurrencyFormatter = NumberFormat.getCurrencyInstance();
		// Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
		// 4217 code.
		oCurrencyFormatter.setCurrency(Currency.getInstance(sCurrencyCode));
		oCurrencyFormatter.setMaximumFractionDigits(0);
		oCurrencyFormatter.setGroupingUsed(true);
		
		Object oPriceWithoutDecimal = oPrice.replace("[0-9]", "");
		 try
		 {
			 Double dPrice = Double.parseDouble(oPrice.replace("[0-9]", ""));
			 oPriceWithoutDecimal = dPrice;
		 }
		 catch (NumberFormatException ex)
		 {
			 return oPriceWithoutDecimal.toString();
		 }
		
		oPriceWithoutDecimal = oCurrencyFormatter.format(oPriceWithoutDecimal);
				
		return oPriceWithoutDecimal.toString();
	}

	public static String getPriceWithCurrency(String oPrice, String sCurrencyCode, boolean bHasCurrencyMark, Context oContext)
	{
		String sPrice = getPriceWithCurrency(oPrice, sCurrencyCode, oContext);
		
		if (bHasCurrencyMark)
			sPrice = sCurrencyCode + " " + sPrice;
		
		return sPrice;
	}
	
	public static int GetLighterColor(int nColor, float fFactor)
	{
		if (fFactor < 0 || fFactor > 1)
			fFactor = Utils.LIGHTER_COLOR_FACTOR;
		
		float r = Color.red(nColor);
        float g = Color.green(nColor);
        float b = Color.blue(nColor);

        int a = Color.alpha(nColor);

        // Blends each channel toward white by the factor, i.e. c*(1-f)+255*f: red 100 with f 0.2
        // gives 80+51 = 131; alpha is kept.
        r = (int)((r * (1 - fFactor) / 255 + fFactor) * 255);
        g = (int)((g * (1 - fFactor) / 255 + fFactor) * 255);
        b = (int)((b * (1 - fFactor) / 255 + fFactor) * 255);
        
        return Color.argb(a, (int)r, (int)g, (int)b);
	}
	
	public static float getProgress(int nValue, int nMin, int nMax)
	{
		// Equal bounds would divide by zero, so they are rejected up front.
		if (nMin == nMax)
			throw new IllegalArgumentException("Max (" + nMax + ") cannot equal min (" + nMin + ")");
		// Linear position of the value in the range, e.g. 30 in 20..70 gives 10/50 = 0.2; values
		// outside give results below 0 or above 1.
		return (float)(nValue - nMin) / (float)(nMax - nMin);
	}
	
	public static JSONArray GetRecentRequests(Context oContext) throws JSONException
	{
		JSONArray oRecentRequests = new JSONArray();
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
		// When nothing has been stored, the default "" is not a JSON array, so this throws
		// JSONException.
		JSONArray oRecentFromStorage = new JSONArray(oSharedPreferences.getString(PREVIOUS_REQUESTS, ""));
		
		return oRecentFromStorage;
	}
	
	public static void AddRequestToRecentRequests(Context oContext, PreviousRequest oPreviousRequest) throws JSONException
	{
		JSONArray oRecentRequests;
		SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE_NAME, 0);
		
		// Starts an empty log when the key is absent, since parsing "" would throw.
		if (oSharedPreferences.contains(PREVIOUS_REQUESTS))
			 oRecentRequests = new JSONArray(oSharedPreferences.getString(PREVIOUS_REQUESTS, ""));
		else
			oRecentRequests = new JSONArray();
		
		// Each entry records the method signature, the local time as yyyy/MM/dd HH:mm:ss, and the
		// request.
		SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date oDate = new Date();
		JSONObject oNewRequest = new JSONObject();
		
		oNewRequest.put("methodsignature", oPreviousRequest.methodSignature);
		oNewRequest.put("date", oDateFormat.format(oDate));
		oNewRequest.put("request", oPreviousRequest.request);
		
		// At exactly ten entries the oldest one at index 0 is dropped and the new one appended, so
		// a log built only here never passes ten.
		if (oRecentRequests.length() == 10)
		{
			JSONArray oNewJSONArray = new JSONArray();
			
			for (int nIndex = 1; nIndex < 10; nIndex++)
			{
				oNewJSONArray.put(oRecentRequests.get(nIndex));
			}
			
			oNewJSONArray.put(oNewRequest);
			
			oRecentRequests = oNewJSONArray;
		}
		else
		{
			oRecentRequests.put(oNewRequest);
		}
		
		Editor oEditor = oSharedPreferences.edit();
			oEditor.putString(PREVIOUS_REQUESTS, oRecentRequests.toString());
		oEditor.commit();
	}
	
	public static boolean isDealerGroup(Context oContext)
	{
		// Any dealer_group value that passes Validation.isValidString marks a dealer group, which
		// also makes SetUp treat the build as hosted.
		String sGroup = oContext.getResources().getString(R.string.dealer_group);
		return Validation.isValidString(sGroup);
	}

	public static Bundle getBundleForCategoryDrillDown(Bundle oData, Context oContext)
	{
		// Writes into the caller's bundle and returns that same instance.
		oData.putInt("nHeaderSize", 50);
		oData.putBoolean("bAddHeader", true);
		oData.putSerializable("oSearchParameterCollection", getDefaultSearchParameterCollection(oContext));
		return oData;
	}
	
	public static SearchParameterCollection getDefaultSearchParameterCollection(Context oContext)
	{
		SearchParameterCollection oParameters = new SearchParameterCollection();
		oParameters.add(DetailedSearchParameters.GROUPNAME, oContext.getResources().getString(R.string.dealer_group));
		oParameters.add(DetailedSearchParameters.CRMID, oContext.getResources().getString(R.string.crmid));
		oParameters.add(DetailedSearchParameters.EVENTTYPE, oContext.getResources().getString(R.string.eventtype));
		// Reads the cached current industry, loading it from preferences on first use.
		oParameters.add(DetailedSearchParameters.INDUSTRY, GetCurrentIndustry(oContext).sFormalTitle);
		return oParameters;
	}
}
