/*
 * Pages through the listings held by the ListingsHelper, one FeaturedFragmentCards fragment per
 * listing at full scale. Each fragment's card click is forwarded to the OnListingSelectedListener
 * with the listing and its page index. Fragments made by getItem are also recorded so
 * removeAllfragments can take them out of the FragmentManager. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page instead of keeping
 * existing fragments.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.fragments.FeaturedFragmentCards;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.views.FeaturedLinearLayout;

public class LandingPageAdapter
        extends FragmentStatePagerAdapter {
    private Context mContext;

    private FragmentManager mFragmentManager;

    public static float BIG_SCALE = 1.0f;
    public static float SMALL_SCALE = 0.7f;

    /**
     * Works out to about 0.3 with the default scales (1.0 - 0.7), computed once per instance from
     * the static values.
     */
    public float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private float scale;

    private LinearLayout mCurrent = null;
    private LinearLayout mNext = null;

    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FeaturedLinearLayout cur = null;
    private FeaturedLinearLayout next = null;


    private ListingsHelper mlistingsHelper;
    public int PAGES;

    public OnListingSelectedListener mListener;


    public LandingPageAdapter(Context context, FragmentManager fm, ListingsHelper listingsHelper, LandingPageAdapter.OnListingSelectedListener listener) {
        super(fm);
        mContext = context;
        mFragmentManager = fm;


        mlistingsHelper = listingsHelper;
        mListener = listener;


        init();
    }

    public void init() {
        // PAGES is a snapshot of the list size taken here, while getCount reads the live size on
        // each call.
        PAGES = mlistingsHelper.lListings.size();
    }

    /**
     * Removes each recorded fragment in its own committed transaction, then empties the record and
     * asks the pager to rebuild.
     */
    public void removeAllfragments() {
        if (mFragmentList != null) {
            for (Fragment f : mFragmentList) {
                mFragmentManager.beginTransaction().remove(f).commit();
            }
            mFragmentList.clear();

            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(final int position) {
        // The position is copied into a final local so the anonymous click listener can capture
        // it.
        final int dummy = position;
        Fragment f = FeaturedFragmentCards.newInstance(mContext, mlistingsHelper.lListings.get(dummy),
                BIG_SCALE, new FeaturedFragmentCards.OnListingListener() {
                    @Override
                    public void onCardClick() {
                        mListener.onListingSelected(mlistingsHelper.lListings.get(dummy), dummy);

                    }
                });
        mFragmentList.add(f);
        return f;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }


    @Override
    public int getCount() {
        return mlistingsHelper.lListings.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone forces recreation of all pages on each data change.
        return POSITION_NONE;
    }

    public interface OnListingSelectedListener {

        void onListingSelected(Listing listing, int Position);
    }


}
