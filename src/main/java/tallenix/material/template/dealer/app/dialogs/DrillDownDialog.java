/*
 * A dialog fragment that hosts drill-down pages as child fragments in its root frame. onCreateView
 * binds views, reads the title and page from saved state or arguments, sets the dialog up, wires
 * back-key and cancel handling, and on first creation only adds the starting page. ChildDrillDown
 * pushes a subcategory page carrying a list. The back key pops to the categories entry while more
 * than one page is stacked. Child pages report a choice through DrillDownSelected, which forwards
 * it to the ItemListener.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.fragments.CategoriesFragment;
import tallenix.material.template.dealer.app.fragments.GeneralTabChildFragment;
import tallenix.material.template.dealer.app.fragments.ManufacturersFragment;
import tallenix.material.template.dealer.app.fragments.ModelsFragment;
import tallenix.material.template.dealer.app.fragments.SubcategoriesFragment;
import tallenix.material.template.dealer.app.utils.Utils;

public class DrillDownDialog extends DialogFragment {

    public static String TAG = "DrillDownDialog";
    /**
     * Set only through setListener, and not saved in the Bundle, so after recreation it can be
     * null.
     */
    ItemListener mListener;
    public void setListener(ItemListener listener) {
        this.mListener =listener;
    }

    RelativeLayout rlCancel;

    /**
     * Picks which child fragment getDrillDownFragment creates as the first page.
     */
    public enum DrillDownPage{
        CATEGORY, MANUFACTURER, MODEL
    }

    DrillDownPage ePage;

    String sTitle;

    /**
     * The arguments need "sTitle" and "ePage", and are also handed on to the child fragments.
     */
    public static DrillDownDialog newInstance(Bundle args, ItemListener listener){
        DrillDownDialog dialog = new DrillDownDialog();
        dialog.setListener(listener);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = GatherViews(inflater, container);
        // Views are gathered first because SetUpObjects and SetCustomListeners use the dialog and
        // rlCancel.
        this.SetCurrentState(savedInstanceState, getArguments());
        this.SetUpObjects();

        this.SetCustomListeners();
        // On recreation the child fragment manager restores its own back stack, so adding the
        // first page again would stack a duplicate.
        if (savedInstanceState == null) {
            this.SetUpPage();
        }

        return view;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden after dismissal using the fragment's view and activity.
        super.dismiss();
        Utils.HideKeyboard(this.getView(), getActivity());
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View oView = inflater.inflate(R.layout.dialogfragment_drilldowns, container, false);
        this.rlCancel = (RelativeLayout) oView.findViewById(R.id.cancel_dialog);

        return oView;

    }

    private void SetCustomListeners() {
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first page is itself on the back stack, so a count of 1 means only that page
                // is shown. A count of 1 returns false and leaves back handling to the dialog,
                // which is cancelable. A count of 2 after ChildDrillDown pops back instead.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (DrillDownDialog.this.getChildFragmentManager().getBackStackEntryCount() > 1) {
                        DrillDownDialog.this.onBackPressed();
                        return true;
                    }
                }

                return false;
            }
        });
        this.rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrillDownDialog.this.dismiss();
            }
        });
    }
    private void SetUpPage() {
        GeneralTabChildFragment fragment = getDrillDownFragment();
        fragment.setArguments(this.getArguments());
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // The child's tag is used both as the fragment tag and as the back-stack name.
        ft.replace(R.id.root_frame, fragment, fragment.getChildTAG());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(fragment.getChildTAG());
        ft.commit();
    }

    private GeneralTabChildFragment getDrillDownFragment() {
        switch (ePage) {
            case CATEGORY:
                return new CategoriesFragment();
            case MANUFACTURER:
                return new ManufacturersFragment();
            case MODEL:
                return new ModelsFragment();
            default:
                // Any value not matched above falls back to the categories page.
                return new CategoriesFragment();
        }
    }

    private void SetUpObjects() {
        this.getDialog().setCancelable(true);

        this.getDialog().setTitle(sTitle);
    }

    public <V extends DrillDownObject> void DrillDownSelected(V oDrillDownObject) {
        if (mListener != null) {
            mListener.onDrillDownSelected(oDrillDownObject);
        }
    }

    public void onBackPressed() {
        //Return to the category list
        this.getDialog().setTitle(this.getString(R.string.category));
        // Pops every entry above the one named "CategoriesFragment"; flag 0 keeps that named entry
        // itself.
        this.getChildFragmentManager().popBackStackImmediate("CategoriesFragment", 0);
    }

    public interface ItemListener {
        <T extends DrillDownObject>void onDrillDownSelected(T object);
    }

    /**
     * The title changes to the subcategory label, and the new page gets all of the dialog's
     * arguments plus the list.
     */
    public void ChildDrillDown(List<? extends DrillDownObject> list) {
        this.getDialog().setTitle(getActivity().getString(R.string.subcategory));

        Bundle oFragmentArguments = new Bundle();
        oFragmentArguments.putAll(DrillDownDialog.this.getArguments());

        // The cast requires the list passed in to be an ArrayList at runtime, or this throws
        // ClassCastException.
        oFragmentArguments.putSerializable("lSubcategories", (ArrayList) list);
        SubcategoriesFragment fragment = new SubcategoriesFragment();
        fragment.setArguments(oFragmentArguments);

        FragmentManager manager = DrillDownDialog.this.getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Enter and exit slide leftward; the pop pair slides back to the right when this page is
        // popped.
        ft.setCustomAnimations(R.anim.general_slide_in_right, R.anim.general_slide_out_left,
                R.anim.general_slide_in_left, R.anim.general_slide_out_right);
        ft.replace(R.id.root_frame, fragment, fragment.getChildTAG());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(fragment.getChildTAG());
        ft.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sTitle", this.sTitle);
        outState.putSerializable("ePage", this.ePage);
        super.onSaveInstanceState(outState);
    }

    private void SetCurrentState(Bundle savedState, Bundle arguments){
        // Saved state wins over arguments, so a recreated dialog keeps its title and page.
        if (savedState != null) {
            this.sTitle = savedState.getString("sTitle");
            this.ePage = (DrillDownPage) savedState.getSerializable("ePage");
        } else if (arguments != null) {
            this.sTitle = arguments.getString("sTitle");
            this.ePage = (DrillDownPage) arguments.getSerializable("ePage");
        }
    }
}
