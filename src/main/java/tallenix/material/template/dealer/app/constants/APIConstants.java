/*
 * Gathers the string pieces used to build API request paths: two send-a-message service paths, a
 * listings service path, group names, host prefixes for each environment, and nested holder
 * classes for controller, method and action names. Several holders join a Controller name and a
 * Method name with a slash. Two static helpers build send-a-message paths from caller input. Every
 * nested class is abstract and has only static members, so each acts as a namespace and cannot be
 * instantiated directly.
 */
package tallenix.material.template.dealer.app.constants;

/**
 * APIConstants Class
 * Contains fields associated with accessing the API end points.
 */
public abstract class APIConstants {
    /**
     * Both service paths begin with a slash and differ only in the final version segment, v1 or
     * v2.
     */
    public static final String SENDAMESSAGE_SERVICE_V1 = "/API/SendAMessage/v1";
    public static final String SENDAMESSAGE_SERVICE_V2 = "/API/SendAMessage/v2";

    /**
     * Its second segment is the same text as ListingsService.ListingsServiceSecure below.
     */
    public static final String LISTINGS_SERVICE = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

    public static final String GLOBAL = "global";

    public static final String SHARED = "shared";
    public static final String WEBEQUIPMENTMESSAGE = "webequipmentmessage";
    public static final String MOBILE = "mobile";
    public static final String MOBILEAPPLICATION = "mobileapplication";
    public static final String REGISTRATIONS = "Registrations";
    public static final String DOUBLECLICK = "doubleclick";

    /**
     * This field is not final, so any code can reassign it. Its three groups capture two letters,
     * two digits and two letters, so "ab12cd" gives "ab", "12" and "cd". It has no anchors, so
     * find() also matches inside longer text such as "x ab12cd y".
     */
    public static String quickFindRegex = "([a-zA-Z]{2})(\\d{2})([a-zA-Z]{2})";

    /**
     * Each prefix ends with a dot so it can be placed directly before a host name, for example
     * "stg1." followed by the host.
     */
    public abstract static class Environment {
        public static final String DEV = "dev1.";
        public static final String STG = "stg1.";
        public static final String LIVE = "www.";
    }

    public abstract static class Method {
        public static final String search = "search";
        public static final String validate = "validate";
        public static final String GetDomainID = "GetDomainID";
        public static final String save = "save";
    }

    /**
     * The values keep their own casing and are used as they are in the joined paths below.
     * ListingsAPI_1_0 is the only one that carries leading and trailing slashes, so callers need
     * not add separators around it.
     */
    public abstract static class Controller {
        public static final String Countries = "countries";
        public static final String Language = "language";
        public static final String PhoneNumber = "phonenumber";
        public static final String UniversalLink = "universallink";
        public static final String Registration = "Registration";
        public static final String RegistrationBankInformation = "RegistrationBankInformation";
        public static final String AddressValidation = "AddressValidation";
        public static final String DoubleClick = "doubleclick";
        public static final String AdUnit = "AdUnit";
        public static final String CustomTargetingKey = "customtargetingkey";
        public static final String Lead = "lead";
        public static final String ListingsAPI_1_0 = "/listingsAPI_1_0.svc/rest/";
    }

    /**
     * Countries_GetValues ends with a slash so that a further segment can be appended directly,
     * while Language_GetAll does not.
     */
    public abstract static class Global {
        public static final String Countries_GetValues = "countries/";
        public static final String Language_GetAll = "language";
    }

    public abstract static class SendAMessage {
        /**
         * Appends "/Message" to the given controller name, so "Mail" gives "Mail/Message". A null
         * name gives "null/Message", because string concatenation writes null as text.
         */
        public static String SENDAMESSAGE(String sTallenixMessageServiceControllerName) {
            return sTallenixMessageServiceControllerName + "/Message";
        }

        /**
         * For example, "42" gives "Message/Subject/Attachment/42". The id is added with no
         * encoding or check.
         */
        public static String ATTACHMENTSUBJECT(String sDomainID) {
            return "Message/Subject/Attachment/" + sDomainID;
        }

        public static final String PUBCONTACT = "PubContact";
    }

