/*
 * Shows a grid of thumbnails from a list of strings given to GridviewAdapter, and reports a tapped
 * cell's position to the host activity. The host must implement GridListener; otherwise attaching
 * throws a ClassCastException with a clearer message. The thumbnail list comes from saved state if
 * there is any, else from the arguments under "lThumbs", and it is saved under the same key. The
 * views are found first, then the state is read, then the adapter is built, then the click
 * listener is set, because each step uses the one before.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.GridviewAdapter;

public class PictureOverviewFragment extends Fragment {


    GridListener oGridListener;

    ArrayList<String> lThumbnails;
    GridView gvThumbGridView;
    GridviewAdapter mAdapter;

    public interface GridListener {
        void imageSelected(int nIndex);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            oGridListener = (GridListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the GridListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = GatherViews(inflater, container);
        SetCurrentState(savedInstanceState, getArguments());
        SetUpObjects();
        SetCustomListeners();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("lThumbs", lThumbnails);

        super.onSaveInstanceState(outState);
    }

    private void SetCustomListeners() {
        gvThumbGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the raw grid position, which matches the index into lThumbnails because
                // the grid has no header cells.
                oGridListener.imageSelected(position);
            }
        });
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        if (savedInstanceState != null) {
            lThumbnails = (ArrayList<String>) savedInstanceState.getSerializable("lThumbs");
        } else {
            // On first creation the arguments must hold "lThumbs", or the adapter receives a null
            // list.
            lThumbnails = (ArrayList<String>) arguments.getSerializable("lThumbs");
        }
    }

    private void SetUpObjects() {
        mAdapter = new GridviewAdapter(getActivity(), lThumbnails);
        gvThumbGridView.setAdapter(mAdapter);
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.thumbnail_gridview, container, false);
        gvThumbGridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }
}
