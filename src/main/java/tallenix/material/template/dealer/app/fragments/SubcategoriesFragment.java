/*
 * Shows one level of a category tree as a list and, when a row is tapped, either goes one level
 * deeper or moves on to choosing a manufacturer. Its state (categories, depth, popup and header
 * flags, search parameters) is read first from saved instance state and otherwise from the
 * fragment arguments, and the list is filled in onResume. In popup mode a tap is handed to the
 * parent DrillDownDialog. Otherwise a new child fragment gets a Bundle copied from these arguments
 * plus the next level's data, and is passed to goToNextDrillDown. nIteration counts the depth and
 * feeds the fragment tags.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.dialogs.DrillDownDialog;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class SubcategoriesFragment extends GeneralTabChildFragment {
    private final String TAG = "SubcategoriesFragment";
    /**
     * Height of the optional blank header row, passed through Utils.ConvertPXtoDIP; it falls back
     * to DEFAULT_HEADER_SIZE (50) when neither bundle holds it.
     */
    private int nHeaderSize;
    List<Category> mCategories;
    /**
     * Depth in the subcategory chain: it is 0 unless a bundle sets it, and a child
     * SubcategoriesFragment receives nIteration + 1.
     */
    int nIteration;
    ListView mCatListView;
    ProgressBar mPB;
    TextView mEmpty;
    BaseAdapter adapter;

    private boolean bAddHeader;
    /**
     * When true, taps go to the parent DrillDownDialog and no new fragment is created.
     */
    boolean bPopup;

    private static final int DEFAULT_HEADER_SIZE=50;

    public static SubcategoriesFragment newInstance() {
        return new SubcategoriesFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getChildTAG() {
       // Appending the depth keeps each level's tag distinct, e.g. "SubcategoriesFragment0" at the
       // top and "SubcategoriesFragment1" one level down.
       return TAG+String.valueOf(nIteration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = GatherViews(inflater, container);

        SetUpObjects();

        SetCurrentState(savedInstanceState,  getArguments());


        // Must follow GatherViews because it uses mCatListView.
        SetCustomListeners();

        return view;
    }
    private void SetCustomListeners() {
        mCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isBlankView(view)){
                    return;
                }
                //Subtract 1 due to view all and 1 for header if necessary
                int index = position - (bViewAllViewExists?1:0) - (bAddHeader?1:0);
                // A negative index means the view-all or header row was tapped, so nothing
                // happens.
                if (index >= 0) {
                    Category selectedCategory = (Category) mCategories.get(index);

                    if (bPopup) {
                        // Popup mode casts the parent fragment to DrillDownDialog, so in that mode
                        // this fragment must be hosted by one.
                        DrillDownDialog parentFragment =(DrillDownDialog) SubcategoriesFragment.this.getParentFragment();
                        if(selectedCategory.HasChildren){
                            parentFragment.ChildDrillDown(selectedCategory.SubCategories);
                        }
                        else {
                            parentFragment.DrillDownSelected(selectedCategory);
                        }
                    } else {
                        DrillDownHelper newTab = new DrillDownHelper(
                                false,
                                selectedCategory.getName(),
                                getChooseNextParamString(selectedCategory.hasChildren()),
                                getChildTAG());

                        Bundle data = new Bundle();

                        // Copying the arguments carries bPopup, bAddHeader and nHeaderSize on to
                        // the child. The keys set below then replace depth and category data.
                        data.putAll(getArguments());

                        GeneralTabChildFragment fragment;
                        if (selectedCategory.hasChildren()) {
                            fragment = new SubcategoriesFragment();
                            data.putInt("nIteration", nIteration+1);
                            data.putSerializable("lSubcategories", selectedCategory.SubCategories);

                        } else {
                            fragment = new ManufacturersFragment();
                            // The category ID is added to this fragment's own mSearchParams, and
                            // that same object is put into the child bundle and saved in
                            // onSaveInstanceState.
                            mSearchParams.add(DetailedSearchParameters.CATEGORYID, String.valueOf(selectedCategory.getID()));
                        }
                        String fragmentTag = getNextFragmentTAG(selectedCategory.hasChildren(),fragment);
                        data.putSerializable("oSearchParameterCollection", mSearchParams);

                        goToNextDrillDown(fragment, data, newTab, fragmentTag,true);
                    }
                }

            }
        });
    }

    private String getNextFragmentTAG(boolean hasChildren, GeneralTabChildFragment fragment) {
        // The new fragment has not read its arguments yet, so its own tag ends in 0. At nIteration
        // 0 a child SubcategoriesFragment is therefore tagged "SubcategoriesFragment01".
        if(hasChildren)
            return fragment.getChildTAG()+String.valueOf(nIteration+1);
        else
            return fragment.getChildTAG();
    }

    private String getChooseNextParamString(boolean hasChildren) {
            if (hasChildren)
                return getActivity().getString(R.string.subcategory);
            else
                return getActivity().getString(R.string.manufacturer);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast needs mCategories to be an ArrayList. Both bundle paths store it as one.
        outState.putSerializable("lCategories", (ArrayList) mCategories);
        outState.putInt("nIteration", nIteration);
        outState.putBoolean("bPopup", bPopup);
        outState.putBoolean("bAddHeader", bAddHeader);
        outState.putInt("nHeaderSize", nHeaderSize);
        outState.putSerializable("oSearchParameterCollection", mSearchParams);
        super.onSaveInstanceState(outState);
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments.
            mCategories = (List<Category>) savedInstanceState.getSerializable("lCategories");
            nIteration = savedInstanceState.getInt("nIteration");
            // The defaults (false, false, DEFAULT_HEADER_SIZE) apply when the key is missing.
            bPopup = savedInstanceState.getBoolean("bPopup",false);
            bAddHeader = savedInstanceState.getBoolean("bAddHeader",false);
            nHeaderSize = savedInstanceState.getInt("nHeaderSize",DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) savedInstanceState.getSerializable("oSearchParameterCollection");
        } else if (arguments != null) {
            nIteration = arguments.getInt("nIteration");
            mCategories = (ArrayList<Category>) arguments.getSerializable("lSubcategories");
            bPopup = arguments.getBoolean("bPopup",false);
            bAddHeader = arguments.getBoolean("bAddHeader",false);
            nHeaderSize = arguments.getInt("nHeaderSize",DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) arguments.getSerializable("oSearchParameterCollection");
        }
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_categories, container,
                false);
        mCatListView = (ListView) view.findViewById(R.id.categories_list);
        mPB = (ProgressBar) view.findViewById(R.id.pb);
        mEmpty = (TextView) view.findViewById(R.id.empty);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return null;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    private ListView getListView() {
        return ((ListView) getView().findViewById(R.id.categories_list));
    }

    private void SetUpListView(List<Category> subCategories){
        SetUpListView(subCategories, mCatListView,mPB);
        // Checking the header count stops a second blank header from being added each time
        // onResume runs again.
        if(bAddHeader&&getListView().getHeaderViewsCount()==0){
            View blankView = new View(getActivity());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.ConvertPXtoDIP(getActivity(),nHeaderSize));

            blankView.setLayoutParams(layoutParams);
            // The BLANK_HEADER tag marks this view as the blank header row. The click listener
            // skips blank views before any index arithmetic.
            blankView.setTag(BLANK_HEADER);
            getListView().addHeaderView(blankView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing category list leaves the list view untouched.
        if (mCategories != null&&mCategories.size()>0) {

            SetUpListView(mCategories);
        }
    }


    private void SetUpObjects() {

    }

    @Override
    public void loadNewChild(DrillDownObject ddo, Boolean remainOnSearchActivity) {

    }


    @Override
    public DrillDownHelper getNextChild(DrillDownObject ddo, Activity activityToGoTo) {
        return null;
    }

}
