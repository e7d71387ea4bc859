/*
 * Inserts section header rows into a list of listings and works out which rows each header spans.
 * getHeader puts every non-banner listing in the featured, auction or general section. addHeaders
 * walks the list and adds a header listing whenever a non-banner listing's section differs from
 * the current one. Banners pass through and don't change the section. getArrayListOfHeaders maps
 * each header to its index and last covered index, and updateHeaders strips and re-adds headers.
 */
package tallenix.material.template.dealer.app.utils;

import android.content.Context;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Header;
import tallenix.material.template.dealer.app.classes.Listing;

public abstract class ListingsUtils {


    private static String getHeader(Context activity, Listing listing){
        // Featured takes priority over auction, so a featured auction listing goes in the featured
        // section.
        if(listing.isFeatured()){
            return activity.getString(R.string.featuredlistings);
        }else if(listing.bAuction()){
            return activity.getString(R.string.auction);
        } else {
            return activity.getString(R.string.generallistings);
        }
    }

    public static boolean containsHeaders(ArrayList<Listing> listings){
        for(int i =0; i < listings.size();i++){
            Listing listing = listings.get(i);
            if(listing.isHeader())
                return true;
        }
        return false;
    }

    public static ArrayList<Listing> addHeaders(Context context, ArrayList<Listing> listings){

        // Returns the same list object unchanged if it is empty or already has headers;
        // updateHeaders strips them first.
        if(containsHeaders(listings) || listings.size() <=0 )
            return listings;

        ArrayList<Listing> listingsWithHeaders = new ArrayList<Listing>();

        //When adding top section of the list first make sure the first item is accounted for. If it is a banner, look at the 2nd item.
        String currentHeader = "";
        // When item 0 is a banner, the first header comes from the next item and the banner
        // follows the header. Example: [banner, featured A, general B] gives [Featured, banner, A,
        // General, B].
        if(listings.get(0).isBisBanner()){
           currentHeader = getFirstHeader(listings,context);
            listingsWithHeaders.add(Listing.getHeaderListing(currentHeader));
        }else{
            currentHeader = getFirstHeader(listings, context);
            listingsWithHeaders.add(Listing.getHeaderListing(currentHeader));
        }

        for(int i = 0; i < listings.size(); i++){

            Listing listing = listings.get(i);

            if(listing.isBisBanner()){
                listingsWithHeaders.add(listing);
                continue;
            }

            String header = getHeader(context, listing);

            // The comparison ignores case. A section that comes back later gets another header, so
            // featured, general, featured yields three headers.
            if(!currentHeader.equalsIgnoreCase(header)){
                listingsWithHeaders.add(Listing.getHeaderListing(header));
                currentHeader = header;
            }


            listingsWithHeaders.add(listing);

        }

        return listingsWithHeaders;
    }

    public static String getFirstHeader(ArrayList<Listing> listings, Context context){
        // A list holding only one banner takes its header from the banner itself.
        if(listings.get(0).isBisBanner() && listings.size() > 1){
           // A list holding only one banner takes the else branch instead.
           return getHeader(context, listings.get(1));
        }else{
            return  getHeader(context, listings.get(0));
        }
    }

    public static ArrayList<Header> getArrayListOfHeaders(ArrayList<Listing> listings){
        ArrayList<Header> headers = new ArrayList<Header>();

        for(int i = 0; i < listings.size(); i ++){
            Listing listing = listings.get(i);

            if(listing.isHeader()){
               // The position is the header's index in the list that includes headers.
               headers.add(new Header(listing.getsHeader(),i));
            }

        }

        int length = headers.size();

        // Each header covers rows up to the one before the next header, and the last covers rows
        // to the end. Headers at 0 and 4 in seven rows give 0–3 and 4–6.
        for(int i =0; i < length; i++){
            if(i+1 < length){
                headers.get(i).upper = headers.get(i+1).position - 1;
            }else{
                headers.get(i).upper = listings.size() - 1;
            }

        }

        return headers;
    }

    public static ArrayList<Listing> removeHeaders(Context context, ArrayList<Listing> listings){

        ArrayList<Listing> nListings = new ArrayList<Listing>();

        for(int i = 0; i < listings.size(); i++){
            Listing l = listings.get(i);
            // Keeps the non-header listings in their original order.
            if(!l.isHeader()){
                nListings.add(l);
            }
        }

        return nListings;
    }

    public static ArrayList<Listing> updateHeaders(Context context, ArrayList<Listing> listings){
        return addHeaders(context, removeHeaders(context,listings));
    }
}
