/*
 * Lists legal documents and opens each one's link in WebViewActivity. onCreate gathers the list
 * and toolbar views, sets up the toolbar, builds the list from two string arrays of titles and
 * URLs, and logs an analytics screen view. A tap looks up the URL at the same position as the
 * tapped title, so both arrays must have matching length and order. onTradePub takes a package
 * name from a view's tag and launches that app, or opens its store page when the app is not
 * installed.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.classes.GlobalDialogItem;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class LegalActivity extends BaseAppCompatActivity

// region --- Variable Declaration ---
{
Context mContext;         // global context
ListView mListView;
ArrayList<GlobalDialogItem> items;
Toolbar toolbar;
// endregion

    // region --- Private Methods ---
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_legal );
        // GatherViews must run before SetUpToolBar, which passes the toolbar field to
        // setSupportActionBar.
        GatherViews();
        SetUpToolBar();
        SetCurrentState( savedInstanceState, getIntent().getExtras( ) );
        SetUpObjects();
        AnalyticsHelper.setCurrentScreen(this, "Legal");
        AnalyticsHelper.logView( AnalyticsViewType.LEGAL );
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void SetUpToolBar() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void SetUpObjects() {
        // The row adapter and the click listener both use mContext, to inflate rows and to build
        // the intent.
        mContext = this;
        items = new ArrayList<>();
        ListView mListView = (ListView) findViewById( R.id.listView_Legal );
        // legal_info holds the row titles and cnt_urls_legal the links. Entry n of one belongs to
        // entry n of the other.
        final String[] legalTextArray = getResources().getStringArray(R.array.legal_info);
        final String[] legalURLArray = getResources().getStringArray(R.array.cnt_urls_legal);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.legal_list_item, legalTextArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; a new one is inflated only when convertView is
                // null.
                if (convertView == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.legal_list_item, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.textView_Legal);
                textView.setText(legalTextArray[position]);

                return convertView;
            }
        };
        mListView.setAdapter(arrayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // pos indexes the URL array directly, so the URL array needs at least as many
                // entries as the title array.
                String sUrlToGoTo = legalURLArray[pos];

                // An empty URL marks a row with no link, so tapping that row does nothing.
                if (!sUrlToGoTo.equalsIgnoreCase("")) {
                    Uri mURL = Uri.parse(sUrlToGoTo);
                    Intent oIntent = new Intent( mContext, WebViewActivity.class );
                    // The link and the tapped row's title go to WebViewActivity as the extras
                    // "sURL" and "sTitle".
                    oIntent.putExtra( "sURL", mURL.toString( ) );
                    oIntent.putExtra( "sTitle",
                                      legalTextArray[pos].toString( ) );

                    startActivity( oIntent );
                    // Custom enter and exit animations replace the default transition into the web
                    // view.
                    overridePendingTransition( R.anim.float_up, R.anim.donothing );

                }
            }
        });

    }

    private void GatherViews() {
        mListView = (ListView)findViewById(R.id.listView_Legal);
        toolbar = (Toolbar) findViewById(R.id.appBar_Legal);
    }

    private void SetCurrentState( Bundle savedInstanceState, Bundle extras ) {

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            // The slide animations are set right after finish so they play as this screen closes.
            finish();
            overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
        }
        return super.onOptionsItemSelected( item );
    }

    // endregion

    // region --- Public Methods ---
    public void onTradePub( View oView ) {
        // The view's tag must hold the package name as a String; any other tag type throws
        // ClassCastException on this cast.
        String sPackageName = (String)oView.getTag();
        if ( Utils.doesDeviceHavePackage( this, sPackageName ) ) {
            Intent appLaunchIntent = getPackageManager().getLaunchIntentForPackage( sPackageName );
            startActivity(appLaunchIntent);
        }else {
            Intent launchStore = new Intent( Intent.ACTION_VIEW );
            launchStore.setData(Uri.parse("market://details?id=" + sPackageName));
            startActivity(launchStore);
        }
    }
    // endregion
}
