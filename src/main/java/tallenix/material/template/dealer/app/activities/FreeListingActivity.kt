/*
 * Shows a screen with two buttons that send the user to the website. Visiting the full site opens
 * the base URL in an external browser, while posting a listing opens the base URL plus the
 * listings-input path inside WebViewChromeActivity. onCreate must inflate the layout before
 * GatherViews looks up the buttons and toolbar. GatherViews must also run before SetUpToolBar,
 * because the toolbar field is lateinit and is only assigned there. Both buttons use this activity
 * as their click listener.
 */
package tallenix.material.template.dealer.app.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button

import tallenix.material.template.dealer.app.R
import tallenix.material.template.dealer.app.enums.AnalyticsViewType
import tallenix.material.template.dealer.app.helpers.URLHelper
import tallenix.material.template.dealer.app.utils.AnalyticsHelper
import tallenix.material.template.dealer.app.utils.Utils

class FreeListingActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var mContext: Context
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freelisting)
        mContext = this
        GatherViews()
        SetUpToolBar()

        AnalyticsHelper.setCurrentScreen(this, "FreeListing")
        AnalyticsHelper.logView(AnalyticsViewType.FREELISTING)
    }

    private fun GatherViews() {
        val btnVisitFullSite: Button = this.findViewById(R.id.buttonVisitFullSite)
        val btnPostListing: Button = this.findViewById(R.id.buttonPostAListing)

        btnVisitFullSite.setOnClickListener(this)
        btnPostListing.setOnClickListener(this)

        toolbar = findViewById(R.id.appBar_FreeListing)
    }
    private fun SetUpToolBar() {
        this.setSupportActionBar(toolbar)
        // The setSupportActionBar call on the line above is what makes supportActionBar non-null
        // here, so the !! asserts rely on that order.
        supportActionBar!!.setTitle(R.string.freelistingtitle)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
    /**
     * Builds the URL by concatenation: the secure protocol, then the site URL, then the
     * listings-input path only when isPostAListing is true. Passing false yields just the site
     * root.
     */
    fun buildURL(isPostAListing:Boolean) : String{
        var sURL: String = ""

        sURL +=  URLHelper.getSecureProtocol() + Utils.getSiteURL()

        if (isPostAListing){
            sURL += URLHelper.getWebListingsInput()
        }

        return sURL
    }
    fun openFullSite(){
        val siteUrl: String = this.buildURL(false)

        val fullSite : Intent = Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl))
        fullSite.setPackage("com.android.chrome")

        // Prefer Chrome, fall back to any browser if it is not installed
        try {
            startActivity(fullSite)
        }catch (ex: ActivityNotFoundException){
            // Clearing the package removes the Chrome restriction, so the system can pick any app
            // that handles ACTION_VIEW for this URL.
            fullSite.setPackage(null)
            startActivity(fullSite)
        }

    }

    fun openPostAListing(){

        val siteUrl: String = this.buildURL(true)

        val postListing = Uri.parse(siteUrl)

        val intent = Intent(mContext, WebViewChromeActivity::class.java)
        intent.putExtra("sURL", postListing.toString())
        intent.putExtra("sTitle", getString(R.string.freelisting_item))

        startActivity(intent)

        // Called right after startActivity so that opening the web view uses the float_up
        // animation, with donothing as the outgoing animation for this screen.
        overridePendingTransition(R.anim.float_up, R.anim.donothing)
    }
    /**
     * Both buttons route here. The clicked view is matched by identity against the same views
     * found again by id, and any other view is ignored.
     */
    override fun onClick(p0: View?) {
        val btnVisitFullSite: Button = this.findViewById(R.id.buttonVisitFullSite)
        val btnPostListing: Button = this.findViewById(R.id.buttonPostAListing)

        if(p0 == btnVisitFullSite){
            this.openFullSite()
        }else if (p0 == btnPostListing){
            this.openPostAListing()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; close this screen
                finish()
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
