package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import tallenix.material.template.dealer.app.R;

public class ArrayAdapterSearchView extends SearchView {
    private SearchAutoComplete mSearchAutoComplete;
    private ImageView mSubmitSearchButton;
    private Context mContext;

    public ArrayAdapterSearchView(Context context) {
        super(context);
        // The context must be stored before initialize(), which reads resources through it.
        mContext = context;
        initialize();
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    /**
     * Initializes the search view: looks up its autocomplete text view and submit button,
     * sets the submit icon and clears the adapter and item click listener
     */
    public void initialize() {
        // These ids belong to the SearchView's own inflated layout, so the lookup only works after
        // the super constructor has run.
        mSearchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        mSubmitSearchButton = (ImageView) findViewById(R.id.search_go_btn);
        mSubmitSearchButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_done_white_24dp));
        // AutoCompleteTextView treats a threshold at or below zero as 1, so filtering starts from
        // the first typed character.
        mSearchAutoComplete.setThreshold(0);
        // Starts with no adapter and no item listener; callers attach both later through the
        // setters below.
        setAdapter(null);
        setOnItemClickListener(null);
    }

    public void setHint(String hint, int color) {
        mSearchAutoComplete.setHintTextColor(color);
        mSearchAutoComplete.setHint(hint);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSearchAutoComplete.setOnItemClickListener(listener);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        mSearchAutoComplete.setAdapter(adapter);
    }

    public SearchAutoComplete getAutoCompleteTextView() {
        return mSearchAutoComplete;
    }

    public void setText(String text) {
        mSearchAutoComplete.setText(text);
    }

    @Override
    public void setSuggestionsAdapter(CursorAdapter cur) {
        /* Intentionally empty: the parent's suggestions adapter is not used;
           the autocomplete view works with an ArrayAdapter instead
         */
    }
}
