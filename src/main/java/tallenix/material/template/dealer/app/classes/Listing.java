/*
 * Holds one dealer listing as a serializable bean of public fields and turns those raw string
 * fields into display text for list adapters and detail screens. Most string getters replace a
 * null field with "" and store it back, so the formatting methods can call string methods on the
 * result without null checks. A listing can also stand in as a section header row, built by
 * getHeaderListing. The price helpers combine Android string resources from the passed Context
 * with Utils.getPriceWithCurrency. The rental and lease groups build labeled Price rows only when
 * their combined values are not all the same.
 */
package tallenix.material.template.dealer.app.classes;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.utils.Utils;

public class Listing implements Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps serialized forms compatible only as long as this value
     * stays unchanged.
     */
    private static final long serialVersionUID = 1l;
    /**
     * bCallForPrice and bAuction look for these words inside Price, ignoring case, and
     * getPriceForDisplay returns AUCTION exactly as written.
     */
    public static final String CALL = "Call", AUCTION = "Auction";

    /**
     * A Year of 0 means no year, and getYearForAdapter then yields "".
     */
    public int ListingID, Year, CategoryID;
    /**
     * MainPhotoURL starts as "" while the other strings start null; their getters fill in "" on
     * first read. Price is free text, so a value such as "Call for price" is matched by
     * bCallForPrice.
     */
    public String Manufacturer, Model, ModelGroup, Price, City, State, Country, MainPhotoURL = "", DealerName, eventType, Latitude, Longitude;
    /**
     * Each Min field pairs with the Max field of the same name on the next line, and each pair is
     * formatted by its own rental price method.
     */
    public String DailyMin, WeeklyMin, MonthlyMin, RatePerMileMin, RatePerAcreMin, EngineHourlyRateMin;
    public String DailyMax, WeeklyMax, MonthlyMax, RatePerMileMax, RatePerAcreMax, EngineHourlyRateMax;
    /**
     * These lease fields feed getFormattedLeasePrice and getLeasePrices.
     */
    public String LeasePriceMin, LeasePriceMax, LeaseFrequency, LeaseDownPayment, LeaseDuration;
    public String Lease;

    public boolean OnWatchList, Featured, Certified, isFromBrowser;

    /**
     * Only setbIsHeader and setHeader change this flag; getHeaderListing sets it through
     * setHeader.
     */
    private boolean bIsHeader;
    public String sHeader;

    public Industry eIndustry;
    public ListingType eListingType;
    public List<cWidget> widgets;
    public DoubleClickAdParent doubleClickAdParent;
    public boolean bisBanner;

    public int getListingID() {
        return ListingID;
    }

    public void setListingID(int listingID) {
        ListingID = listingID;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public void setYear(int year) {
        Year = year;
    }

    public boolean isOnWatchList() {return OnWatchList;}

    public void setOnWatchList(boolean onWatchList) {OnWatchList = onWatchList;}

    public boolean isFeatured() {return Featured;}

    public void setFeatured(boolean featured) {Featured = featured;}

    public boolean isCertified() {return Certified;}

    public void setCertified(boolean certified) {Certified = certified;}

    public boolean isbIsHeader() {
        return bIsHeader;
    }

    public void setbIsHeader(boolean bIsHeader) {
        this.bIsHeader = bIsHeader;
    }

    public Industry geteIndustry() {
        return eIndustry;
    }

    public void seteIndustry(Industry eIndustry) {
        this.eIndustry = eIndustry;
    }

    public ListingType geteListingType() {
        return eListingType;
    }

    public void seteListingType(ListingType eListingType) {
        this.eListingType = eListingType;
    }

    /**
     * Creates and keeps an empty list on first call, so items a caller adds to the returned list
     * stay on this listing.
     */
    public List<cWidget> getWidgets() {
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        return widgets;
    }

    public void setWidgets(List<cWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Same lazy creation as getWidgets: the new ad object is stored, so later calls return the
     * same instance.
     */
    public DoubleClickAdParent getDoubleClickAdParent() {
        if (doubleClickAdParent == null)
            doubleClickAdParent = new DoubleClickAdParent();

        return doubleClickAdParent;
    }

    public void setDoubleClickAdParent(DoubleClickAdParent doubleClickAdParent) {
        this.doubleClickAdParent = doubleClickAdParent;
    }

    public boolean isBisBanner() {
        return bisBanner;
    }

    public void setBisBanner(boolean bisBanner) {
        this.bisBanner = bisBanner;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public void setModel(String model) {
        Model = model;
    }

    /**
     * The getter writes "" into the public field, so after any read the field itself is no longer
     * null.
     */
    public String getModelGroup() {
        if (ModelGroup == null)
            ModelGroup = "";
        return ModelGroup;
    }

    public void setModelGroup(String modelGroup) {
        ModelGroup = modelGroup;
    }

    public void setMainPhotoURL(String mainPhotoURL) {
        MainPhotoURL = mainPhotoURL;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setState(String state) {
        State = state;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getDealerName() {
        if (DealerName == null)
            DealerName = "";
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getEventType() {
        if (eventType == null)
            eventType = "";

        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getLatitude() {
        if (Latitude == null)
            Latitude = "";

        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        if (Longitude == null)
            Longitude = "";

        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getsHeader() {
        if (sHeader == null)
            sHeader = "";

        return sHeader;
    }

    public void setsHeader(String sHeader) {
        this.sHeader = sHeader;
    }

    public String getDailyMin() {
        if (DailyMin == null)
            DailyMin = "";
        return DailyMin;
    }

    public void setDailyMin(String dailyMin) {
        DailyMin = dailyMin;
    }

    public String getWeeklyMin() {
        if (WeeklyMin == null)
            WeeklyMin = "";
        return WeeklyMin;
    }

    public void setWeeklyMin(String weeklyMin) {
        WeeklyMin = weeklyMin;
    }

    public String getMonthlyMin() {
        if (MonthlyMin == null)
            MonthlyMin = "";
        return MonthlyMin;
    }

    public void setMonthlyMin(String monthlyMin) {
        MonthlyMin = monthlyMin;
    }

    public String getRatePerMileMin() {
        if (RatePerMileMin == null)
            RatePerMileMin = "";
        return RatePerMileMin;
    }

    public void setRatePerMileMin(String ratePerMileMin) {
        RatePerMileMin = ratePerMileMin;
    }

    public String getRatePerAcreMin() {
        if (RatePerAcreMin == null)
            RatePerAcreMin = "";
        return RatePerAcreMin;
    }

    public void setRatePerAcreMin(String ratePerAcreMin) {
        RatePerAcreMin = ratePerAcreMin;
    }

    public String getEngineHourlyRateMin() {
        if (EngineHourlyRateMin == null)
            EngineHourlyRateMin = "";
        return EngineHourlyRateMin;
    }

    public void setEngineHourlyRateMin(String engineHourlyRateMin) {
        EngineHourlyRateMin = engineHourlyRateMin;
    }

    public String getDailyMax() {
        if (DailyMax == null)
            DailyMax = "";
        return DailyMax;
    }

    public void setDailyMax(String dailyMax) {
        DailyMax = dailyMax;
    }

    public String getWeeklyMax() {
        if (WeeklyMax == null)
            WeeklyMax = "";
        return WeeklyMax;
    }

    public void setWeeklyMax(String weeklyMax) {
        WeeklyMax = weeklyMax;
    }

    public String getMonthlyMax() {
        if (MonthlyMax == null)
            MonthlyMax = "";
        return MonthlyMax;
    }

    public void setMonthlyMax(String monthlyMax) {
        MonthlyMax = monthlyMax;
    }

    public String getRatePerMileMax() {
        if (RatePerMileMax == null)
            RatePerMileMax = "";
        return RatePerMileMax;
    }

    public void setRatePerMileMax(String ratePerMileMax) {
        RatePerMileMax = ratePerMileMax;
    }

    public String getRatePerAcreMax() {
        if (RatePerAcreMax == null)
            RatePerAcreMax = "";
        return RatePerAcreMax;
    }

    public void setRatePerAcreMax(String ratePerAcreMax) {
        RatePerAcreMax = ratePerAcreMax;
    }

    public String getEngineHourlyRateMax() {
        if (EngineHourlyRateMax == null)
            EngineHourlyRateMax = "";
        return EngineHourlyRateMax;
    }

    public void setEngineHourlyRateMax(String engineHourlyRateMax) {
        EngineHourlyRateMax = engineHourlyRateMax;
    }

    public String getLeasePriceMin() {
        if (LeasePriceMin == null)
            LeasePriceMin = "";
        return LeasePriceMin;
    }

    public void setLeasePriceMin(String leasePriceMin) {
        LeasePriceMin = leasePriceMin;
    }

    public String getLeasePriceMax() {
        if (LeasePriceMax == null)
            LeasePriceMax = "";
        return LeasePriceMax;
    }

    public void setLeasePriceMax(String leasePriceMax) {
        LeasePriceMax = leasePriceMax;
    }

    public String getLeaseFrequency() {
        if (LeaseFrequency == null)
            LeaseFrequency = "";
        return LeaseFrequency;
    }

    public void setLeaseFrequency(String leaseFrequency) {
        LeaseFrequency = leaseFrequency;
    }

    public String getLeaseDownPayment() {
        if (LeaseDownPayment == null)
            LeaseDownPayment = "";
        return LeaseDownPayment;
    }

    public void setLeaseDownPayment(String leaseDownPayment) {
        LeaseDownPayment = leaseDownPayment;
    }

    public String getLeaseDuration() {
        if (LeaseDuration == null)
            LeaseDuration = "";
        return LeaseDuration;
    }

    public void setLeaseDuration(String leaseDuration) {
        LeaseDuration = leaseDuration;
    }

    public String getLease() {
        if (Lease == null)
            Lease = "";
        return Lease;
    }

    public void setLease(String lease) {
        Lease = lease;
    }

    /**
     * Builds a header row; every field except the header flag and text stays at its default, e.g.
     * Year 0 and a null eListingType.
     */
    public static Listing getHeaderListing(String header) {
        Listing listing = new Listing();
        listing.setHeader(header);
        return listing;
    }

    /**
     * Sets the flag and the text together; setsHeader alone changes the text without marking the
     * row as a header.
     */
    public void setHeader(String header) {
        bIsHeader = true;
        sHeader = header;
    }

    public boolean isHeader() {
        return isbIsHeader();
    }

    public String getHeader() {
        return getsHeader();
    }

    /**
     * Example: Year 2015, Manufacturer "Alpha", Model "B2" gives "2015 Alpha B2". With Year 0 the
     * leading space is removed by trim, giving "Alpha B2".
     */
    public String getYearMakeModelForAdapter() {
        return (getYearForAdapter() + " " + getMakeModelForAdapter()).trim();
    }

    /**
     * A space is added only when the manufacturer is non-empty: "" and "B2" give "B2", while
     * "Alpha" and "" give "Alpha " with a trailing space. getYearMakeModelForAdapter trims that
     * space away.
     */
    public String getMakeModelForAdapter() {
        String makemodel = "" + getManufacturer();
        makemodel += (makemodel.length() > 0 ? " " : "") + getModel();
        makemodel.trim();
        return makemodel;
    }

    /**
     * Example: City "Austin", State "TX", Country "USA" gives "Austin, " then "Austin, TX" then
     * "Austin, TX, USA". With an empty City the ", " trims to "," and is cleared, so the result
     * becomes "TX, USA".
     */
    public String getLocationForAdapter() {
        String location = "";
        location += getCity() + ", ";
        // This catches only an empty or blank city, whose ", " trims down to a lone comma.
        if (location.trim().equals(",")) {
            location = location.replace(",", "").trim();
        }

        // Reads the State field directly rather than getState, so the raw value, possibly null,
        // goes to Validation.isValidString.
        if (Validation.isValidString(State)) {
            location += State;
        } else {
            // Without a valid state, every comma built so far is removed, including any inside the
            // city name.
            location = location.replace(",", "");
        }
        if (!location.equalsIgnoreCase(""))
            location += ", ";

        location += getCountry();
        location = location.trim();
        return location;
    }

    /**
     * The order of the checks decides the result: a Price that contains both "call" and "auction"
     * shows the localized Call text. Only the last two branches format Price through Utils, and a
     * charter event gets the hourly-charter label in front.
     */
    public String getPriceForDisplay(Context context, String userCurrency) {
        if (bCallForPrice())
            return context.getString(R.string.call);
        else if (bAuction())
            return Listing.AUCTION;
        else if (bCharter())
            return context.getString(R.string.hourly_charter) + ": " + Utils.getPriceWithCurrency(Price, userCurrency, context);
        else
            return Utils.getPriceWithCurrency(Price, userCurrency, context);
    }

    public String getYearForAdapter() {
        if (Year != 0)
            return String.valueOf(Year);
        return "";
    }

    /**
     * Example: Min "500" and Max "700" give formatted 500 + " - " + formatted 700, while Max "500"
     * gives only the single value. A Min of "call" in any case is returned raw, not as the
     * localized R.string.call used by the rental methods.
     */
    public String getFormattedLeasePrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the lease price string.
        String returnLeasePrice = "";

        if (Validation.isValidString(LeasePriceMin)) {
            if (LeasePriceMin.equalsIgnoreCase("call"))
                return LeasePriceMin;
            returnLeasePrice += Utils.getPriceWithCurrency(LeasePriceMin, userCurrency, showCurrency, context);
        }

        // If Min fails validation but Max passes, the result starts with " - ".
        if (Validation.isValidString(LeasePriceMax) && !LeasePriceMax.equalsIgnoreCase(LeasePriceMin))
            returnLeasePrice += " - " + Utils.getPriceWithCurrency(LeasePriceMax, userCurrency, showCurrency, context);

        return returnLeasePrice;
    }

    /**
     * A Min of "call", ignoring case, short-circuits to the localized Call text and ignores Max.
     * Otherwise the range is built as in getFormattedLeasePrice, and an empty string means no
     * daily rate.
     */
    public String getDailyRentalPrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnDailyPrice = "";

        if (Validation.isValidString(DailyMin)) {
            if (DailyMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnDailyPrice += Utils.getPriceWithCurrency(DailyMin, userCurrency, showCurrency, context);
        }

        // The case-insensitive equality check keeps a range such as "100 - 100" from appearing
        // when Min and Max are the same.
        if (Validation.isValidString(DailyMax) && !DailyMax.equalsIgnoreCase(DailyMin))
            returnDailyPrice += " - " + Utils.getPriceWithCurrency(DailyMax, userCurrency, showCurrency, context);

        return returnDailyPrice;
    }

    /**
     * Follows the same pattern as getDailyRentalPrice, using the weekly Min and Max fields.
     */
    public String getWeeklyRentalPrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnWeeklyPrice = "";

        if (Validation.isValidString(WeeklyMin)) {
            if (WeeklyMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnWeeklyPrice += Utils.getPriceWithCurrency(WeeklyMin, userCurrency, showCurrency, context);
        }

        if (Validation.isValidString(WeeklyMax) && !WeeklyMax.equalsIgnoreCase(WeeklyMin))
            returnWeeklyPrice += " - " + Utils.getPriceWithCurrency(WeeklyMax, userCurrency, showCurrency, context);

        return returnWeeklyPrice;
    }

    /**
     * Follows the same pattern as getDailyRentalPrice, using the monthly Min and Max fields.
     */
    public String getMonthlyRentalPrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnMonthlyPrice = "";

        if (Validation.isValidString(MonthlyMin)) {
            if (MonthlyMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnMonthlyPrice += Utils.getPriceWithCurrency(MonthlyMin, userCurrency, showCurrency, context);
        }

        if (Validation.isValidString(MonthlyMax) && !MonthlyMax.equalsIgnoreCase(MonthlyMin))
            returnMonthlyPrice += " - " + Utils.getPriceWithCurrency(MonthlyMax, userCurrency, showCurrency, context);

        return returnMonthlyPrice;
    }

    /**
     * Follows the same pattern as getDailyRentalPrice, using the per-acre Min and Max fields.
     */
    public String getRatePerAcrePrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnRatePerAcrePrice = "";

        if (Validation.isValidString(RatePerAcreMin)) {
            if (RatePerAcreMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnRatePerAcrePrice += Utils.getPriceWithCurrency(RatePerAcreMin, userCurrency, showCurrency, context);
        }

        if (Validation.isValidString(RatePerAcreMax) && !RatePerAcreMax.equalsIgnoreCase(RatePerAcreMin))
            returnRatePerAcrePrice += " - " + Utils.getPriceWithCurrency(RatePerAcreMax, userCurrency, showCurrency, context);

        return returnRatePerAcrePrice;
    }

    /**
     * Follows the same pattern as getDailyRentalPrice, using the per-mile Min and Max fields.
     */
    public String getRatePerMilePrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnRatePerMilePrice = "";

        if (Validation.isValidString(RatePerMileMin)) {
            if (RatePerMileMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnRatePerMilePrice += Utils.getPriceWithCurrency(RatePerMileMin, userCurrency, showCurrency, context);
        }

        if (Validation.isValidString(RatePerMileMax) && !RatePerMileMax.equalsIgnoreCase(RatePerMileMin))
            returnRatePerMilePrice += " - " + Utils.getPriceWithCurrency(RatePerMileMax, userCurrency, showCurrency, context);

        return returnRatePerMilePrice;
    }

    /**
     * Follows the same pattern as getDailyRentalPrice, using the engine-hour Min and Max fields.
     */
    public String getEngineHourlyRatePrice(final String userCurrency, boolean showCurrency, final Context context) {
        // Build the rental price string.
        String returnEngineHourlyRatePrice = "";

        if (Validation.isValidString(EngineHourlyRateMin)) {
            if (EngineHourlyRateMin.equalsIgnoreCase("call"))
                return context.getString(R.string.call);
            returnEngineHourlyRatePrice += Utils.getPriceWithCurrency(EngineHourlyRateMin, userCurrency, showCurrency, context);
        }

        if (Validation.isValidString(EngineHourlyRateMax) && !EngineHourlyRateMax.equalsIgnoreCase(EngineHourlyRateMin))
            returnEngineHourlyRatePrice += " - " + Utils.getPriceWithCurrency(EngineHourlyRateMax, userCurrency, showCurrency, context);

        return returnEngineHourlyRatePrice;
    }

    /**
     * True when all six formatted rates are equal ignoring case, for example all "" when there is
     * no rental data, or all the localized Call text. Any six identical values count, including
     * the same real price six times, and getRentalPrices then returns an empty list.
     */
    public boolean RentalPriceIsCallForAvailability(final String userCurrency, final Context context) {
        final String dailyPrice = getDailyRentalPrice(userCurrency, true, context);
        final String weeklyPrice = getWeeklyRentalPrice(userCurrency, true, context);
        final String monthlyPrice = getMonthlyRentalPrice(userCurrency, true, context);
        final String ratePerAcre = getRatePerAcrePrice(userCurrency, true, context);
        final String engineHourlyRate = getEngineHourlyRatePrice(userCurrency, true, context);
        final String ratePerMile = getRatePerMilePrice(userCurrency, true, context);

        // The chained pairwise comparisons make this true only when every one of the six strings
        // is the same.
        return dailyPrice.equalsIgnoreCase(weeklyPrice) &&
                weeklyPrice.equalsIgnoreCase(monthlyPrice) &&
                monthlyPrice.equalsIgnoreCase(ratePerAcre) &&
                ratePerAcre.equalsIgnoreCase(ratePerMile) &&
                ratePerMile.equalsIgnoreCase(engineHourlyRate);
    }

    /**
     * True when at least one of the six formatted rates passes Validation.isValidString. Currency
     * is always shown here, matching getRentalPrices.
     */
    public boolean hasRentalPrices(final String userCurrency, final Context context) {
        final String dailyPrice = getDailyRentalPrice(userCurrency, true, context);
        final String weeklyPrice = getWeeklyRentalPrice(userCurrency, true, context);
        final String monthlyPrice = getMonthlyRentalPrice(userCurrency, true, context);
        final String ratePerAcre = getRatePerAcrePrice(userCurrency, true, context);
        final String engineHourlyRate = getEngineHourlyRatePrice(userCurrency, true, context);
        final String ratePerMile = getRatePerMilePrice(userCurrency, true, context);

        return Validation.isValidString(dailyPrice) ||
                Validation.isValidString(weeklyPrice) ||
                Validation.isValidString(monthlyPrice) ||
                Validation.isValidString(ratePerAcre) ||
                Validation.isValidString(ratePerMile) ||
                Validation.isValidString(engineHourlyRate);
    }

    /**
     * Returns label/value rows in the order daily, weekly, monthly, per acre, per mile, engine
     * hourly, and skips periods whose formatted text fails validation. Each formatter runs twice
     * per added row, once for the test and once for the value, so the Utils formatting must give
     * the same result both times.
     */
    public ArrayList<Price> getRentalPrices(final String userCurrency, final Context context) {
        final ArrayList<Price> prices = new ArrayList<>();

        // Skipping everything here means a listing whose rates all match, such as all Call,
        // produces no rows and leaves the caller to show a single message.
        if (!RentalPriceIsCallForAvailability(userCurrency, context)) {
            if (Validation.isValidString(getDailyRentalPrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.daily),
                        getDailyRentalPrice(userCurrency, true, context)));
            if (Validation.isValidString(getWeeklyRentalPrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.weekly),
                        getWeeklyRentalPrice(userCurrency, true, context)));
            if (Validation.isValidString(getMonthlyRentalPrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.monthly),
                        getMonthlyRentalPrice(userCurrency, true, context)));
            if (Validation.isValidString(getRatePerAcrePrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.rateperacre),
                        getRatePerAcrePrice(userCurrency, true, context)));
            if (Validation.isValidString(getRatePerMilePrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.ratepermile),
                        getRatePerMilePrice(userCurrency, true, context)));
            if (Validation.isValidString(getEngineHourlyRatePrice(userCurrency, true, context)))
                prices.add(new Price(context.getString(R.string.hourlyrateengine),
                        getEngineHourlyRatePrice(userCurrency, true, context)));
        }

        return prices;
    }

    /**
     * Compares the formatted lease price with the raw duration and down payment strings, so it is
     * true only when all three are equal ignoring case, e.g. all "".
     */
    public boolean LeasePriceIsCallForAvailability(final String userCurrency, final Context context) {
        final String formattedPrice = getFormattedLeasePrice(userCurrency, true, context);
        final String leaseDuration = getLeaseDuration();
        final String leaseDownpayments = getLeaseDownPayment();

        return formattedPrice.equalsIgnoreCase(leaseDuration) &&
                leaseDuration.equalsIgnoreCase(leaseDownpayments);
    }

    /**
     * True when any of the formatted lease price, the duration or the down payment passes
     * validation.
     */
    public boolean hasLeasePrices(final String userCurrency, final Context context) {
        final String formattedPrice = getFormattedLeasePrice(userCurrency, true, context);
        final String leaseDuration = getLeaseDuration();
        final String leaseDownpayments = getLeaseDownPayment();

        return Validation.isValidString(formattedPrice) ||
                Validation.isValidString(leaseDuration) ||
                Validation.isValidString(leaseDownpayments);
    }

    /**
     * Builds up to three rows: the price, labeled with LeaseFrequency or else the localized
     * "monthly"; the term, made by putting the duration in place of "{0}" in the variablemonth
     * template (e.g. "36"); and the down payment formatted with currency. The list is empty when
     * LeasePriceIsCallForAvailability is true.
     */
    public ArrayList<Price> getLeasePrices(final String userCurrency, final Context context) {
        final ArrayList<Price> prices = new ArrayList<>();

        if (!LeasePriceIsCallForAvailability(userCurrency, context)) {
            if (Validation.isValidString(getFormattedLeasePrice(userCurrency, true, context))) {
                String leaseFrequencyName = context.getString(R.string.monthly);
                if (Validation.isValidString(this.getLeaseFrequency()))
                    leaseFrequencyName = this.getLeaseFrequency();
                prices.add(new Price(leaseFrequencyName, getFormattedLeasePrice(userCurrency, true, context)));
            }
            if (Validation.isValidString(getLeaseDuration())) {
                final String leaseDuration =
                        context.getString(R.string.variablemonth)
                                .replace("{0}", getLeaseDuration());
                prices.add(new Price(context.getString(R.string.termlength), leaseDuration));
            }
            if (Validation.isValidString(getLeaseDownPayment()))
                prices.add(new Price(context.getString(R.string.downpaymentamount),
                        Utils.getPriceWithCurrency(getLeaseDownPayment(), userCurrency, true, context)));
        }

        return prices;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing Listing and
     * can only be created from a Listing instance; it carries one label/value display row.
     */
    public class Price {
        public String label;
        public String value;

        public Price(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public String getModel() {
        if (Model == null)
            Model = "";
        return Model;
    }

    public String getManufacturer() {
        if (Manufacturer == null)
            Manufacturer = "";
        return Manufacturer;
    }

    public String getMainPhotoURL() {
        if (MainPhotoURL == null)
            MainPhotoURL = "";
        return MainPhotoURL;
    }

    /**
     * Turning null into "" here lets bAuction and bCallForPrice call toLowerCase without a null
     * check.
     */
    public String getPrice() {
        if (Price == null)
            Price = "";
        return Price;
    }

    public String getCity() {
        if (City == null)
            City = "";
        return City;
    }

    public String getState() {
        if (State == null)
            State = "";
        return State;
    }

    public String getCountry() {
        if (Country == null)
            Country = "";
        return Country;
    }

    public int getYear() {
        return Year;
    }

    /**
     * Another accessor for ListingID, the same value getListingID returns.
     */
    public int getId() {
        return ListingID;
    }

    /**
     * Matches on substrings: "Auction Only" and "auction" both give true.
     */
    public boolean bAuction() {
        return getPrice().toLowerCase().contains(Listing.AUCTION.toLowerCase());
    }

    /**
     * Matches on substrings, so any Price text that contains "call" in any case counts, e.g.
     * "Call" or "CALL FOR PRICE".
     */
    public boolean bCallForPrice() {
        return getPrice().toLowerCase().contains(Listing.CALL.toLowerCase());
    }

    /**
     * Returns the same field as geteListingType.
     */
    public ListingType getListingType() {
        return eListingType;
    }

    /**
     * When eListingType is null, as on header rows, this and the three checks below all return
     * false.
     */
    public boolean bListing() {
        return eListingType == ListingType.LISTING;
    }

    public boolean bAttachment() {
        return eListingType == ListingType.ATTACHMENT;
    }

    public boolean bPart() {
        return eListingType == ListingType.PART;
    }

    public boolean bOther() {
        return eListingType == ListingType.OTHER;
    }

    /**
     * Passes the raw eventType field, not getEventType, to the lookup and compares the result with
     * CHARTER; getPriceForDisplay uses this to add the hourly-charter prefix.
     */
    public boolean bCharter() {
        return EventType.getEventTypeByString(eventType) == EventType.CHARTER;
    }

    public static String getAUCTION() {
        return AUCTION;
    }

    public static String getCALL() {
        return CALL;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
