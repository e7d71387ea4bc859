package tallenix.material.template.dealer.app.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.fragments.ImageFragment;
import tallenix.material.template.dealer.app.fragments.PictureOverviewFragment;

/**
 * Pages of an ImageGalleryViewPager: one ImageFragment per picture (the last nNumberOfVideos
 * pictures being video thumbnails), optionally followed by a PictureOverviewFragment grid of all
 * of them, so a picture's page index is its index in the list. Without pictures there is one
 * empty ImageFragment, so the pager always has a current page.
 */
public class HorizontalImageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> lPictures;
    private int nNumberOfVideos;
    private boolean bShowOverview;
    private Fragment mCurrentFragment;

    /**
     * @param nCurrentIndex   the page the caller opens the pager on with setCurrentItem
     * @param lPictures       picture URLs followed by the video thumbnail URLs; may be null
     * @param nNumberOfVideos how many of the last entries of lPictures are video thumbnails
     * @param bShowOverview   adds the thumbnail grid as the last page (its host must implement
     *                        PictureOverviewFragment.GridListener)
     */
    public HorizontalImageAdapter(FragmentManager fm, int nCurrentIndex, ArrayList<String> lPictures, int nNumberOfVideos, boolean bShowOverview) {
        super(fm);
        this.lPictures = lPictures;
        this.nNumberOfVideos = nNumberOfVideos;
        this.bShowOverview = bShowOverview;
    }

    private int getNumberOfPictures() {
        return lPictures == null ? 0 : lPictures.size();
    }

    @Override
    public int getCount() {
        if (getNumberOfPictures() == 0) {
            // With no pictures there is one page, even when the overview is on.
            return 1;
        }
        // Example: 5 pictures with the overview give 6 pages, and the grid is page 5.
        return getNumberOfPictures() + (bShowOverview ? 1 : 0);
    }

    @Override
    public Fragment getItem(int position) {
        // The grid sits right after the last picture, at index getNumberOfPictures().
        if (bShowOverview && getNumberOfPictures() > 0 && position == getNumberOfPictures()) {
            // The grid shows thumbnails: the picture URLs with their "thumb" variant, as the
            // listing rows load them; video thumbnails are already small.
            ArrayList<String> lThumbs = new ArrayList<>();
            for (String sPicture : lPictures) {
                // Null entries stay null, so the thumbnails keep the pictures' indices.
                lThumbs.add(sPicture == null ? null : sPicture.replace("fullsize", "thumb"));
            }
            Bundle oBundle = new Bundle();
            oBundle.putSerializable("lThumbs", lThumbs);
            PictureOverviewFragment oOverview = new PictureOverviewFragment();
            oOverview.setArguments(oBundle);
            return oOverview;
        }
        // Example: 5 pictures with 2 videos give 5 - 2 = 3, so positions 3 and 4 are videos. With
        // no pictures, the check below keeps the flag false.
        boolean bVideo = position >= getNumberOfPictures() - nNumberOfVideos;
        return ImageFragment.newInstance(lPictures, position, getNumberOfPictures() > 0 && bVideo);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Null until the pager picks its first primary page.
        mCurrentFragment = (Fragment) object;
    }

    /** The page the pager shows (an ImageFragment or the PictureOverviewFragment). */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
