/*
 * Base for the drill-down steps nested inside GeneralTabFragment. Subclasses supply the async
 * task, the next child helper, the child loading and the tag. The base cancels that task on stop
 * and destroy, and fills a ListView with a DrillDownAdapter while fading the list in and the
 * progress bar out. It also moves to the next step by replacing itself in the parent's root_frame
 * and asking the parent to add a navigation panel. String tags mark header and blank rows so
 * isHeaderView and isBlankView can recognize them.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.DrillDownAdapter;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Base class for the drill-down fragments shown within the GeneralTabFragment.
 */
public abstract class GeneralTabChildFragment extends Fragment {

    /**
     * Tag values that isBlankView and isHeaderView compare against the view's tag.
     */
    public static String BLANK_HEADER = "BlankHeader";
    public static String HEADER_TAG = "HeaderView";
    private DrillDownAdapter mAdapter;
    /**
     * Set to true once addViewAllHeader has added its header to a list.
     */
    public boolean bViewAllViewExists = false;
    public SearchParameterCollection mSearchParams;
    private ArrayList<View> lViews = new ArrayList<>();

    public void addViewAllHeader(ListView oListView) {
        bViewAllViewExists = true;
        // The separator layout is inflated without a parent and tagged with HEADER_TAG so that
        // isHeaderView recognizes it.
        RelativeLayout oRelativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.drilldown_views_separator, null);
        oRelativeLayout.setTag(HEADER_TAG);

        TextView textView = (TextView) oRelativeLayout.findViewById(R.id.text);
        textView.setText(getString(R.string.showall));
        oListView.addHeaderView(oRelativeLayout);
    }

    public boolean isBlankView(View v) {
        Object o = v.getTag();
        // Returns true only when the tag is a String equal to BLANK_HEADER; a null tag or a tag of
        // any other type gives false.
        return o != null && o instanceof String && String.valueOf(o).equals(BLANK_HEADER);
    }

    public boolean isHeaderView(View v) {
        Object o = v.getTag();
        return o != null && o instanceof String && String.valueOf(o).equals(HEADER_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task that has not finished is cancelled, with interruption allowed; onStop does
        // the same, so a running task is stopped as soon as the fragment stops.
        if (getAsyncTaskObject() != null && getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED) {
            getAsyncTaskObject().cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getAsyncTaskObject() != null && getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED) {
            getAsyncTaskObject().cancel(true);
        }
    }

    /** Replaces this fragment with the next drill-down child and adds its navigation panel. */
    public void goToNextDrillDown(Fragment oChild, Bundle b, DrillDownHelper oDDN, String sUniqueTag, Boolean blnAddToBackStack) {
        // The arguments are set before the transaction that adds the child.
        oChild.setArguments(b);
        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        // The flag only picks the slide animations; the transaction is added to the back stack in
        // either case.
        if (blnAddToBackStack) {
            ft.setCustomAnimations(R.anim.general_slide_in_right, R.anim.general_slide_out_left, R.anim.general_slide_in_left, R.anim.general_slide_out_right);
        }
        // The replace runs through the parent's child fragment manager, and the same tag names
        // both the fragment and its back stack entry.
        ft.replace(R.id.root_frame, oChild, sUniqueTag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(sUniqueTag);
        ft.commit();

        // Throws when the parent is not a GeneralTabFragment, after the transaction has already
        // been committed.
        try {
            ((GeneralTabFragment)getParentFragment()).AddNavPanel(oDDN, true, null);
        } catch(ClassCastException e) {
            throw new ClassCastException("This fragment must be wrapped within the GeneralTabFragment");
        }
    }




    /** Fills the ListView with a DrillDownAdapter, fades it in and fades out the ProgressBar. */
    public void SetUpListView(List<? extends DrillDownObject> lListings, ListView mListView, final ProgressBar mPB) {
        // The new adapter replaces any existing one. The list fades in only when it was GONE or
        // INVISIBLE, and an already visible list just gets the new data. The progress bar fades
        // out and is set to GONE only if it was visible; mPB is final so the animation callback
        // can use it.
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line_seperator));

        if ( mListView.getAdapter() != null ) mListView.setAdapter(null);

        mAdapter = new DrillDownAdapter(lListings, getActivity(), null);
        mListView.setDivider(sage);
        mListView.setAdapter(mAdapter);
        if (mListView.getVisibility() == View.GONE || mListView.getVisibility() == View.INVISIBLE) {
            mListView.setVisibility(View.VISIBLE);
            mListView.setAlpha(0);
            mListView.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        }

        if (mPB.getVisibility() == View.VISIBLE) {
            mPB.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPB.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * May return null; onStop and onDestroy check for null before reading its status.
     */
    public abstract AsyncTask getAsyncTaskObject();
    public abstract DrillDownHelper getNextChild(DrillDownObject oDDO, Activity oActivity);
    public abstract void loadNewChild(DrillDownObject nLevel, Boolean blnSpecialTreatment);
    public abstract String getChildTAG();
}
