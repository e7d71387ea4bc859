/*
 * A DialogFragment with two text fields for a low and a high value and OK and Cancel buttons.
 * onCreateView inflates the layout, loads the title, hints and initial values from saved state or
 * arguments, and then wires the buttons and fills the fields. On OK, if both fields are filled
 * they must be integers with low <= high. Otherwise exactly one must be numeric. A failed check
 * shows a toast, and a passed check sends (high, low) to the listener and dismisses.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;

public class HighLowDialog extends DialogFragment {

    public static String TAG = "HighLowDialog";
    public interface ItemListener {
        void highLowSelected(String sHigh, String sLow);
    }

    EditText etHigh;
    EditText etLow;

    RelativeLayout rlOK;
    RelativeLayout rlCancel;

    String sLowHint;
    String sHighHint;
    String sLow;
    String sHigh;
    String sTitle;

    ItemListener mListener;
    public void setListener(ItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * args should hold the keys sTitle, sLowHint, sHighHint, sLow and sHigh. The listener lives
     * only in a field, so an instance recreated by the system has none until setListener is called
     * again.
     */
    public static HighLowDialog newInstance(Bundle args, ItemListener listener) {

        HighLowDialog mFragment = new HighLowDialog();
        mFragment.setListener(listener);
        mFragment.setArguments(args);

        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before the listener setup and SetUpPage touch them, and state must be
        // loaded before SetUpObjects and SetUpPage read sTitle and the hints.
        View view = GatherViews(inflater, container);
        SetCurrentState(savedInstanceState, getArguments());
        SetUpObjects();
        SetCustomListeners();
        SetUpPage();

        return view;
    }

    public void SetUpPage(){
        getDialog().setTitle(sTitle);
        etHigh.setHint(sHighHint);
        etLow.setHint(sLowHint);

        // Prefills a field only when Validation.isValidString accepts the stored value, otherwise
        // leaving just the hint.
        if (Validation.isValidString(sHigh)){
            etHigh.setText(sHigh);
        }
        if (Validation.isValidString(sLow)){
            etLow.setText(sLow);
        }
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container){

        View v = inflater.inflate(R.layout.dialogfragment_highlow, container, false);
        rlCancel = (RelativeLayout) v.findViewById(R.id.cancel_dialog);
        rlOK = (RelativeLayout) v.findViewById(R.id.ok_dialog);
        etLow = (EditText) v.findViewById(R.id.low);
        etHigh = (EditText) v.findViewById(R.id.high);

        return v;
    }

    /**
     * Returns "" when valid. For example, low "10" and high "5" fail 10 <= 5 and give the message
     * with $$ and %% replaced by the two hints. A non-integer such as "1.5" makes Integer.valueOf
     * throw, and that gives the numeric-input message.
     */
    private String CheckMinMax(String sLow, String sHigh){
        try {
            boolean isValid;
            int iLow = Integer.valueOf(sLow);
            int iHigh = Integer.valueOf(sHigh);

            isValid = iLow <= iHigh;
            if (!isValid) {
                return getActivity().getString(R.string.from_must_be_less_than_to).replace("$$", sLowHint).replace("%%", sHighHint);
            }

            return "";
        } catch(Exception ex3){
            return getActivity().getString(R.string.input_must_be_numeric);
        }
    }
    /**
     * Reached when at least one trimmed field fails isValidString. It passes only if exactly one
     * side is numeric: low "" with high "50" passes, while both empty gives the at-least-one
     * message.
     */
    private String CheckXOR(String sLow, String sHigh){
        boolean isLow = Validation.isValidNumeric(sLow);
        boolean isHigh = Validation.isValidNumeric(sHigh);

        if ((isLow && !isHigh) || (!isLow && isHigh)){
            return "";
        } else {
            return getActivity().getString(R.string.at_least_one_value_is_required);
        }
    }

    private String CheckMinMaxStrings(String sLow, String sHigh){
        // The trimmed copies are used only for validation. The listener later receives the raw
        // field text.
        sLow = sLow.trim();
        sHigh = sHigh.trim();

        if (Validation.isValidString(sLow) && Validation.isValidString(sHigh)){
            return CheckMinMax(sLow, sHigh);
        } else {
            return CheckXOR(sLow, sHigh);
        }
    }

    private void SetCustomListeners(){

        rlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sError = CheckMinMaxStrings(etLow.getText().toString(), etHigh.getText().toString());
                // A non-empty message means a check failed, so the dialog stays open.
                if (Validation.isValidString(sError)) {
                    Toast.makeText(getActivity(), sError, Toast.LENGTH_LONG).show();
                } else {
                    if (mListener != null) {
                        // Arguments go high first, then low, matching the order of ItemListener.
                        mListener.highLowSelected(etHigh.getText().toString(), etLow.getText().toString());
                    }
                    dismiss();
                }
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    private void SetUpObjects(){
        // Being cancelable lets back or an outside tap close the dialog without calling the
        // listener.
        getDialog().setCancelable(true);
        getDialog().setTitle(sTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These fields hold the values loaded in SetCurrentState. Nothing here copies the user's
        // typing into them.
        outState.putString("sLowHint", sLowHint);
        outState.putString("sHighHint", sHighHint);
        outState.putString("sLow", sLow);
        outState.putString("sHigh", sHigh);
        outState.putString("sTitle", sTitle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state takes priority over the arguments. When both are null, the fields stay null,
     * which leaves the title, hints and prefills empty.
     */
    private void SetCurrentState(Bundle savedState, Bundle args){
        if (savedState != null){
            sTitle = savedState.getString("sTitle");
            sLowHint = savedState.getString("sLowHint");
            sHighHint = savedState.getString("sHighHint");
            sLow = savedState.getString("sLow");
            sHigh = savedState.getString("sHigh");
        } else if (args != null){
            sTitle = args.getString("sTitle");
            sLowHint = args.getString("sLowHint");
            sHighHint = args.getString("sHighHint");
            sLow = args.getString("sLow");
            sHigh = args.getString("sHigh");
        }
    }
}
