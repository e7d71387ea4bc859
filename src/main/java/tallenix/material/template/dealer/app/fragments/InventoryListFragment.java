package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.InventoryEditActivity;
import tallenix.material.template.dealer.app.adapters.InventoryAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetInventoryListings;
import tallenix.material.template.dealer.app.classes.InventoryListing;
import tallenix.material.template.dealer.app.helpers.InventoryListingHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Fragment containing a list of inventory items from a given category.
 */
public class InventoryListFragment extends ListFragmentBase implements GetInventoryListings.InventoryListingListener {
    public static final String TAG = InventoryListFragment.class.getName();
    /**
     * Request codes passed to startActivityForResult, so results from the add and edit screens can
     * be told apart.
     */
    public static final int ADD_REQUEST = 2222;
    public static final int EDIT_REQUEST = 1111;

    @BindView(R.id.categories_list) ListView mListView;
    @BindView(R.id.empty) TextView mEmpty;
    @BindView(R.id.pb) ProgressBar mPB;

    InventoryListingHelper oInventoryListingHelper;
    InventoryListItemSelected mListener;
    private InventoryAdapter mAdapter;
    private GetInventoryListings asyncTask;
    private String sCategoryName;
    private EditText filterText;

    /**
     * The host activity must implement this; onAttach throws a ClassCastException otherwise.
     */
    public interface InventoryListItemSelected {
        void setNewEquipmentFormURL(String sUrl);
    }

    public InventoryListFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        ButterKnife.bind(this,view);

        // Arguments take precedence over saved state, so a fragment created with arguments keeps
        // its original category after recreation.
        SetCurrentState(savedInstanceState,getArguments());

        SetCustomListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The filter field is built in code and added as a list header, which shifts every adapter
        // position in the ListView by one.
        filterText = new EditText(getActivity());
        filterText.setId(123123123);
        filterText.setInputType(InputType.TYPE_CLASS_TEXT);
        filterText.setHint(getString(R.string.typetofilter));
        // A zero color with SRC mode clears the background tint of the field.
        filterText.getBackground().setColorFilter(0, PorterDuff.Mode.SRC);
        filterText.setTextColor(getResources().getColor(R.color.black));
        filterText.setCursorVisible(true);
        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clears the current selection before filtering, because the checked position
                // would point at a different row once the filtered list changes.
                getListView().setItemChecked(getListView().getCheckedItemPosition(),false);
                mAdapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        // The header is added before any adapter is set on the list in this fragment.
        getListView().addHeaderView(filterText);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (InventoryListItemSelected) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the InventoryListItemSelected");
        }
    }

    /**
     * If the asyncTask is still running, then don't do anything. Otherwise, re-display the
     * last list returned (if any), or trigger another call to the service to re-populate the list
     * (if there is no list yet).
     */
    @Override
    public void onResume() {
        super.onResume();

        // The listing is redisplayed only when a task has run and returned a non-empty list; a
        // helper with no listings always triggers a new load.
        if ((asyncTask != null) && (oInventoryListingHelper != null) && (oInventoryListingHelper.lInventoryListings.size() > 0)) {
            if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                showListView();
                SetupListView(oInventoryListingHelper.lInventoryListings);
            }
        }
        else {
            //No list has been populated yet: show the progress bar, hide the list and load it.
            mPB.setVisibility(View.VISIBLE);
            mPB.setAlpha(0.f);
            mPB.animate().alpha(1.f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAlpha(1.f);
            // The task starts only after the list has faded out, so SetupListView later sees the
            // list as GONE and fades it back in.
            mListView.animate().alpha(0.f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    mListView.setVisibility(View.GONE);
                    startAsyncTask();
                }
            });
        }
    }

    /**
     * An edit that changed the listing (its photos) reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saved so that SetCurrentState can restore the category when the fragment is recreated
        // without arguments.
        outState.putString("sCategoryName",sCategoryName);

        super.onSaveInstanceState(outState);
    }

    private void SetCustomListeners() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assumes a helper has already been delivered; a click before populateListings
                // runs would dereference a null helper.
                if (oInventoryListingHelper.bHasEditRights) {
                    Bundle bundle = new Bundle();
                    Intent mapIntent = new Intent(getActivity(), InventoryEditActivity.class);
                    //Position is offset by one because of the filter header view
                    bundle.putSerializable("oListing", mAdapter.getItem(position - 1));
                    mapIntent.putExtras(bundle);
                    startActivityForResult(mapIntent, EDIT_REQUEST);
                }
                else {
                    Toast.makeText(getActivity(),getString(R.string.neededitrights),Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void SetCurrentState(Bundle instanceState, Bundle arguments){

        // If both bundles are null this throws a NullPointerException, so the fragment needs
        // either arguments or saved state.
        Bundle useBundle = arguments != null ? arguments : instanceState;

        sCategoryName = useBundle.getString("sCategoryName");
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return asyncTask;
    }

    /**
     * Initializes a new InventoryListing AsyncTask for the default industry and the current
     * category.
     */
    @Override
    public void startAsyncTask() {
        // The fifth argument is true here and false in refresh(); that is the only difference
        // between the two loads.
        asyncTask = new GetInventoryListings(getActivity(), mPB, Utils.getDefaultIndustry(getActivity()), sCategoryName, true, this);
        asyncTask.execute();
    }

    /**
     * Hides the list, shows the progress bar and re-populates the entire list.
     */
    public void refresh(){
        mListView.setVisibility(View.GONE);
        mPB.setVisibility(View.VISIBLE);
        mPB.setAlpha(0.f);
        mPB.animate().alpha(1.f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);

        asyncTask = new GetInventoryListings(getActivity(), mPB, Utils.getDefaultIndustry(getActivity()), sCategoryName, false, this);
        asyncTask.execute();
    }


    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * Stores the returned helper and sets up the ListView if it contains listings; otherwise
     * shows the "no results" text.
     * @param oHelper InventoryListingHelper that was returned from the AsyncTask.
     *                  Should be non-null, but will handle if it is.
     */
    @Override
    public void populateListings(InventoryListingHelper oHelper) {

        // Stored even when null or empty, so onResume will trigger a new load on the next resume.
        oInventoryListingHelper = oHelper;

        if ((oInventoryListingHelper != null) && (oInventoryListingHelper.lInventoryListings.size() > 0)) {

            mEmpty.setVisibility(View.GONE);

            if (mListener != null){
                //Update the parent activity with the new URL for adding new equipment
                mListener.setNewEquipmentFormURL(oHelper.sNewEquipmentFormURL);
            }
            // Both branches call SetupListView; if mListView is null, that call throws.
            if(mListView != null) {
                mListView = getListView();
                SetupListView(oInventoryListingHelper.lInventoryListings);
            }
            else {
                SetupListView(oInventoryListingHelper.lInventoryListings);
            }
        }
        //Null or empty result: nothing to show.
        else {
            // The list and progress bar are left in their current state; only the empty text is
            // shown.
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getString(R.string.noresults));
        }
    }

    /**
     * Hides the progress bar and makes the list visible.
     */
    public void showListView(){

        mPB.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets a new adapter for the given list, fades the list in if it was hidden and fades out
     * the progress bar if it is visible.
     */
    public void SetupListView(List<InventoryListing> oList) {

        //Make sure the existing adapter is reset to null
        if (mListView.getAdapter() != null)
            mListView.setAdapter(null);

        // A new adapter is built on each call; the filter text is applied to the new data.
        mAdapter = new InventoryAdapter(getActivity(), oList);
        mListView.setAdapter(mAdapter);
        mAdapter.getFilter().filter(filterText.getText());

        // Fading in only when hidden prevents a visible list from flickering during a redisplay.
        if (mListView.getVisibility() == View.GONE || mListView.getVisibility() == View.INVISIBLE) {
            //Finally give this listview the alpha animation from 0 to 1
            mListView.setVisibility(View.VISIBLE);
            mListView.setAlpha(0.f);
            mListView.animate().alpha(1.f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        }

        if (mPB.getVisibility() == View.VISIBLE) {

            //Fade out the progress bar and hide it afterwards
            mPB.animate().alpha(0.f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    mPB.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void handleError(final InventoryListingHelper oHelper) {
        // The dialog needs a live activity; if the fragment is detached, the error is silently
        // dropped.
        if (getActivity() != null) {
            oHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    // Retry repeats the initial load (fifth argument true), even when the failed
                    // load came from refresh().
                    startAsyncTask();
                }

                @Override
                public void onCloseAction() {
                    getActivity().onBackPressed();
                }
            });
            oHelper.getErrorAlertDialog(getActivity()).show();
        }
    }


    /*
    All results are returned at once, so there are never more records to load.
    * */
    @Override
    public boolean moreRecordsInList() {
        return false;
    }
    @Override
    public void onListViewScrolled(boolean bFirstVisibleItem, boolean bLastVisibleItem) {

    }
}
