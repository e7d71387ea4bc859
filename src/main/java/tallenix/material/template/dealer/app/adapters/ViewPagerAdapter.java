package tallenix.material.template.dealer.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages come from a fixed fragment list; the count is the number passed in, not the list size.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter
{
    public CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    public int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

    public ArrayList<Fragment> lFragments;

    private FragmentManager mFragmentManager;

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, ArrayList<Fragment> fragments)
    {
        super(fm);

        mFragmentManager = fm;
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabsumb;
        lFragments = fragments;

    }

    @Override
    public Fragment getItem(int position)
    {
        return (Fragment) lFragments.get(position);
    }

    public ArrayList<Fragment> getFragmentArrayList() {
        return lFragments;
    }

    /**
     * A position past the end of the titles yields an empty title instead of throwing.
     */
    @Override
    public CharSequence getPageTitle(int position)
    {
        try {
            return Titles[position];
        }
        catch (Exception e)
        {
            return "";
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount()
    {
        return NumbOfTabs;
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
