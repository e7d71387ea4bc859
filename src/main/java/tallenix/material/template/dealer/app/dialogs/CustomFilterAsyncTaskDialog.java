/*
 * A search-as-you-type list dialog built on CustomAsyncTaskDialog: GatherViews binds the input
 * field and the parent's views, SetUpObjects sets the hint, attaches the text watcher, asks for
 * the soft keyboard and styles the list divider. Each text change cancels pending and running
 * work. Once the text has more than two characters, startAsync runs one second after the last
 * change and launches the parent's GetData task. getRequest and getAdapter hand the current text
 * to the listener, which builds the request and the adapter for that query.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;

public class CustomFilterAsyncTaskDialog<T extends JSONHelperWrapper> extends CustomAsyncTaskDialog<T> {

    public AppCompatEditText etInput;

    public TextInputLayout inputWrapper;

    public String sHint;

    /**
     * The same object is also stored in the parent's mListener, which getRequest and getAdapter
     * cast back to CustomDialogFilterListener.
     */
    public CustomDialogFilterListener mLocalListener;

    /**
     * Assigning both fields keeps the parent's callbacks and the filter-specific calls pointing at
     * one listener.
     */
    public void setLocalListener(CustomDialogFilterListener listener) {
        this.mLocalListener = listener;
        mListener = listener;
    }

    public interface CustomDialogFilterListener<T> extends CustomDialogListener<T> {
        public T request(String s);
        ListAdapter createAdapterWithQuery(T wrapper, String query);
    }


    /**
     * The hint and title go into the arguments Bundle under "sHint" and "sTitle"; the listener is
     * only set on this instance, so it is not in the Bundle.
     */
    public static <T extends JSONHelperWrapper>CustomFilterAsyncTaskDialog<T> newInstance(CustomDialogFilterListener<T> dialogListener, String sDialogTitle, String sHint) {
        CustomFilterAsyncTaskDialog<T> oDialog = new CustomFilterAsyncTaskDialog<>();
        oDialog.setLocalListener(dialogListener);
        Bundle oBundle = new Bundle();
        oBundle.putString("sHint", sHint);
        oBundle.putString("sTitle", sDialogTitle);
        oDialog.setArguments(oBundle);
        return oDialog;
    }

    @Override
    public View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_custom_filter, container, false);

        //Binds the parent class views from this layout as well
        this.setSuperViews(view);
        etInput = (AppCompatEditText) view.findViewById(R.id.input);

        inputWrapper = (TextInputLayout) view.findViewById(R.id.input_wrapper);

        return view;
    }

    @Override
    public void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        super.SetCurrentState(savedInstanceState, arguments);

        // Only a recreated dialog reads the hint back here, from the value saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.sHint = savedInstanceState.getString("sHint");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sHint", this.sHint);
        super.onSaveInstanceState(outState);
    }

    public void SetUpObjects() {
        super.SetUpObjects();
        // An invalid hint falls back to the generic filter string.
        if (Validation.isValidString(sHint)) {
            inputWrapper.setHint(sHint);
        } else {
            inputWrapper.setHint(getActivity().getString(R.string.filter));
        }

        etInput.addTextChangedListener(mTextWatcher);

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the user can start typing at
        // once.
        imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);

        //implements drawable divider for listview
        ColorDrawable color = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));
        mListView.setDivider(color);
        // ListView divider height is in pixels, so this is a 1px line.
        mListView.setDividerHeight(1);
    }


    /**
     * Left empty: loading starts only from the text watcher.
     */
    public void SetUpPage() {
    }

    public T getRequest() {
        return (T) ((CustomDialogFilterListener) mListener).request(etInput.getText().toString());

    }

    public ListAdapter getAdapter(T req) {
        return ((CustomDialogFilterListener)mListener).createAdapterWithQuery(req, etInput.getText().toString());

    }

    /**
     * Debounces typing. Typing "abc" quickly: each keystroke first removes the pending runnable.
     * After "ab" (length 2) the list adapter is cleared. After "c" (length 3) a new runnable is
     * posted, and startAsync fires 1000 ms later unless another change comes first.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(final CharSequence s,
                                  final int start,
                                  final int before,
                                  final int count) {
            // handler stays null until the first text longer than two characters, so the first
            // change has nothing to remove.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            showProgress();
            cancelAsyncTask();
        }

        public void beforeTextChanged(final CharSequence s,
                                      final int start,
                                      final int count,
                                      final int after) {
        }

        public void afterTextChanged(Editable s) {
            if (s.length() > 2) {
                // A new Handler is made each time, but onTextChanged always runs before this and
                // removes the previous runnable, so at most one search is pending.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startAsync();
                    }
                };

                handler.postDelayed(runnable, 1000);
            } else {
                mListView.setAdapter(null);
            }
        }
    };

    /**
     * Shared between the watcher callbacks so a later change can cancel the delayed search.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * A fresh GetData is created for each search, bound to the parent's progress bar.
     */
    public void startAsync() {
        oGetData = new CustomAsyncTaskDialog.GetData<>(pb);
        oGetData.execute();
    }
}
