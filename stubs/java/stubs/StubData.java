/*
 * Replacement for the dealer listings web API, used by the tests and the start command: the data
 * read from stubs/replacement-api-data.json and every answer, computed from it in the shapes the
 * app's parsing helpers read. Searches filter, sort and page the stored listings; drill-down lists
 * are derived from them; registered users, watch lists, sent messages and leads and uploaded photos
 * live in memory for the life of the server.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import stubs.ReplacementApi.Answer;
import stubs.ReplacementApi.Req;

class StubData
{
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final String DATA_FILE = "/stubs/replacement-api-data.json";
	private static final String NO_SUBSCRIPTION = "The Dealer does not have a current Dealer App Subscription";
	private static final String[] RATE_KEYS = { "sLease", "sLeasePriceMin", "sLeasePriceMax", "sLeaseFrequency", "sLeaseDownPayment",
			"sLeaseDuration", "sDailyMin", "sWeeklyMin", "sMonthlyMin", "sRatePerMileMin", "sRatePerAcreMin", "sEngineHourlyRateMin",
			"sDailyMax", "sWeeklyMax", "sMonthlyMax", "sRatePerMileMax", "sRatePerAcreMax", "sEngineHourlyRateMax" };
	private static final String[] INDUSTRY_SUFFIXES = { "CNT", "TRK", "THO", "MAT" };
	private static final int OTHER_ITEMS = 40000;
	/** Base category id -> slug of the site's links, as UniversalLink reads them. */
	private static final Map<Integer, String> BASE_SLUGS = new LinkedHashMap<>();
	/** Names of the base category enum the app sends as eBaseCategory -> id. */
	private static final Map<String, Integer> BASE_NAMES = new HashMap<>();

	static
	{
		BASE_SLUGS.put(27, "trucks");
		BASE_SLUGS.put(28, "trailers");
		BASE_SLUGS.put(13, "aircraft");
		BASE_SLUGS.put(130, "aircraft");
		BASE_SLUGS.put(4, "construction-equipment");
		BASE_SLUGS.put(81, "construction-attachment");
		BASE_SLUGS.put(464, "farm-equipment");
		BASE_SLUGS.put(22000, "farm-attachment");
		BASE_SLUGS.put(35000, "truck-trailer-attachment");
		BASE_SLUGS.put(OTHER_ITEMS, "other-items");
		String[] arNames = { "aircraft", "13", "farmequipment", "464", "machinery", "4", "trailers", "28", "trucks", "27", "otherstock", "40000",
				"machineryattachment", "81", "farmequipmentattachment", "22000", "trucktrailerattachment", "35000", "aircraftadditionalitem", "125" };
		for (int i = 0; i < arNames.length; i += 2)
			BASE_NAMES.put(arNames[i], Integer.parseInt(arNames[i + 1]));
	}

	private final String sBaseURL;
	private final JsonObject oFile, oConfig;
	private final Map<Integer, JsonObject> mDealers = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> mCategories = new LinkedHashMap<>();
	private final List<JsonObject> lListings = new ArrayList<>();
	private final List<JsonObject> lUsers = new ArrayList<>();
	private final Map<Integer, Set<Integer>> mWatchLists = new HashMap<>();
	/** Leads and messages sent, per user id (0 = not logged in). */
	private final Map<Integer, List<JsonObject>> mSentMessages = new HashMap<>();
	/** Upload key -> equipment GUID and the bytes received so far. */
	private final Map<String, Object[]> mUploads = new HashMap<>();
	private final Map<String, byte[]> mUploadedPhotos = new HashMap<>();
	private final Map<String, String> mUploadedPhotoGUIDs = new HashMap<>();
	private int nNextTrackingUserID, nNextMessageID = 1, nNextPhotoID = 1;

	StubData(String sBaseURL)
	{
		this.sBaseURL = sBaseURL;
		try (Reader oReader = new InputStreamReader(StubData.class.getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8))
		{
			oFile = JsonParser.parseReader(oReader).getAsJsonObject();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		oConfig = oFile.getAsJsonObject("config");
		nNextTrackingUserID = num(oConfig, "firstTrackingUserId");

		for (JsonObject oDealer : objects(oFile, "dealers"))
			mDealers.put(num(oDealer, "crmId"), oDealer);
		for (JsonObject oCategory : objects(oFile, "categories"))
			mCategories.put(num(oCategory, "id"), oCategory);
		// every category takes its root (the base category), industry and kind from the top of its tree
		for (JsonObject oCategory : mCategories.values())
		{
			JsonObject oTop = oCategory;
			while (num(oTop, "parent") > 0)
				oTop = mCategories.get(num(oTop, "parent"));
			oCategory.addProperty("root", num(oTop, "id"));
			oCategory.addProperty("industry", str(oTop, "industry"));
			oCategory.addProperty("attachment", bool(oTop, "attachment"));
		}
		for (JsonObject oListing : objects(oFile, "listings"))
		{
			JsonObject oDealer = mDealers.get(num(oListing, "crmId"));
			for (String sKey : new String[] { "city", "state", "zip", "country", "lat", "lng" })
				if (!oListing.has(sKey))
					oListing.add(sKey, oDealer.get(sKey));
			JsonObject oCategory = mCategories.get(num(oListing, "category"));
			if (!oListing.has("type"))
				oListing.addProperty("type", "listing");
			if (!oListing.has("viewable"))
				oListing.addProperty("viewable", true);
			oListing.addProperty("industry", str(oCategory, "industry"));
			oListing.addProperty("root", num(oCategory, "root"));
			oListing.addProperty("guid", UUID.nameUUIDFromBytes(("listing-" + num(oListing, "id")).getBytes(StandardCharsets.UTF_8)).toString());
			JsonArray aPhotos = new JsonArray();
			for (int i = 0; i < num(oListing, "photos"); i++)
				aPhotos.add("p" + num(oListing, "id") + (char) ('a' + i));
			oListing.add("photoNames", aPhotos);
			lListings.add(oListing);
		}
		for (JsonObject oUser : objects(oFile, "users"))
			addUser(oUser);
	}

	//////////////////////////////// ListingsAPI_1_0.svc/rest/<Method> ////////////////////////////////

	Answer listingsMethod(String sMethod, Req r)
	{
		switch (sMethod)
		{
			case "getgloballisting":
				return Answer.json(detail(toInt(r.p("nListingID")), r));
			case "getattachmentlisting":
				return Answer.json(detail(toInt(r.p("nAttachmentID")), r));
			case "getgloballistings":
			{
				Map<String, String> c = map(r.json("sJSONParameters"));
				c.putIfAbsent("sIndustry", r.p("sIndustry"));
				return Answer.json(listings(search(c, "listing"), c));
			}
			case "getdetailedlistings":
			{
				Map<String, String> c = map(r.json("sJSONSearchParameters"));
				for (Map.Entry<String, String> oParam : r.mParams.entrySet())
					if (valid(oParam.getValue()) && !oParam.getKey().equalsIgnoreCase("sJSONSearchParameters"))
						c.put(oParam.getKey(), oParam.getValue());
				return Answer.json(listings(search(c, "listing"), c));
			}
			case "getdetailedattachmentlistings":
			{
				Map<String, String> c = map(r.json("sJSONParameters"));
				c.putIfAbsent("sIndustry", r.p("sIndustry"));
				return Answer.json(listings(search(c, "attachment"), c));
			}
			case "getdealerlistings":
			case "getdealergrouplistings":
				return Answer.json(listings(search(r.mParams, "listing"), r.mParams));
			case "getdealerfeaturedlistings":
			case "getdealergroupfeaturedlistings":
			{
				Map<String, String> c = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				c.putAll(r.mParams);
				c.put("featuredOnly", "true");
				c.put("sPageCount", "100");
				return Answer.json(listings(search(c, "listing"), c));
			}
			case "getwatchlist":
				return Answer.json(watchList(r));
			case "loadcategories":
			case "loaddealercategories":
			case "loaddealergroupcategories":
				return Answer.json(categories(r));
			case "getinventorycategories":
				return Answer.json(inventoryCategories(r));
			case "loadmanufacturers":
			case "loaddealermanufacturers":
			case "loaddealergroupmanufacturers":
				return Answer.json(manufacturers(search(r.mParams, "listing")));
			case "loadmodels":
			case "loaddealermodels":
			case "loaddealergroupmodels":
				return Answer.json(models(search(r.mParams, "listing")));
			case "getattachmentnavigation":
				return Answer.json(attachmentNavigation(r.p("sIndustry"), new JsonObject()));
			case "getdetailedattachmentnavigation":
				return Answer.json(attachmentNavigation(r.p("sIndustry"), r.json("sJSONParameters")));
			case "authenticateuser":
			case "validateuser":
			{
				JsonObject oUser = login(r.p("sUserName"), r.p("sPassword"));
				return Answer.json(oUser != null ? userAnswer(oUser) : status(false, "Invalid user name or password"));
			}
			case "registerforsite":
				return Answer.json(registerForSite(r));
			case "editwatchlist":
			case "addtowatchlist":
			case "removefromwatchlist":
			{
				String sAction = sMethod.equals("addtowatchlist") ? "add" : sMethod.equals("removefromwatchlist") ? "remove" : r.p("sAction");
				return Answer.json(editWatchList(r, sAction));
			}
			case "getcountrystatelists":
				return Answer.json(countryStateLists());
			case "searchcityairport":
				return Answer.json(searchCityAirport(r.p("sQuery")));
			case "validatedealer":
				// the dealer-subscription check is a licence check: always refused
				return Answer.json(returnMessage(false, NO_SUBSCRIPTION));
			case "quickfindsearch":
				return Answer.json(quickFind(r.p("code")));
			case "getdomainid":
				return Answer.text(200, String.valueOf(num(oConfig, "domainId")));
			case "generatetrackinguserid":
				return Answer.text(200, String.valueOf(nNextTrackingUserID++));
			case "getinventorybycategory":
				return Answer.json(inventoryByCategory(r));
			case "deletephoto":
				return Answer.json(deletePhoto(r));
			case "addlistingphoto":
				// the app builds this query with URLEncoder, so '+' is a space here
				r.mParams = ReplacementApi.parseQuery(r.sRawQuery, true);
				return Answer.json(addListingPhoto(r));
			default:
				return notFound(r);
		}
	}

	//////////////////////////////// listings search ////////////////////////////////

	/**
	 * The stored listings of one type ("listing", "attachment", or null for both) that match every
	 * search value given; empty and "null" values do not filter.
	 */
	private List<JsonObject> search(Map<String, String> c, String sType)
	{
		String sIndustry = industryOf(v(c, "sIndustry"));
		if ("attachment".equals(sType) && sIndustry.equals("Trailer"))
			sIndustry = "Trucks";
		String sEvent = eventOf(v(c, "sEventType"));
		Set<Integer> lDealers = dealerScope(v(c, "sCRMID"), v(c, "sGroupName"));
		int nCategory = toInt(v(c, "sCategoryID", "sCategoryFilter", "sParentCategoryID"));
		int nBaseCategory = nCategory > 0 ? 0 : toInt(v(c, "sBaseCategoryID"));
		String sManufacturer = v(c, "sManufacturer", "sManufacturerFilter");
		String sModel = v(c, "sModel", "sModelFilter");
		String sModelGroup = v(c, "sModelGroup", "sModelGroupFilter");
		String sModelSearchType = v(c, "sModelSearchType", "mdlsrch");
		String[] arWords = v(c, "sKeyword", "sKeyWordText").toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+");
		double[] origin = origin(c);
		double dRadius = toDouble(v(c, "sRadius"));
		boolean bAll = "true".equals(c.get("includeHidden"));

		List<JsonObject> lResult = new ArrayList<>();
		for (JsonObject l : lListings)
		{
			JsonObject oFits = l.has("fits") ? l.getAsJsonObject("fits") : new JsonObject();
			if ((!bAll && !bool(l, "viewable"))
					|| (sType != null && !str(l, "type").equals(sType))
					|| (!sIndustry.isEmpty() && !str(l, "industry").equals(sIndustry))
					|| !eventMatches(l, sEvent)
					|| (lDealers != null && !lDealers.contains(num(l, "crmId")))
					|| (nCategory > 0 && !inCategory(num(l, "category"), nCategory))
					|| (nBaseCategory > 0 && num(l, "root") != nBaseCategory)
					|| !same(sManufacturer, str(l, "manufacturer"))
					|| !modelMatches(sModel, str(l, "model"), sModelSearchType)
					|| !same(sModelGroup, str(l, "modelGroup"))
					|| !inRange(num(l, "year"), v(c, "sYearFrom"), v(c, "sYearTo"))
					|| !inRange(num(l, "hours"), v(c, "sHoursFrom"), v(c, "sHoursTo"))
					|| !priceInRange(l, v(c, "sPriceFrom"), v(c, "sPriceTo"))
					|| !(same(v(c, "sCountry"), str(l, "country")) || same(v(c, "sCountry"), str(country(str(l, "country")), "iso")))
					|| !(same(v(c, "sState"), str(l, "state")) || same(v(c, "sState"), stateName(str(l, "state"))))
					|| !keywordMatches(l, arWords)
					|| ("true".equalsIgnoreCase(v(c, "sCertified")) && !bool(l, "certified"))
					|| !str(l, "registration").toLowerCase(Locale.US).contains(v(c, "sRegistration").toLowerCase(Locale.US))
					|| !str(l, "serial").toLowerCase(Locale.US).startsWith(v(c, "sSerialSeries").toLowerCase(Locale.US))
					|| ("true".equals(c.get("featuredOnly")) && !bool(l, "featured"))
					|| (toInt(v(c, "sATTCategoryID")) > 0 && !inCategory(num(l, "category"), toInt(v(c, "sATTCategoryID"))))
					|| !same(v(c, "sATTManufacturer"), str(l, "manufacturer"))
					|| !same(v(c, "sATTModel"), str(l, "model"))
					|| (toInt(v(c, "sFITSCategory")) > 0 && !inCategory(num(oFits, "category"), toInt(v(c, "sFITSCategory"))))
					|| !same(v(c, "sFITSManufacturer"), str(oFits, "manufacturer"))
					|| !same(v(c, "sFITSModel"), str(oFits, "model"))
					|| !locationMatches(l, origin, dRadius, v(c, "sCityAirportCode")))
				continue;
			lResult.add(l);
		}
		return lResult;
	}

	/**
	 * Sorts (featured first, then auctions, then by the sort asked for) and pages the listings into
	 * the object ListingsHelper reads.
	 */
	private JsonObject listings(List<JsonObject> lFound, Map<String, String> c)
	{
		sort(lFound, v(c, "sHeaderSort", "sSortOrder"), v(c, "sHeaderSortOrder", "sSortDirection"), origin(c));
		int nPageSize = Math.min(100, toInt(v(c, "sPageCount", "nPageCount", "nNumPerPage")));
		nPageSize = nPageSize > 0 ? nPageSize : 25;
		int nPage = Math.max(1, toInt(v(c, "sPageNumber", "nPageNumber")));
		int nPages = (lFound.size() + nPageSize - 1) / nPageSize;
		Set<Integer> lWatched = watched(userByID(toInt(v(c, "sUserAuthID"))));

		JsonArray aRows = new JsonArray();
		for (int i = (nPage - 1) * nPageSize; i < Math.min(lFound.size(), nPage * nPageSize); i++)
			aRows.add(row(lFound.get(i), lWatched));
		JsonObject o = status(true, "");
		o.addProperty("bMoreRecords", nPage < nPages);
		o.addProperty("nTotalListings", lFound.size());
		o.addProperty("nTotalPages", nPages);
		o.add("lstResult", aRows);
		return o;
	}

	private void sort(List<JsonObject> l, String sSort, String sDirection, double[] origin)
	{
		String s = sSort.toLowerCase(Locale.US);
		String sDir = sDirection.toLowerCase(Locale.US);
		Comparator<JsonObject> oByName = Comparator.comparing((JsonObject o) -> str(o, "manufacturer").toLowerCase(Locale.US))
				.thenComparing(o -> str(o, "model").toLowerCase(Locale.US));
		Comparator<JsonObject> oComparator;
		boolean bDescending = sDir.contains("desc") || sDir.contains("high to low");
		if (s.contains("price"))
		{
			// prices that are not numbers (Call, Auction) always go last
			Comparator<Double> oPrices = bDescending ? Comparator.reverseOrder() : Comparator.naturalOrder();
			l.sort(Comparator.comparing(StubData::price, Comparator.nullsLast(oPrices)));
			l.sort(Comparator.comparingInt(this::section));
			return;
		}
		else if (s.contains("year"))
			oComparator = Comparator.comparingInt(o -> num(o, "year"));
		else if (s.contains("manufacturer") || s.contains("make"))
			oComparator = oByName;
		else if (s.contains("model"))
			oComparator = Comparator.comparing(o -> str(o, "model").toLowerCase(Locale.US));
		else if (s.contains("hour"))
			oComparator = Comparator.comparingInt(o -> num(o, "hours"));
		else if ((s.contains("location") || s.contains("distance")) && origin != null)
			oComparator = Comparator.comparingDouble(o -> miles(origin, o));
		else if (s.contains("location"))
			oComparator = Comparator.comparing((JsonObject o) -> str(o, "country") + str(o, "state") + str(o, "city"));
		else
		{
			// newest first unless asked otherwise
			oComparator = Comparator.comparing((JsonObject o) -> str(o, "created"));
			bDescending = !sDir.contains("asc") && !sDir.contains("low to high");
		}
		l.sort(bDescending ? oComparator.reversed() : oComparator);
		l.sort(Comparator.comparingInt(this::section));
	}

	/** Section of the result list: featured, then auction, then the rest. */
	private int section(JsonObject l)
	{
		return bool(l, "featured") ? 0 : str(l, "price").toLowerCase(Locale.US).contains("auction") ? 1 : 2;
	}

	private JsonObject row(JsonObject l, Set<Integer> lWatched)
	{
		JsonObject o = new JsonObject();
		o.addProperty("nListingID", num(l, "id"));
		o.addProperty("sCategoryID", num(l, "category"));
		o.addProperty("nYear", num(l, "year"));
		o.addProperty("sManufacturer", str(l, "manufacturer"));
		o.addProperty("sModel", str(l, "model"));
		o.addProperty("sModelGroup", str(l, "modelGroup"));
		o.addProperty("sMainPhotoURL", photos(l, "fullsize").size() > 0 ? photos(l, "fullsize").get(0).getAsJsonObject().get("sPicture").getAsString() : "");
		o.addProperty("sPrice", str(l, "price"));
		o.addProperty("sCity", str(l, "city"));
		o.addProperty("sState", str(l, "state"));
		o.addProperty("sCountry", str(l, "country"));
		o.addProperty("sLatitude", str(l, "lat"));
		o.addProperty("sLongitude", str(l, "lng"));
		o.addProperty("bOnWatchList", lWatched.contains(num(l, "id")));
		o.addProperty("bFeatured", bool(l, "featured"));
		o.addProperty("bIsCertified", bool(l, "certified"));
		o.addProperty("sDealerName", str(mDealers.get(num(l, "crmId")), "name"));
		o.addProperty("sListingType", str(l, "type"));
		addRates(o, l);
		return o;
	}

	/**
	 * GetGlobalListing / GetAttachmentListing: a JSON array whose element 0 is the detail, with
	 * every key DetailsHelper reads strictly; an unknown id gives an empty array.
	 */
	private JsonArray detail(int nID, Req r)
	{
		JsonArray a = new JsonArray();
		JsonObject l = listingByID(nID);
		if (l == null)
			return a;
		JsonObject oDealer = mDealers.get(num(l, "crmId"));
		JsonObject oUser = userByHash(r.p("sUserAuthIDHash"));
		JsonObject o = new JsonObject();
		o.addProperty("nListingID", nID);
		o.addProperty("nYear", num(l, "year"));
		o.addProperty("sManufacturer", str(l, "manufacturer"));
		o.addProperty("sModel", str(l, "model"));
		o.addProperty("sModelGroup", str(l, "modelGroup"));
		o.addProperty("sDealerName", str(oDealer, "name"));
		o.addProperty("sCity", str(l, "city"));
		o.addProperty("sStateProvince", str(l, "state"));
		o.addProperty("nZip", str(l, "zip"));
		o.addProperty("sCountry", str(l, "country"));
		o.addProperty("sLongitude", str(l, "lng"));
		o.addProperty("sLatitude", str(l, "lat"));
		o.addProperty("sPrice", str(l, "price"));
		o.addProperty("sPriceType", valid(r.p("sCurrencyType")) ? r.p("sCurrencyType") : "USD");
		o.addProperty("bOfInterest", watched(oUser != null ? oUser : userByID(toInt(r.p("sUserAuthID")))).contains(nID));
		o.addProperty("bShowSAM", true);
		o.addProperty("nRetailSendAMessageGroupID", num(oDealer, "samGroupId"));
		o.addProperty("nPrimaryContactId", num(oDealer, "primaryContactId"));
		addRates(o, l);
		o.addProperty("nContactCRMID", num(l, "crmId"));
		o.addProperty("nBaseCategoryID", num(l, "root"));
		o.addProperty("nCategoryID", num(l, "category"));
		o.addProperty("sCategoryName", str(mCategories.get(num(l, "category")), "name"));
		o.addProperty("sListingType", str(l, "type"));
		o.add("arPictures", photos(l, "fullsize"));
		o.add("arPicturesThumb", photos(l, "thumb"));
		o.addProperty("sPhone", str(oDealer, "phone"));
		o.addProperty("sEmail", str(oDealer, "email"));
		o.addProperty("sWebsite", website(l));
		JsonArray aMore = new JsonArray();
		addDetail(aMore, "Description", str(l, "description"));
		addDetail(aMore, "Serial Number", str(l, "serial"));
		addDetail(aMore, "Stock Number", str(l, "stock"));
		addDetail(aMore, "Registration", str(l, "registration"));
		addDetail(aMore, "Quick Find Code", str(l, "quickFind"));
		if (l.has("fits"))
		{
			JsonObject oFits = l.getAsJsonObject("fits");
			addDetail(aMore, "Fits", str(oFits, "manufacturer") + " " + str(oFits, "model") + " (" + str(mCategories.get(num(oFits, "category")), "name") + ")");
		}
		o.add("arMoreDetails", aMore);
		JsonArray aSpecs = new JsonArray();
		if (l.has("specs"))
		{
			for (JsonElement e : l.getAsJsonArray("specs"))
			{
				JsonObject oSpec = new JsonObject();
				oSpec.addProperty("sDetailName", e.getAsJsonArray().get(0).getAsString());
				oSpec.addProperty("sDetailValue", e.getAsJsonArray().get(1).getAsString());
				oSpec.addProperty("sTranslatedDetailName", e.getAsJsonArray().get(0).getAsString());
				aSpecs.add(oSpec);
			}
		}
		o.add("MasterSpecifications", aSpecs);
		o.add("CategoryGroupSpecs", specGroups(l));
		JsonArray aDescriptionSpecs = new JsonArray();
		for (JsonElement e : l.has("descriptionSpecs") ? l.getAsJsonArray("descriptionSpecs") : new JsonArray())
			addDetail(aDescriptionSpecs, e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		o.add("arDescriptionSpecs", aDescriptionSpecs);
		o.add("arVideos", videos(l));
		o.add("arWidgets", widgets(l));
		if (l.has("tax"))
		{
			JsonObject oTax = new JsonObject(), oListingTax = l.getAsJsonObject("tax");
			oTax.addProperty("dblTaxRate", dbl(oListingTax, "rate"));
			oTax.addProperty("sTaxType", str(oListingTax, "type"));
			JsonArray aTaxes = new JsonArray();
			aTaxes.add(oTax);
			o.add("lsActiveTaxes", aTaxes);
			o.addProperty("sPriceAfterTax", str(oListingTax, "priceAfterTax"));
		}
		o.addProperty("sEventBeginDate", str(l, "auctionBegin"));
		o.addProperty("sEventEndDate", str(l, "auctionEnd"));
		o.addProperty("bAuctionTime", false);
		o.addProperty("bBidCaller", false);
		o.addProperty("sBuyNowURL", str(l, "buyNow"));
		o.addProperty("sListingCity", str(l, "city"));
		o.addProperty("sListingZip", str(l, "zip"));
		o.addProperty("sListingState", str(l, "state"));
		o.addProperty("sListingCountry", str(l, "country"));
		o.addProperty("sListingAddress1", "");
		o.addProperty("sListingAddress2", "");
		o.addProperty("sListingAddress3", "");
		a.add(o);
		return a;
	}

	private JsonObject watchList(Req r)
	{
		JsonObject oUser = userByHash(r.p("sUserAuthIDHash"));
		List<JsonObject> lFound = new ArrayList<>();
		String sGroup = industryGroup(industryOf(r.p("sIndustry")));
		for (int nID : watched(oUser))
		{
			JsonObject l = listingByID(nID);
			if (l != null && (sGroup.isEmpty() || industryGroup(str(l, "industry")).equals(sGroup)))
				lFound.add(l);
		}
		Map<String, String> c = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		c.putAll(r.mParams);
		c.put("sUserAuthID", oUser == null ? "0" : String.valueOf(num(oUser, "id")));
		return listings(lFound, c);
	}

	//////////////////////////////// drill-down lists ////////////////////////////////

	private JsonArray categories(Req r)
	{
		String sIndustry = industryOf(r.p("sIndustry"));
		Map<String, String> c = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		c.put("sIndustry", sIndustry);
		c.put("sCRMID", r.p("sCRMID"));
		c.put("sGroupName", r.p("sGroupName"));
		c.put("sEventType", r.p("sEventType"));
		List<Integer> lTop = new ArrayList<>();
		for (String sID : r.p("sCategoryIDList").split("[,;|\\s]+"))
			if (mCategories.containsKey(toInt(sID)))
				lTop.add(toInt(sID));
		if (lTop.isEmpty())
			lTop = roots(sIndustry, false);
		return categoryTree(lTop, usedCategories(search(c, "listing")));
	}

	private JsonArray inventoryCategories(Req r)
	{
		JsonObject oUser = userByHash(r.p("sUserAuthIDHash"));
		if (oUser == null || num(oUser, "crmId") <= 0)
			return new JsonArray();
		String sIndustry = industryOf(r.p("sIndustry"));
		Map<String, String> c = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		c.put("sIndustry", sIndustry);
		c.put("sCRMID", String.valueOf(num(oUser, "crmId")));
		c.put("includeHidden", "true");
		List<Integer> lTop = roots(sIndustry, false);
		lTop.addAll(roots(sIndustry, true));
		return categoryTree(lTop, usedCategories(search(c, null)));
	}

	/** The children of each top category (or the category itself when it has none), up to 3 levels. */
	private JsonArray categoryTree(List<Integer> lTop, Set<Integer> lUsed)
	{
		JsonArray a = new JsonArray();
		for (int nTop : lTop)
		{
			JsonArray aChildren = childCategories(nTop, lUsed, 1);
			if (aChildren.size() > 0)
				a.addAll(aChildren);
			else if (lUsed.contains(nTop))
				a.add(categoryNode(mCategories.get(nTop), lUsed, 1));
		}
		return a;
	}

	private JsonArray childCategories(int nParent, Set<Integer> lUsed, int nLevel)
	{
		List<JsonObject> lChildren = new ArrayList<>();
		for (JsonObject oCategory : mCategories.values())
			if (num(oCategory, "parent") == nParent && lUsed.contains(num(oCategory, "id")))
				lChildren.add(oCategory);
		lChildren.sort(Comparator.comparing(o -> str(o, "name")));
		JsonArray a = new JsonArray();
		for (JsonObject oCategory : lChildren)
			a.add(categoryNode(oCategory, lUsed, nLevel));
		return a;
	}

	private JsonObject categoryNode(JsonObject oCategory, Set<Integer> lUsed, int nLevel)
	{
		JsonArray aSub = nLevel < 3 ? childCategories(num(oCategory, "id"), lUsed, nLevel + 1) : new JsonArray();
		JsonObject o = new JsonObject();
		o.addProperty("nCategoryID", num(oCategory, "id"));
		o.addProperty("sCategoryName", str(oCategory, "name"));
		o.addProperty("bHasChildren", aSub.size() > 0);
		o.addProperty("sIndustryName", str(oCategory, "industry"));
		o.add("SubCategories", aSub);
		return o;
	}

	private Set<Integer> usedCategories(List<JsonObject> lFound)
	{
		Set<Integer> lUsed = new HashSet<>();
		for (JsonObject l : lFound)
			for (JsonObject c = mCategories.get(num(l, "category")); c != null; c = mCategories.get(num(c, "parent")))
				lUsed.add(num(c, "id"));
		return lUsed;
	}

	private List<Integer> roots(String sIndustry, boolean bAttachment)
	{
		List<Integer> lRoots = new ArrayList<>();
		for (JsonObject oCategory : mCategories.values())
			if (num(oCategory, "parent") == 0 && str(oCategory, "industry").equals(sIndustry) && bool(oCategory, "attachment") == bAttachment)
				lRoots.add(num(oCategory, "id"));
		return lRoots;
	}

	private JsonArray manufacturers(List<JsonObject> lFound)
	{
		Map<String, Integer> mCounts = countBy(lFound, o -> str(o, "manufacturer"));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Integer> oEntry : mCounts.entrySet())
		{
			JsonObject o = new JsonObject();
			o.addProperty("sManufacturerName", oEntry.getKey());
			o.addProperty("nCount", oEntry.getValue());
			a.add(o);
		}
		return a;
	}

	/** Models, plus one model-group row for every group that holds two models or more. */
	private JsonArray models(List<JsonObject> lFound)
	{
		Map<String, Integer> mModels = countBy(lFound, o -> str(o, "model"));
		Map<String, Integer> mGroups = countBy(lFound, o -> str(o, "modelGroup"));
		List<JsonObject> lRows = new ArrayList<>();
		for (Map.Entry<String, Integer> oGroup : mGroups.entrySet())
		{
			Set<String> lGroupModels = new HashSet<>();
			for (JsonObject l : lFound)
				if (str(l, "modelGroup").equalsIgnoreCase(oGroup.getKey()))
					lGroupModels.add(str(l, "model").toLowerCase(Locale.US));
			if (!oGroup.getKey().isEmpty() && lGroupModels.size() >= 2)
				lRows.add(modelRow(oGroup.getKey(), true, oGroup.getValue()));
		}
		for (Map.Entry<String, Integer> oModel : mModels.entrySet())
			lRows.add(modelRow(oModel.getKey(), false, oModel.getValue()));
		lRows.sort(Comparator.comparing(o -> str(o, "sModel").toLowerCase(Locale.US)));
		JsonArray a = new JsonArray();
		lRows.forEach(a::add);
		return a;
	}

	private static JsonObject modelRow(String sModel, boolean bGroup, int nCount)
	{
		JsonObject o = new JsonObject();
		o.addProperty("sModel", sModel);
		o.addProperty("bIsModelGroup", bGroup);
		o.addProperty("nCount", nCount);
		return o;
	}

	/**
	 * Attachment categories, manufacturers and models and the categories, manufacturers and models
	 * they fit; each list is computed with every other selection applied.
	 */
	private JsonObject attachmentNavigation(String sIndustry, JsonObject oSelected)
	{
		Map<String, String> c = map(oSelected);
		c.put("sIndustry", sIndustry);
		JsonObject o = status(true, "");
		o.add("arrATTCategories", navigationCategories(without(c, "sATTCategoryID"), false));
		o.add("arrFITSCategories", navigationCategories(without(c, "sFITSCategory"), true));
		o.add("arrATTManufacturers", navigationNames(without(c, "sATTManufacturer"), "sManufacturerName", l -> str(l, "manufacturer")));
		o.add("arrFITSManufacturers", navigationNames(without(c, "sFITSManufacturer"), "sManufacturerName", l -> fits(l, "manufacturer")));
		o.add("arrATTModels", navigationNames(without(c, "sATTModel"), "sModel", l -> str(l, "model")));
		o.add("arrFITSModels", navigationNames(without(c, "sFITSModel"), "sModel", l -> fits(l, "model")));
		return o;
	}

	private JsonArray navigationCategories(Map<String, String> c, boolean bFits)
	{
		Set<Integer> lIDs = new LinkedHashSet<>();
		for (JsonObject l : search(c, "attachment"))
			lIDs.add(bFits ? num(l.getAsJsonObject("fits"), "category") : num(l, "category"));
		JsonArray a = new JsonArray();
		for (int nID : lIDs)
		{
			JsonObject o = new JsonObject();
			o.addProperty("bHasChildren", false);
			o.addProperty("nCategoryID", nID);
			o.addProperty("sCategoryName", str(mCategories.get(nID), "name"));
			a.add(o);
		}
		return a;
	}

	private JsonArray navigationNames(Map<String, String> c, String sKey, Function<JsonObject, String> oValue)
	{
		JsonArray a = new JsonArray();
		for (String sName : countBy(search(c, "attachment"), oValue).keySet())
		{
			JsonObject o = new JsonObject();
			o.addProperty(sKey, sName);
			a.add(o);
		}
		return a;
	}

	//////////////////////////////// users, watch lists ////////////////////////////////

	private JsonObject login(String sUserName, String sPassword)
	{
		if (!valid(sUserName) || !valid(sPassword))
			return null;
		for (JsonObject oUser : lUsers)
		{
			boolean bName = sUserName.equalsIgnoreCase(str(oUser, "username")) || sUserName.equalsIgnoreCase(str(oUser, "email"));
			if (bName && sPassword.equals(str(oUser, "password")))
				return oUser;
			// the splash page signs in again with the user name and the token of the stored hash
			if (bName && sPassword.equals(str(oUser, "token")))
				return oUser;
		}
		return null;
	}

	/** The answer UserHelper reads: the User keys, one auth id for every industry. */
	private static JsonObject userAnswer(JsonObject oUser)
	{
		JsonObject o = status(true, "");
		o.addProperty("nUserAuthID", num(oUser, "id"));
		o.addProperty("sUserDisplayName", (str(oUser, "firstName") + " " + str(oUser, "lastName")).trim());
		o.addProperty("sUserAuthIDHash", str(oUser, "token") + "||" + str(oUser, "username"));
		for (String sSuffix : INDUSTRY_SUFFIXES)
		{
			o.addProperty("nUserAuthID" + sSuffix, num(oUser, "id"));
			o.addProperty("nTrackingUserID" + sSuffix, num(oUser, "trackingId"));
		}
		o.addProperty("nUserCRMID", num(oUser, "crmId"));
		return o;
	}

	/** The user whose token starts the hash (token, two vertical bars, user name). */
	private JsonObject userByHash(String sHash)
	{
		if (!valid(sHash))
			return null;
		String sToken = sHash.split("\\|\\|")[0].trim();
		for (JsonObject oUser : lUsers)
			if (sToken.equals(str(oUser, "token")))
				return oUser;
		return null;
	}

	private JsonObject userByID(int nID)
	{
		for (JsonObject oUser : lUsers)
			if (num(oUser, "id") == nID)
				return oUser;
		return null;
	}

	private Set<Integer> watched(JsonObject oUser)
	{
		return oUser == null ? Collections.emptySet() : mWatchLists.computeIfAbsent(num(oUser, "id"), k -> new LinkedHashSet<>());
	}

	private JsonObject editWatchList(Req r, String sAction)
	{
		JsonObject oUser = userByHash(r.p("sUserAuthIDHash"));
		JsonObject l = listingByID(toInt(r.p("nListingID")));
		if (oUser == null)
			return status(false, "Please sign in to use the watch list.");
		if (l == null)
			return status(false, "The listing could not be found.");
		if (sAction.equalsIgnoreCase("add"))
			watched(oUser).add(num(l, "id"));
		else if (sAction.equalsIgnoreCase("remove"))
			watched(oUser).remove(num(l, "id"));
		else
			return status(false, "Unknown watch list action: " + sAction);
		return userAnswer(oUser);
	}

	private void addUser(JsonObject oUser)
	{
		oUser.addProperty("token", sha256("user:" + num(oUser, "id") + ":" + str(oUser, "username")).substring(0, 32));
		lUsers.add(oUser);
	}

	/** Registration checks of both registration calls; null when the new user may be added. */
	private String newUserError(String sUserName, String sPassword, String sEmail, String sCountry, String sState, String sPostalCode, boolean bStateTyped)
	{
		if (!valid(sUserName) || !valid(sPassword) || !valid(sEmail))
			return "A user name, password and e-mail address are required.";
		for (JsonObject oUser : lUsers)
			if (sUserName.equalsIgnoreCase(str(oUser, "username")) || sUserName.equalsIgnoreCase(str(oUser, "email")))
				return "The user name " + sUserName + " is already in use.";
		JsonObject oCountry = country(sCountry);
		if (oCountry == null || !bool(oCountry, "active"))
			return "There were errors while validating address: unknown country " + sCountry + ".";
		if (bool(oCountry, "stateRequired") && !bStateTyped && !stateOfCountry(sState, num(oCountry, "id")))
			return "There were errors while validating address: unknown state or province " + sState + ".";
		if (bool(oCountry, "postalCodeRequired") && !valid(sPostalCode))
			return "There were errors while validating address: a postal code is required.";
		return null;
	}

	private JsonObject createUser(String sUserName, String sPassword, String sEmail, String sFirstName, String sLastName, String sCompany,
			String sAddress, String sCity, String sState, String sPostalCode, String sCountry, String sPhone)
	{
		int nID = 0;
		for (JsonObject oUser : lUsers)
			nID = Math.max(nID, num(oUser, "id"));
		JsonObject oUser = new JsonObject();
		oUser.addProperty("id", nID + 1);
		oUser.addProperty("username", sUserName);
		oUser.addProperty("email", sEmail);
		oUser.addProperty("password", sPassword);
		oUser.addProperty("firstName", sFirstName);
		oUser.addProperty("lastName", sLastName);
		oUser.addProperty("company", sCompany);
		oUser.addProperty("address1", sAddress);
		oUser.addProperty("address2", "");
		oUser.addProperty("city", sCity);
		oUser.addProperty("state", sState);
		oUser.addProperty("postalCode", sPostalCode);
		oUser.addProperty("country", sCountry);
		oUser.addProperty("phone", sPhone);
		oUser.addProperty("fax", "");
		oUser.addProperty("crmId", 0);
		oUser.addProperty("editRights", false);
		oUser.addProperty("trackingId", nNextTrackingUserID++);
		addUser(oUser);
		return oUser;
	}

	private JsonObject registerForSite(Req r)
	{
		if (!r.p("sUserName").equalsIgnoreCase(r.p("sRetypeUserName")) || !r.p("sPassword").equals(r.p("sRetypePassword")))
			return status(false, "The user names or the passwords do not match.");
		String sError = newUserError(r.p("sUserName"), r.p("sPassword"), r.p("sEmail"), r.p("sCountry"), r.p("sStateOrProvince"),
				r.p("sBusinessPostalCode"), false);
		if (sError != null)
			return status(false, sError);
		return userAnswer(createUser(r.p("sUserName"), r.p("sPassword"), r.p("sEmail"), r.p("sFirstName"), r.p("sLastName"),
				r.p("sCompanyName"), r.p("sPhysicalAddress"), r.p("sCity"), r.p("sStateOrProvince"), r.p("sBusinessPostalCode"),
				r.p("sCountry"), r.p("sListedPhoneNumber")));
	}

	/** Registrations/Registration/RegisterNewUser: the model sent back with Success and Message. */
	private JsonObject registerNewUser(JsonObject m)
	{
		JsonObject o = m.deepCopy();
		o.addProperty("Password", "");
		String sError = newUserError(strCI(m, "Username"), strCI(m, "Password"), strCI(m, "Email"), strCI(m, "Country"), strCI(m, "State"),
				strCI(m, "PostalCode"), "true".equalsIgnoreCase(strCI(m, "StateTyped")));
		if (sError == null)
			createUser(strCI(m, "Username"), strCI(m, "Password"), strCI(m, "Email"), strCI(m, "FirstName"), strCI(m, "LastName"),
					strCI(m, "CompanyName"), strCI(m, "Address1"), strCI(m, "City"), strCI(m, "State"), strCI(m, "PostalCode"),
					strCI(m, "Country"), strCI(m, "Phone"));
		o.addProperty("Success", sError == null);
		o.addProperty("Message", sError == null ? "" : sError);
		return o;
	}

	/** Registrations/Registration/search: the users matching the filter list, as registration models. */
	private JsonArray registrationSearch(JsonObject oSearch)
	{
		JsonArray a = new JsonArray();
		for (JsonObject oUser : lUsers)
		{
			if (!filterMatches(oUser, oSearch))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("Success", true);
			o.addProperty("Message", "");
			o.addProperty("appname", "");
			o.addProperty("CentralTrackingUserID", num(oUser, "trackingId"));
			o.addProperty("CentralUserAuthid", num(oUser, "id"));
			o.addProperty("CRMID", num(oUser, "crmId"));
			o.addProperty("MachineryTrackingUserId", num(oUser, "trackingId"));
			o.addProperty("TractorHouseTrackingUserId", num(oUser, "trackingId"));
			o.addProperty("TruckTrackingUserId", num(oUser, "trackingId"));
			o.addProperty("Username", str(oUser, "username"));
			o.addProperty("Password", "");
			o.addProperty("Email", str(oUser, "email"));
			o.addProperty("CheckSum", "");
			a.add(o);
		}
		return a;
	}

	/**
	 * Applies a search body's FilterList (Field / Operator Equals or Contains / Argument, keys in
	 * any case) to a record, joined by its AndOr (And unless it says Or). Passwords compare exactly.
	 */
	private static boolean filterMatches(JsonObject oRecord, JsonObject oSearch)
	{
		JsonArray aFilters = oSearch.has("FilterList") && oSearch.get("FilterList").isJsonArray() ? oSearch.getAsJsonArray("FilterList") : new JsonArray();
		boolean bOr = "or".equalsIgnoreCase(strCI(oSearch, "AndOr"));
		boolean bResult = !bOr;
		for (JsonElement e : aFilters)
		{
			JsonObject oFilter = e.getAsJsonObject();
			String sField = strCI(oFilter, "Field");
			String sArgument = strCI(oFilter, "Argument");
			String sValue = strCI(oRecord, sField);
			boolean bMatch = strCI(oFilter, "Operator").equalsIgnoreCase("Contains")
					? sValue.toLowerCase(Locale.US).contains(sArgument.toLowerCase(Locale.US))
					: sField.equalsIgnoreCase("Password") ? sValue.equals(sArgument) : sValue.equalsIgnoreCase(sArgument);
			bResult = bOr ? bResult || bMatch : bResult && bMatch;
		}
		return aFilters.size() > 0 && bResult;
	}

	//////////////////////////////// send a message, leads ////////////////////////////////

	Answer sendAMessage(String sTail, Req r)
	{
		Matcher oSubject = Pattern.compile("v1/message/subject/attachment/(\\d+)").matcher(sTail);
		if (sTail.equals("v1/pubcontact"))
		{
			JsonObject oUser = userByHash(r.p("userhash"));
			JsonObject o = status(true, "");
			o.addProperty("ContactID", oUser == null ? 0 : num(oUser, "id"));
			String[][] arFields = { { "FirstName", "firstName" }, { "LastName", "lastName" }, { "Company", "company" }, { "Address1", "address1" },
					{ "Address2", "address2" }, { "City", "city" }, { "State", "state" }, { "PostalCode", "postalCode" }, { "Country", "country" },
					{ "Phone", "phone" }, { "Fax", "fax" }, { "Email", "email" } };
			for (String[] arField : arFields)
				o.addProperty(arField[0], oUser == null ? "" : str(oUser, arField[1]));
			return Answer.json(o);
		}
		if (oSubject.matches())
		{
			JsonObject l = listingByID(Integer.parseInt(oSubject.group(1)));
			JsonObject o = status(l != null, l != null ? "" : "The attachment could not be found.");
			o.addProperty("subject", l == null ? "" : (num(l, "year") + " " + str(l, "manufacturer") + " " + str(l, "model")).trim());
			return Answer.json(o);
		}
		if (sTail.matches("v2/[^/]+/message"))
		{
			JsonObject oMessage = r.bodyJSON().isJsonObject() ? r.bodyJSON().getAsJsonObject() : new JsonObject();
			JsonObject oUser = userByHash(strCI(oMessage, "userHash"));
			JsonObject o = storeMessage(oUser == null ? 0 : num(oUser, "id"), "message", oMessage);
			return Answer.json(o);
		}
		return notFound(r);
	}

	private JsonObject saveLead(JsonObject oLead)
	{
		JsonObject o = new JsonObject();
		String sReferenceType = strCI(oLead, "ReferenceType");
		if (!valid(strCI(oLead, "SenderEmail")))
			o.addProperty("Message", "The sender's e-mail address is required.");
		else if ((sReferenceType.equalsIgnoreCase("Listings") || sReferenceType.equalsIgnoreCase("Attachments"))
				&& listingByID(toInt(strCI(oLead, "ReferenceID"))) == null)
			o.addProperty("Message", "The listing " + strCI(oLead, "ReferenceID") + " could not be found.");
		else
			return storeMessage(toInt(strCI(oLead, "userAuthID")), "lead", oLead);
		o.addProperty("Success", false);
		o.addProperty("ID", 0);
		return o;
	}

	private JsonObject storeMessage(int nUserID, String sKind, JsonObject oMessage)
	{
		JsonObject oStored = oMessage.deepCopy();
		oStored.addProperty("kind", sKind);
		oStored.addProperty("id", nNextMessageID);
		mSentMessages.computeIfAbsent(userByID(nUserID) == null ? 0 : nUserID, k -> new ArrayList<>()).add(oStored);
		JsonObject o = new JsonObject();
		o.addProperty("Success", true);
		o.addProperty("Message", "");
		o.addProperty("ID", nNextMessageID++);
		return o;
	}

	List<JsonObject> sentMessages(int nUserID)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : mSentMessages.getOrDefault(nUserID, Collections.emptyList()))
			l.add(o.deepCopy());
		return l;
	}

	//////////////////////////////// web API paths ////////////////////////////////

	Answer webApi(String sPath, Req r)
	{
		JsonObject oBody = r.bodyJSON().isJsonObject() ? r.bodyJSON().getAsJsonObject() : new JsonObject();
		Matcher oVersion = Pattern.compile(".*/applicationversion/(\\d+)").matcher(sPath);
		if (sPath.endsWith("/applicationversion/search"))
			return Answer.json(appVersionSearch(oBody));
		if (oVersion.matches())
			return Answer.json(appVersion(Integer.parseInt(oVersion.group(1))));
		if (sPath.endsWith("/registration/search"))
			return Answer.json(registrationSearch(oBody));
		if (sPath.endsWith("/registration/registernewuser"))
			return Answer.json(registerNewUser(oBody));
		if (sPath.endsWith("/lead/save"))
			return Answer.json(saveLead(oBody));
		if (sPath.endsWith("/countries"))
			return Answer.json(countries(r.p("Status")));
		if (sPath.endsWith("/language"))
			return Answer.json(languages());
		if (sPath.endsWith("/phonenumber/search"))
			return Answer.json(phoneNumberSearch(oBody));
		if (sPath.endsWith("/phonenumber/getone"))
			return Answer.json(phoneNumber(toInt(r.p("Id"))));
		if (sPath.endsWith("/customtargetingkey"))
			return Answer.json(targetingKeys(r.p("domain")));
		if (sPath.endsWith("/adunit/getadunit"))
			return Answer.json(adUnit(r));
		if (sPath.endsWith("/universallink/validate"))
			return Answer.json(universalLink(strCI(oBody, "url")));
		return notFound(r);
	}

	private JsonArray appVersionSearch(JsonObject oSearch)
	{
		JsonArray a = new JsonArray();
		for (JsonObject oVersion : objects(oFile, "appVersions"))
		{
			JsonObject oRecord = new JsonObject();
			oRecord.addProperty("applicationname", str(oVersion, "applicationName"));
			oRecord.addProperty("platform", str(oVersion, "platform"));
			oRecord.addProperty("applicationversion", str(oVersion, "version"));
			if (filterMatches(oRecord, oSearch))
				a.add(num(oVersion, "id"));
		}
		return a;
	}

	private JsonObject appVersion(int nID)
	{
		for (JsonObject oVersion : objects(oFile, "appVersions"))
		{
			if (num(oVersion, "id") != nID)
				continue;
			JsonObject oOS = oVersion.getAsJsonObject("os"), oApp = oVersion.getAsJsonObject("app");
			JsonObject o = new JsonObject();
			o.addProperty("Success", true);
			o.addProperty("Message", "");
			o.addProperty("ApplicationVersionID", nID);
			o.addProperty("ApplicationVersion", str(oVersion, "version"));
			o.addProperty("APIVersion", str(oVersion, "apiVersion"));
			JsonObject oOSVersion = new JsonObject();
			oOSVersion.addProperty("OSVersionID", num(oOS, "id"));
			oOSVersion.addProperty("Platform", str(oOS, "platform"));
			oOSVersion.addProperty("OSVersion", str(oOS, "version"));
			o.add("oOSVersion", oOSVersion);
			JsonObject oMobileApplication = new JsonObject();
			oMobileApplication.addProperty("MobileApplicationID", num(oApp, "id"));
			oMobileApplication.addProperty("ApplicationName", str(oApp, "name"));
			oMobileApplication.addProperty("Status", str(oApp, "status"));
			o.add("oMobileApplication", oMobileApplication);
			o.addProperty("MobileApplicationeStatus", str(oVersion, "status"));
			return o;
		}
		JsonObject o = new JsonObject();
		o.addProperty("Success", false);
		o.addProperty("Message", "Unknown application version " + nID);
		return o;
	}

	private JsonObject countryStateLists()
	{
		JsonArray aCountries = new JsonArray(), aStates = new JsonArray();
		for (JsonObject oCountry : objects(oFile, "countries"))
		{
			if (!bool(oCountry, "active"))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("nCountryID", num(oCountry, "id"));
			o.addProperty("sName", str(oCountry, "name"));
			o.addProperty("bPostalCodeRequired", bool(oCountry, "postalCodeRequired"));
			o.addProperty("bIsStateRequired", bool(oCountry, "stateRequired"));
			aCountries.add(o);
		}
		for (JsonObject oState : objects(oFile, "states"))
		{
			JsonObject o = new JsonObject();
			o.addProperty("nStateID", num(oState, "id"));
			o.addProperty("sName", str(oState, "name"));
			o.addProperty("sStateCode", str(oState, "code"));
			o.addProperty("nCountryID", num(oState, "country"));
			o.addProperty("sCountry", str(countryByID(num(oState, "country")), "name"));
			aStates.add(o);
		}
		JsonObject o = status(true, "");
		o.add("lCountryList", aCountries);
		o.add("lStateList", aStates);
		return o;
	}

	private JsonArray countries(String sStatus)
	{
		JsonArray a = new JsonArray();
		for (JsonObject oCountry : objects(oFile, "countries"))
		{
			if (sStatus.equalsIgnoreCase("ACTIVE") && !bool(oCountry, "active"))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("ISOCountryAbbreviation", str(oCountry, "iso"));
			o.addProperty("CountryID", num(oCountry, "id"));
			o.addProperty("Name", str(oCountry, "name"));
			o.addProperty("Success", true);
			a.add(o);
		}
		return a;
	}

	private JsonObject searchCityAirport(String sQuery)
	{
		String sText = sQuery.toLowerCase(Locale.US).trim();
		JsonArray a = new JsonArray();
		for (JsonObject oPlace : objects(oFile, "cityAirports"))
		{
			String sAll = (str(oPlace, "city") + " " + str(oPlace, "code") + " " + str(oPlace, "name")).toLowerCase(Locale.US);
			if (sText.isEmpty() || !sAll.contains(sText) || a.size() >= 50)
				continue;
			JsonObject o = new JsonObject();
			boolean bAirport = oPlace.has("code");
			o.addProperty("bHasCoordinates", bAirport);
			o.addProperty("sCity", str(oPlace, "city"));
			o.addProperty("sState", str(oPlace, "state"));
			o.addProperty("sAirportCode", str(oPlace, "code"));
			o.addProperty("sAirportName", str(oPlace, "name"));
			o.addProperty("sLat", bAirport ? str(oPlace, "lat") : "");
			o.addProperty("sLong", bAirport ? str(oPlace, "lng") : "");
			a.add(o);
		}
		JsonObject o = status(true, "");
		o.add("lstReturn", a);
		return o;
	}

	private JsonObject quickFind(String sCode)
	{
		JsonObject l = null;
		for (JsonObject oListing : lListings)
			if (valid(sCode) && sCode.trim().equalsIgnoreCase(str(oListing, "quickFind")))
				l = oListing;
		JsonObject o = status(l != null, l != null ? "" : "Invalid Quick Find Code");
		o.addProperty("nBaseCategoryId", l == null ? 0 : num(l, "root"));
		o.addProperty("nObjectHistoryId", l == null ? 0 : num(l, "id"));
		o.addProperty("sIndustry", l == null ? "" : str(l, "industry"));
		o.addProperty("sDesktopSite", l == null ? "" : website(l));
		o.addProperty("sManu", l == null ? "" : str(l, "manufacturer"));
		o.addProperty("sModel", l == null ? "" : str(l, "model"));
		o.addProperty("bUnViewable", l != null && !bool(l, "viewable"));
		o.addProperty("bIsAttachment", l != null && str(l, "type").equals("attachment"));
		return o;
	}

	private JsonArray languages()
	{
		JsonArray a = new JsonArray();
		for (JsonObject oLanguage : objects(oFile, "languages"))
		{
			JsonObject o = new JsonObject();
			o.addProperty("LanguageID", num(oLanguage, "id"));
			o.addProperty("LanguageName", str(oLanguage, "name"));
			o.addProperty("LocalTranslatedName", str(oLanguage, "localName"));
			a.add(o);
		}
		return a;
	}

	/** Ids of the call-stats numbers containing the phone's digits (SMS-enabled ones when asked). */
	private JsonArray phoneNumberSearch(JsonObject oSearch)
	{
		String sDigits = "";
		boolean bSMSOnly = false;
		JsonArray aFilters = oSearch.has("FilterList") ? oSearch.getAsJsonArray("FilterList") : new JsonArray();
		for (JsonElement e : aFilters)
		{
			if (strCI(e.getAsJsonObject(), "Field").equalsIgnoreCase("PhoneNumber"))
				sDigits = strCI(e.getAsJsonObject(), "Argument").replaceAll("\\D", "");
			if (strCI(e.getAsJsonObject(), "Field").equalsIgnoreCase("IsSMSEnabled"))
				bSMSOnly = strCI(e.getAsJsonObject(), "Argument").equalsIgnoreCase("true");
		}
		JsonArray a = new JsonArray();
		for (JsonObject oNumber : objects(oFile, "phoneNumbers"))
			if (!sDigits.isEmpty() && str(oNumber, "phoneNumber").contains(sDigits) && (!bSMSOnly || bool(oNumber, "sms")))
				a.add(num(oNumber, "id"));
		return a;
	}

	private JsonObject phoneNumber(int nID)
	{
		JsonObject o = new JsonObject();
		for (JsonObject oNumber : objects(oFile, "phoneNumbers"))
		{
			if (num(oNumber, "id") == nID)
			{
				o.addProperty("Id", nID);
				o.addProperty("PhoneNumber", str(oNumber, "phoneNumber"));
				o.addProperty("DisplayNumber", str(oNumber, "displayNumber"));
				o.addProperty("Success", true);
				return o;
			}
		}
		o.addProperty("Success", false);
		o.addProperty("Message", "Unknown phone number " + nID);
		return o;
	}

	private JsonArray targetingKeys(String sDomain)
	{
		JsonArray a = new JsonArray();
		for (JsonObject oKey : objects(oFile, "targetingKeys"))
		{
			if (!str(oKey, "domain").equalsIgnoreCase(sDomain))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("ID", num(oKey, "id"));
			o.addProperty("DisplayName", str(oKey, "displayName"));
			o.addProperty("Name", str(oKey, "name"));
			o.addProperty("Status", str(oKey, "status"));
			o.addProperty("Type", str(oKey, "type"));
			a.add(o);
		}
		return a;
	}

	private JsonObject adUnit(Req r)
	{
		JsonObject o = new JsonObject();
		for (JsonObject oUnit : objects(oFile, "adUnits"))
		{
			if (!str(oUnit, "adGroup").equalsIgnoreCase(r.p("adGroup")) || num(oUnit, "siteId") != toInt(r.p("adSiteID"))
					|| !str(oUnit, "domain").equalsIgnoreCase(r.p("domainName")))
				continue;
			String sBase = r.p("eBaseCategory").toLowerCase(Locale.US);
			o.addProperty("adGroup", str(oUnit, "adGroup"));
			o.addProperty("adSiteID", str(oUnit, "siteId"));
			o.addProperty("AdUnitCode", str(oUnit, "code"));
			o.addProperty("ID", num(oUnit, "id"));
			o.addProperty("Name", str(oUnit, "name"));
			o.addProperty("Status", str(oUnit, "status"));
			o.addProperty("Checksum", "");
			o.addProperty("Success", true);
			o.addProperty("eBaseCategory", BASE_NAMES.containsKey(sBase) ? BASE_NAMES.get(sBase) : toInt(sBase));
			o.addProperty("categoryID", toInt(r.p("categoryID")));
			return o;
		}
		o.addProperty("Success", false);
		o.addProperty("Message", "No ad unit for " + r.p("adGroup") + " on " + r.p("domainName"));
		return o;
	}

	/**
	 * Validates a link of the site: / (Home), /listing/<id> (Detail),
	 * /listings/<base slug>[/<event slug>]?category=&manufacturer=&model=&modelgroup=&yearfrom=&yearto=&pricefrom=&priceto=&country=&state=
	 * (List) and /categories/<base slug>/<category id> (DrillDown).
	 */
	private JsonObject universalLink(String sURL)
	{
		String s = sURL.trim();
		String sHost = oConfig.get("siteHost").getAsString();
		int nScheme = s.indexOf("://");
		if (nScheme >= 0)
		{
			int nSlash = s.indexOf('/', nScheme + 3);
			String sLinkHost = (nSlash < 0 ? s.substring(nScheme + 3) : s.substring(nScheme + 3, nSlash)).toLowerCase(Locale.US).replaceAll(":\\d+$", "");
			if (!sLinkHost.equals(sHost) && !sLinkHost.endsWith("." + sHost))
				return linkAnswer(null, "The link is not a link of " + sHost + ".", null);
			s = nSlash < 0 ? "/" : s.substring(nSlash);
		}
		s = s.split("#")[0];
		Map<String, String> mQuery = ReplacementApi.parseQuery(s.contains("?") ? s.substring(s.indexOf('?') + 1) : "", true);
		List<String> lParts = new ArrayList<>();
		for (String sPart : (s.contains("?") ? s.substring(0, s.indexOf('?')) : s).toLowerCase(Locale.US).split("/"))
			if (!sPart.isEmpty())
				lParts.add(ReplacementApi.decode(sPart, true));

		JsonObject oValues = new JsonObject();
		if (lParts.isEmpty())
			return linkAnswer("Home", "", oValues);
		String sKind = lParts.get(0);
		if (sKind.equals("listing") && lParts.size() >= 2)
		{
			JsonObject l = listingByID(toInt(lParts.get(1)));
			if (l == null || !bool(l, "viewable"))
				return linkAnswer(null, "The listing " + lParts.get(1) + " is not available.", null);
			oValues.addProperty("sId", num(l, "id"));
			oValues.addProperty("sBaseCategoryID", num(l, "root"));
			oValues.addProperty("sBaseCategoryName", BASE_SLUGS.get(num(l, "root")));
			oValues.addProperty("sCategoryID", num(l, "category"));
			oValues.addProperty("sCategoryName", str(mCategories.get(num(l, "category")), "name"));
			oValues.addProperty("sManufacturer", str(l, "manufacturer"));
			oValues.addProperty("sModel", str(l, "model"));
			oValues.addProperty("sEventType", eventSlug(str(l, "event")));
			return linkAnswer("Detail", "", oValues);
		}
		int nBase = -1;
		for (Map.Entry<Integer, String> oSlug : BASE_SLUGS.entrySet())
			if (lParts.size() >= 2 && oSlug.getValue().equals(lParts.get(1)) && nBase < 0)
				nBase = oSlug.getKey();
		if (nBase < 0 || !(sKind.equals("listings") || sKind.equals("categories")))
			return linkAnswer(null, "The link " + sURL + " is not a link the app can open.", null);
		oValues.addProperty("sBaseCategoryID", nBase);
		oValues.addProperty("sBaseCategoryName", lParts.get(1));
		if (sKind.equals("categories"))
		{
			int nCategory = lParts.size() >= 3 ? toInt(lParts.get(2)) : 0;
			if (nBase != OTHER_ITEMS && (!mCategories.containsKey(nCategory) || !inCategory(nCategory, nBase)))
				return linkAnswer(null, "The category " + (lParts.size() >= 3 ? lParts.get(2) : "") + " is not a category of " + lParts.get(1) + ".", null);
			oValues.addProperty("sCategoryID", nCategory);
			oValues.addProperty("sCategoryName", str(mCategories.get(nCategory), "name"));
			oValues.addProperty("sEventType", "for-sale");
			return linkAnswer("DrillDown", "", oValues);
		}
		oValues.addProperty("sEventType", lParts.size() >= 3 ? lParts.get(2) : "for-sale");
		int nCategory = toInt(mQuery.getOrDefault("category", ""));
		if (nCategory > 0 && (!mCategories.containsKey(nCategory) || !inCategory(nCategory, nBase)))
			return linkAnswer(null, "The category " + nCategory + " is not a category of " + lParts.get(1) + ".", null);
		if (nCategory > 0)
		{
			oValues.addProperty("sCategoryID", nCategory);
			oValues.addProperty("sCategoryName", str(mCategories.get(nCategory), "name"));
		}
		String[][] arKeys = { { "manufacturer", "sManufacturer" }, { "model", "sModel" }, { "yearfrom", "sYearFrom" }, { "yearto", "sYearTo" },
				{ "pricefrom", "PRICEFROM" }, { "priceto", "PRICETO" }, { "country", "sCountry" }, { "state", "sState" } };
		for (String[] arKey : arKeys)
			if (valid(mQuery.get(arKey[0])))
				oValues.addProperty(arKey[1], mQuery.get(arKey[0]));
		return linkAnswer("List", "", oValues);
	}

	private static JsonObject linkAnswer(String sLinkType, String sMessage, JsonObject oValues)
	{
		JsonObject o = new JsonObject();
		o.addProperty("Success", sLinkType != null);
		o.addProperty("Message", sMessage);
		o.addProperty("LinkType", sLinkType == null ? "" : sLinkType);
		if (oValues != null)
			o.add("Values", oValues);
		return o;
	}

	//////////////////////////////// inventory and photos ////////////////////////////////

	private JsonObject inventoryByCategory(Req r)
	{
		JsonObject oUser = userByHash(r.p("sUserAuthIDHash"));
		if (oUser == null)
			return status(false, "Please sign in to manage the inventory.");
		String sIndustry = industryOf(r.p("sIndustry"));
		JsonArray aRows = new JsonArray();
		for (JsonObject l : lListings)
		{
			if (num(l, "crmId") != num(oUser, "crmId") || (!sIndustry.isEmpty() && !str(l, "industry").equals(sIndustry))
					|| !inCategoryNamed(num(l, "category"), r.p("sCategoryName")))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("sModel", str(l, "model"));
			o.addProperty("sCategory", str(mCategories.get(num(l, "category")), "name"));
			o.addProperty("sManufacturer", str(l, "manufacturer"));
			o.addProperty("sEquipmentType", str(mCategories.get(num(l, "root")), "name"));
			o.addProperty("sPrice", str(l, "price"));
			o.addProperty("sYear", String.valueOf(num(l, "year")));
			o.addProperty("sEditFormURL", sBaseURL + "/inventory/edit/" + str(l, "guid"));
			o.addProperty("sPhotoUploadURL", sBaseURL + "/photoupload");
			JsonArray aThumbs = photos(l, "thumb");
			o.addProperty("sThumbnail", aThumbs.size() > 0 ? aThumbs.get(0).getAsJsonObject().get("sPicture").getAsString() : "");
			o.addProperty("sEquipmentGUID", str(l, "guid"));
			o.addProperty("sSerialNumber", str(l, "serial"));
			o.addProperty("sStockNumber", str(l, "stock"));
			aRows.add(o);
		}
		JsonObject o = status(true, "");
		o.addProperty("bHasEditRights", bool(oUser, "editRights"));
		o.addProperty("sNewEquipmentFormURL", sBaseURL + "/inventory/new?crmid=" + num(oUser, "crmId"));
		o.add("lInventoryListings", aRows);
		return o;
	}

	/** The listing given by id or equipment GUID, when the user of the hash may edit it; else null. */
	private JsonObject editableListing(JsonObject oUser, String sListing)
	{
		JsonObject l = listingByID(toInt(sListing));
		for (JsonObject oListing : lListings)
			if (str(oListing, "guid").equalsIgnoreCase(sListing))
				l = oListing;
		return l != null && oUser != null && bool(oUser, "editRights") && num(oUser, "crmId") == num(l, "crmId") ? l : null;
	}

	private JsonObject deletePhoto(Req r)
	{
		JsonObject l = editableListing(userByHash(r.p("sUserAuthIDHash")), r.p("nListingID"));
		if (l == null)
			return status(false, "You may not edit the listing " + r.p("nListingID") + ".");
		// the app names a photo by the file name of its picture, "<id>_<size>.png"
		String sPhoto = r.p("sPhotoID").replaceAll("_(fullsize|thumb)\\.png$", "");
		for (int i = 0; i < l.getAsJsonArray("photoNames").size(); i++)
		{
			if (l.getAsJsonArray("photoNames").get(i).getAsString().equalsIgnoreCase(sPhoto))
			{
				l.getAsJsonArray("photoNames").remove(i);
				return status(true, "");
			}
		}
		return status(false, "The photo " + r.p("sPhotoID") + " is not a photo of this listing.");
	}

	/**
	 * Photo upload: GetKey=true hands out an upload key for the equipment GUID; the chunks are
	 * appended to it, and the one sent with Complete=true is answered with the new photo id, bare.
	 */
	Answer photoUpload(Req r)
	{
		if (r.p("GetKey").equalsIgnoreCase("true"))
		{
			JsonObject l = null;
			for (JsonObject oListing : lListings)
				if (str(oListing, "guid").equalsIgnoreCase(r.p("ID")))
					l = oListing;
			if (l == null)
				return Answer.text(404, "");
			String sKey = UUID.randomUUID().toString();
			mUploads.put(sKey, new Object[] { str(l, "guid"), new ByteArrayOutputStream() });
			return Answer.text(200, sKey);
		}
		Object[] arUpload = mUploads.get(r.p("Key"));
		if (arUpload == null || !((String) arUpload[0]).equalsIgnoreCase(r.p("ID")))
			return Answer.text(404, "");
		((ByteArrayOutputStream) arUpload[1]).writeBytes(r.body);
		if (!r.p("Complete").equalsIgnoreCase("true"))
			return Answer.text(200, "Success");
		mUploads.remove(r.p("Key"));
		String sPhoto = "u" + nNextPhotoID++;
		mUploadedPhotos.put(sPhoto, ((ByteArrayOutputStream) arUpload[1]).toByteArray());
		mUploadedPhotoGUIDs.put(sPhoto, (String) arUpload[0]);
		return Answer.text(200, sPhoto);
	}

	private JsonObject addListingPhoto(Req r)
	{
		JsonObject l = editableListing(userByHash(r.p("sUserAuthIDHash")), r.p("nListingID"));
		String sPhoto = r.p("sPhotoID");
		if (l == null)
			return status(false, "You may not edit the listing " + r.p("nListingID") + ".");
		if (!str(l, "guid").equalsIgnoreCase(mUploadedPhotoGUIDs.get(sPhoto)))
			return status(false, "The photo " + sPhoto + " was not uploaded for this listing.");
		if (!l.getAsJsonArray("photoNames").contains(new JsonPrimitive(sPhoto)))
			l.getAsJsonArray("photoNames").add(sPhoto);
		return status(true, "");
	}

	byte[] uploadedPhoto(String sPhoto)
	{
		return mUploadedPhotos.get(sPhoto);
	}

	/** The edit and new-equipment form pages the inventory rows point to. */
	Answer inventoryPage(String sPage, Req r)
	{
		if (sPage.startsWith("edit/"))
		{
			for (JsonObject l : lListings)
			{
				if (!str(l, "guid").equalsIgnoreCase(sPage.substring("edit/".length())))
					continue;
				StringBuilder sb = new StringBuilder("<html><body><h1>" + num(l, "year") + " " + html(str(l, "manufacturer")) + " " + html(str(l, "model"))
						+ "</h1><p>Stock " + html(str(l, "stock")) + ", serial " + html(str(l, "serial")) + ", price " + html(str(l, "price")) + "</p>");
				for (JsonElement e : photos(l, "thumb"))
					sb.append("<img src=\"").append(e.getAsJsonObject().get("sPicture").getAsString()).append("\">");
				return Answer.html(sb.append("</body></html>").toString());
			}
		}
		if (sPage.equals("new"))
			return Answer.html("<html><body><h1>New listing for " + html(str(mDealers.get(toInt(r.p("crmid"))), "name")) + "</h1></body></html>");
		return notFound(r);
	}

	//////////////////////////////// helpers ////////////////////////////////

	static JsonObject status(boolean bSuccess, String sMessage)
	{
		JsonObject o = new JsonObject();
		o.addProperty("bSuccess", bSuccess);
		o.addProperty("sMessage", sMessage);
		return o;
	}

	private static JsonObject returnMessage(boolean bSuccess, String sMessage)
	{
		JsonObject o = status(bSuccess, sMessage);
		o.addProperty("nUserAuthID", 0);
		o.addProperty("sUserAuthIDHash", "");
		o.addProperty("sUserDisplayName", "");
		o.addProperty("sRedirectURL", "");
		return o;
	}

	private static Answer notFound(Req r)
	{
		return Answer.json(404, status(false, "The replacement API has no answer for " + r.sPath));
	}

	private JsonObject listingByID(int nID)
	{
		for (JsonObject l : lListings)
			if (num(l, "id") == nID)
				return l;
		return null;
	}

	private JsonArray photos(JsonObject l, String sSize)
	{
		JsonArray a = new JsonArray();
		for (JsonElement e : l.getAsJsonArray("photoNames"))
		{
			JsonObject o = new JsonObject();
			o.addProperty("sPicture", sBaseURL + "/images/" + e.getAsString() + "_" + sSize + ".png");
			a.add(o);
		}
		return a;
	}

	/** The category's spec groups (on the listing's category or its base category) naming the specs the details table shows. */
	private JsonArray specGroups(JsonObject l)
	{
		JsonArray a = new JsonArray();
		for (JsonObject oGroup : objects(oFile, "specGroups"))
		{
			if (num(oGroup, "category") != num(l, "category") && num(oGroup, "category") != num(l, "root"))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("CategoryID", num(oGroup, "category"));
			o.addProperty("GroupName", str(oGroup, "name"));
			o.addProperty("GroupType", "Specs");
			o.addProperty("SpecGroupID", num(oGroup, "id"));
			o.addProperty("GroupSortID", num(oGroup, "sort"));
			JsonArray aSpecs = new JsonArray();
			for (JsonElement e : oGroup.getAsJsonArray("fields"))
			{
				JsonObject oSpec = new JsonObject();
				oSpec.addProperty("CategoryID", String.valueOf(num(oGroup, "category")));
				oSpec.addProperty("SpecField", e.getAsString());
				aSpecs.add(oSpec);
			}
			o.add("Specs", aSpecs);
			a.add(o);
		}
		return a;
	}

	/** "videos" placeholder videos per listing: an MP4 (served under /videos/) with a thumbnail image. */
	private JsonArray videos(JsonObject l)
	{
		JsonArray a = new JsonArray();
		for (int i = 0; i < num(l, "videos"); i++)
		{
			String sName = "v" + num(l, "id") + (char) ('a' + i);
			JsonObject o = new JsonObject();
			o.addProperty("sID", sName);
			o.addProperty("sHLSURL", "");
			o.addProperty("sMP4URL", sBaseURL + "/videos/" + sName + ".mp4");
			o.addProperty("sSSURL", "");
			o.addProperty("sThumb", sBaseURL + "/images/" + sName + "_thumb.png");
			a.add(o);
		}
		return a;
	}

	/** "widgets" as [title, link] pairs, each with a placeholder badge image. */
	private JsonArray widgets(JsonObject l)
	{
		JsonArray a = new JsonArray();
		JsonArray aWidgets = l.has("widgets") ? l.getAsJsonArray("widgets") : new JsonArray();
		for (int i = 0; i < aWidgets.size(); i++)
		{
			JsonObject o = new JsonObject();
			o.addProperty("sTitle", aWidgets.get(i).getAsJsonArray().get(0).getAsString());
			o.addProperty("sWidgetURL", aWidgets.get(i).getAsJsonArray().get(1).getAsString());
			o.addProperty("sImageURL", sBaseURL + "/images/w" + num(l, "id") + (char) ('a' + i) + "_thumb.png");
			a.add(o);
		}
		return a;
	}

	private String website(JsonObject l)
	{
		return "https://www." + oConfig.get("siteHost").getAsString() + "/listing/" + num(l, "id");
	}

	private static void addRates(JsonObject o, JsonObject l)
	{
		JsonObject oRates = l.has("rates") ? l.getAsJsonObject("rates") : new JsonObject();
		for (String sKey : RATE_KEYS)
			o.addProperty(sKey, str(oRates, sKey));
	}

	private static void addDetail(JsonArray a, String sName, String sValue)
	{
		if (!valid(sValue))
			return;
		JsonObject o = new JsonObject();
		o.addProperty("sDetailName", sName);
		o.addProperty("sDetailValue", sValue);
		a.add(o);
	}

	private static String eventSlug(String sEvent)
	{
		return sEvent.equals("ForSale") ? "for-sale" : sEvent.equals("ForRent") ? "for-rent" : sEvent.equals("Lease") ? "for-lease" : sEvent.toLowerCase(Locale.US);
	}

	private boolean inCategory(int nCategory, int nAncestor)
	{
		for (JsonObject c = mCategories.get(nCategory); c != null; c = mCategories.get(num(c, "parent")))
			if (num(c, "id") == nAncestor)
				return true;
		return false;
	}

	private boolean inCategoryNamed(int nCategory, String sName)
	{
		for (JsonObject c = mCategories.get(nCategory); c != null; c = mCategories.get(num(c, "parent")))
			if (!valid(sName) || str(c, "name").equalsIgnoreCase(sName))
				return true;
		return false;
	}

	private Set<Integer> dealerScope(String sCRMID, String sGroupName)
	{
		if (toInt(sCRMID) > 0)
			return Collections.singleton(toInt(sCRMID));
		if (!valid(sGroupName))
			return null;
		Set<Integer> lDealers = new HashSet<>();
		for (JsonObject oDealer : mDealers.values())
			for (JsonElement e : oDealer.getAsJsonArray("groups"))
				if (e.getAsString().equalsIgnoreCase(sGroupName.trim()))
					lDealers.add(num(oDealer, "crmId"));
		return lDealers;
	}

	private static boolean eventMatches(JsonObject l, String sEvent)
	{
		if (sEvent.isEmpty())
			return true;
		if (sEvent.equals("Auction"))
			return str(l, "event").equals("Auction") || str(l, "price").toLowerCase(Locale.US).contains("auction");
		return str(l, "event").equals(sEvent);
	}

	/** sModelSearchType: 1 starts with, 2 contains, anything else exact. */
	private static boolean modelMatches(String sWanted, String sModel, String sSearchType)
	{
		String sW = sWanted.toLowerCase(Locale.US), sM = sModel.toLowerCase(Locale.US);
		return sW.isEmpty() || (sSearchType.equals("1") ? sM.startsWith(sW) : sSearchType.equals("2") ? sM.contains(sW) : sM.equals(sW));
	}

	private static boolean inRange(double dValue, String sFrom, String sTo)
	{
		return (!valid(sFrom) || Double.isNaN(toDouble(sFrom)) || dValue >= toDouble(sFrom)) && (!valid(sTo) || Double.isNaN(toDouble(sTo)) || dValue <= toDouble(sTo));
	}

	private static boolean priceInRange(JsonObject l, String sFrom, String sTo)
	{
		if (!valid(sFrom) && !valid(sTo))
			return true;
		return price(l) != null && inRange(price(l), sFrom, sTo);
	}

	private static Double price(JsonObject l)
	{
		double d = toDouble(str(l, "price"));
		return Double.isNaN(d) ? null : d;
	}

	private boolean keywordMatches(JsonObject l, String[] arWords)
	{
		String sAll = (num(l, "year") + " " + str(l, "manufacturer") + " " + str(l, "model") + " " + str(l, "modelGroup") + " "
				+ str(l, "description") + " " + str(l, "serial") + " " + str(l, "stock") + " " + str(l, "registration") + " "
				+ str(mCategories.get(num(l, "category")), "name")).toLowerCase(Locale.US);
		for (String sWord : arWords)
			if (!sWord.isEmpty() && !sAll.contains(sWord))
				return false;
		return true;
	}

	/** Search origin: sLatitude/sLongitude, or the place named by sCityAirportCode ("City, ST"). */
	private double[] origin(Map<String, String> c)
	{
		double dLat = toDouble(v(c, "sLatitude")), dLng = toDouble(v(c, "sLongitude"));
		if (!Double.isNaN(dLat) && !Double.isNaN(dLng) && (dLat != 0 || dLng != 0))
			return new double[] { dLat, dLng };
		String[] arPlace = v(c, "sCityAirportCode").split(",");
		for (JsonObject oPlace : objects(oFile, "cityAirports"))
			if (arPlace[0].trim().equalsIgnoreCase(str(oPlace, "city")) && (arPlace.length < 2 || arPlace[1].trim().equalsIgnoreCase(str(oPlace, "state"))))
				return new double[] { dbl(oPlace, "lat"), dbl(oPlace, "lng") };
		return null;
	}

	private static boolean locationMatches(JsonObject l, double[] origin, double dRadius, String sCityAirport)
	{
		if (origin != null && dRadius > 0)
			return miles(origin, l) <= dRadius;
		return !valid(sCityAirport) || sCityAirport.split(",")[0].trim().equalsIgnoreCase(str(l, "city"));
	}

	private static double miles(double[] origin, JsonObject l)
	{
		double dLat1 = Math.toRadians(origin[0]), dLat2 = Math.toRadians(dbl(l, "lat"));
		double dLat = dLat2 - dLat1, dLng = Math.toRadians(dbl(l, "lng") - origin[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(dLat1) * Math.cos(dLat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	private JsonObject country(String sName)
	{
		for (JsonObject oCountry : objects(oFile, "countries"))
			if (str(oCountry, "name").equalsIgnoreCase(sName.trim()) || str(oCountry, "iso").equalsIgnoreCase(sName.trim()))
				return oCountry;
		return null;
	}

	private JsonObject countryByID(int nID)
	{
		for (JsonObject oCountry : objects(oFile, "countries"))
			if (num(oCountry, "id") == nID)
				return oCountry;
		return null;
	}

	private String stateName(String sCode)
	{
		for (JsonObject oState : objects(oFile, "states"))
			if (str(oState, "code").equalsIgnoreCase(sCode))
				return str(oState, "name");
		return "";
	}

	private boolean stateOfCountry(String sState, int nCountryID)
	{
		for (JsonObject oState : objects(oFile, "states"))
			if (num(oState, "country") == nCountryID && (str(oState, "code").equalsIgnoreCase(sState.trim()) || str(oState, "name").equalsIgnoreCase(sState.trim())))
				return true;
		return false;
	}

	private static String fits(JsonObject l, String sKey)
	{
		return l.has("fits") ? str(l.getAsJsonObject("fits"), sKey) : "";
	}

	/** Counts per value (case-insensitive, first spelling kept), sorted by value; empty values skipped. */
	private static Map<String, Integer> countBy(List<JsonObject> lFound, Function<JsonObject, String> oValue)
	{
		Map<String, Integer> mCounts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (JsonObject l : lFound)
			if (!oValue.apply(l).isEmpty())
				mCounts.merge(oValue.apply(l), 1, Integer::sum);
		return mCounts;
	}

	/** Industry formal title of any name the app sends (same substring rules as Industry.GetEnumIndustryByString). */
	static String industryOf(String s)
	{
		if (!valid(s))
			return "";
		s = s.toLowerCase(Locale.US).trim();
		if (s.contains("truck") || s.contains("trk"))
			return "Trucks";
		if (s.contains("trailer") || s.contains("trl"))
			return "Trailer";
		if (s.contains("farm") || s.contains("tractor") || s.contains("th"))
			return "Farm";
		if (s.contains("construction") || s.contains("mat") || s.contains("machinery"))
			return "Construction";
		if (s.contains("attachment") || s.contains("att"))
			return "Attachment";
		if (s.contains("air") || s.contains("controller") || s.contains("cnt"))
			return "Aircraft";
		if (s.contains("cho") || s.contains("charter"))
			return "Charter";
		return "Trucks";
	}

	/** Industries sharing one user auth id (and one watch-list tab). */
	private static String industryGroup(String sIndustry)
	{
		switch (sIndustry)
		{
			case "Trucks":
			case "Trailer":
			case "Attachment":
				return "TRK";
			case "Farm":
				return "THO";
			case "Construction":
				return "MAT";
			case "Aircraft":
			case "Charter":
				return "CNT";
			default:
				return "";
		}
	}

	/** Event type of any name the app sends (EventType.getEventTypeByString); "" means every event. */
	private static String eventOf(String s)
	{
		if (!valid(s))
			return "";
		s = s.toLowerCase(Locale.US);
		return s.contains("sale") ? "ForSale" : s.contains("rent") ? "ForRent" : s.contains("lease") ? "Lease"
				: s.contains("auction") ? "Auction" : s.contains("charter") ? "Charter" : "ForSale";
	}

	private static Map<String, String> map(JsonObject o)
	{
		Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		return m;
	}

	private static Map<String, String> without(Map<String, String> c, String sKey)
	{
		Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		m.putAll(c);
		m.remove(sKey);
		return m;
	}

	/** First of the keys with a real value ("" when none). */
	private static String v(Map<String, String> c, String... arKeys)
	{
		for (String sKey : arKeys)
			if (valid(c.get(sKey)))
				return c.get(sKey).trim();
		return "";
	}

	static boolean valid(String s)
	{
		return s != null && !s.trim().isEmpty() && !s.trim().equalsIgnoreCase("null");
	}

	private static boolean same(String sWanted, String sValue)
	{
		return !valid(sWanted) || sWanted.trim().equalsIgnoreCase(sValue.trim());
	}

	private static int toInt(String s)
	{
		double d = toDouble(s);
		return Double.isNaN(d) ? 0 : (int) d;
	}

	private static double toDouble(String s)
	{
		try
		{
			return valid(s) ? Double.parseDouble(s.trim().replace(",", "")) : Double.NaN;
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	private static List<JsonObject> objects(JsonObject o, String sKey)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(sKey))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static String str(JsonObject o, String sKey)
	{
		return o == null || !o.has(sKey) || o.get(sKey).isJsonNull() ? "" : o.get(sKey).isJsonPrimitive() ? o.get(sKey).getAsString() : o.get(sKey).toString();
	}

	/** str with the key matched in any case (bodies come from org.json and Gson models). */
	private static String strCI(JsonObject o, String sKey)
	{
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getKey().equalsIgnoreCase(sKey))
				return str(o, e.getKey());
		return "";
	}

	private static int num(JsonObject o, String sKey)
	{
		return o == null || !o.has(sKey) || !o.get(sKey).isJsonPrimitive() ? 0 : (int) o.get(sKey).getAsDouble();
	}

	private static double dbl(JsonObject o, String sKey)
	{
		// a listing may leave its location empty ("lat": ""): no distance can be measured to it
		return o == null || !o.has(sKey) ? 0 : toDouble(o.get(sKey).getAsString());
	}

	private static boolean bool(JsonObject o, String sKey)
	{
		return o != null && o.has(sKey) && o.get(sKey).isJsonPrimitive() && o.get(sKey).getAsBoolean();
	}

	private static String html(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String sha256(String s)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