    /**
     * These are operation names for the listings service. A constant's name and its value do not
     * always match: GETLISTING holds "GetGlobalListing" and DELETELISTINGPHOTO holds
     * "DeletePhoto", so search by value when tracing a call.
     */
    public abstract static class ListingsService {
        public static final String ListingsServiceSecure = "listingsservicesecure";
        public static final String GENERATETRACKINGUSERID = "GenerateTrackingUserID";
        public static final String AUTHENTICATEUSER = "AuthenticateUser";
        public static final String REGISTERFORSITE = "RegisterForSite";
        public static final String VALIDATEDEALER = "ValidateDealer";
        public static final String VALIDATEUSER = "ValidateUser";
        public static final String LOADMANUFACTURERS = "LoadManufacturers";
        public static final String LOADMODELS = "LoadModels";
        public static final String LOADCATEGORIES = "LoadCategories";
        public static final String LOADDEALERCATEGORIES = "LoadDealerCategories";
        public static final String LOADDEALERGROUPCATEGORIES = "LoadDealerGroupCategories";
        public static final String LOADDEALERATTACHMENTCATEGORIES = "LoadSingleDealerAttachmentCategories";
        public static final String LOADDEALERMANUFACTURERS = "LoadDealerManufacturers";
        public static final String LOADDEALERMODELS = "LoadDealerModels";
        public static final String LOADDEALERGROUPMANUFACTURERS = "LoadDealerGroupManufacturers";
        public static final String LOADDEALERGROUPMODELS = "LoadDealerGroupModels";
        public static final String GETCOUNTRYSTATELISTS = "GetCountryStateLists";
        public static final String SEARCHCITYAIRPORT = "SearchCityAirport";
        public static final String QUICKFINDSEARCH = "QuickFindSearch";
        public static final String GETLISTING = "GetGlobalListing";
        public static final String GETDETAILEDLISTINGS = "GetDetailedListings";
        public static final String GETDEALERLISTINGS = "GetDealerListings";
        public static final String GETDEALERGROUPLISTINGS = "GetDealerGroupListings";
        public static final String GETDEALERFEATUREDLISTINGS = "GetDealerFeaturedListings";
        public static final String GETDEALERGROUPFEATUREDLISTINGS = "GetDealerGroupFeaturedListings";
        public static final String GETDETAILEDATTACHMEWNTLISTINGS = "GetDetailedAttachmentListings";
        public static final String GETATTACHMENTLISTING = "GetAttachmentListing";
        public static final String GETGLOBALLISTINGS = "GetGlobalListings";
        public static final String GETATTACHMENTNAVIGATION = "GetAttachmentNavigation";
        public static final String GETDETAILEDATTACHMENTNAVIGATION = "GetDetailedAttachmentNavigation";

        public static final String ADDTOWATCHLIST = "AddToWatchList";
        public static final String EDITWATCHLIST = "EditWatchList";
        public static final String REMOVEFROMWATCHLIST = "RemoveFromWatchList";
        public static final String GETWATCHLIST = "GetWatchList";

        public static final String ADDLISTINGPHOTO = "AddListingPhoto";
        public static final String DELETELISTINGPHOTO = "DeletePhoto";

        public static final String GETINVENTORYBYCATEGORY = "GetInventoryByCategory";
        public static final String GETINVENTORYCATEGORIES = "GetInventoryCategories";
    }

    public abstract static class WebEquipmentMessage {
        /**
         * Resolves to "lead/save". Both parts are compile-time constants, so the compiler does the
         * join and class initialization order does not matter.
         */
        public static final String Lead_Save = Controller.Lead + "/" + Method.save;
    }

    public abstract static class Shared {
        /**
         * Holds only the bare controller name "AddressValidation", with no method segment added.
         */
        public static final String AddressValidation_Validate = Controller.AddressValidation;
    }

    public abstract static class Registrations {
        /**
         * These resolve to "Registration/search", "Registration/RegisterNewUser" and
         * "RegistrationBankInformation/AddUpdateBankInformationProcess".
         */
        public static final String Registration_Search = Controller.Registration + "/" + Method.search;
        public static final String Registration_RegisterNewUser = Controller.Registration + "/RegisterNewUser";
        public static final String Registration_AddUpdateBankInformationProcess = Controller.RegistrationBankInformation + "/AddUpdateBankInformationProcess";
    }

    public abstract static class Mobile {
        /**
         * These resolve to "phonenumber/search", "phonenumber/getone" and
         * "universallink/validate".
         */
        public static final String PhoneNumber_Search = Controller.PhoneNumber + "/" + Method.search;
        public static final String PhoneNumber_GetOne = Controller.PhoneNumber + "/getone";
        public static final String UniversalLink_Validate = Controller.UniversalLink + "/" + Method.validate;
    }

    public abstract static class MobileApplicationAPI {
        /**
         * The controller part is written as a literal rather than taken from Controller. This
         * gives "applicationversion/search", while ApplicationVersion_GetOne is the bare
         * "applicationversion".
         */
        public static final String ApplicationVersion_Search = "applicationversion/" + Method.search;
        public static final String ApplicationVersion_GetOne = "applicationversion";
    }

    public abstract static class DoubleClickAPI {
        /**
         * Resolves to "AdUnit/GetAdUnit".
         */
        public static final String AdUnit_GetAdUnit = Controller.AdUnit + "/GetAdUnit";
    }
}
