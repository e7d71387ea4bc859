/*
 * Shows a form for sending a message about a listing. It restores the Detail and Listing passed in
 * or saved, fills the fields from the user's contact info, and sets a read-only subject, either
 * fetched by a task or taken from the listing's make and model. Country and state come from picker
 * dialogs that load a country and state list. The state field switches between a picker and free
 * text, depending on whether the chosen country requires states. On send, gatherSenderData
 * validates the fields and copies them into the view model's lead model, addDetailsToLeadModel
 * adds listing, dealer, site and country IDs, and a SendAMessageAsyncTask sends it. The view
 * model, the cached view fields and the bTooManyCharacters flag are shared by these steps, so
 * onCreate must find the views before the setup methods that read them.
 */
package tallenix.material.template.dealer.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageHelper;
import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageViewModel;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.MaterialGenericListAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetAttachmentSAMSubjectAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetContactInfoAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetCountriesAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.SendAMessageAsyncTask;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Message;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.SAMHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Each form view is kept in a field filled by GatherViews and also behind a lazy getter that looks
 * it up when the field is null; most code reads the fields directly, so GatherViews has to run
 * before anything touches them.
 */
public class SendAMessageActivity extends BaseAppCompatActivity {

	/**
	 * Height of the comments box captured just before it expands, so the collapse animation
	 * returns to exactly that size.
	 */
	int nHeight;
	private Context mContext;
	/**
	 * Kept so the send task can be referenced; cancelAsyncTasks does not cancel it.
	 */
	private SendAMessageAsyncTask oSendMessage;

	// We need our Listing and Detail object for passing to sendAMessage
	private Detail oDetail;
	private Listing oListing;
	/**
	 * Country last picked in the country dialog; it stays null until then, and the state dialog
	 * falls back to looking it up by the view model's country name.
	 */
	private Country oCountry;
	/**
	 * State last picked in the state dialog; its name is also written to the view model.
	 */
	private State oState;
	private String sIndustry;

	// Primary Views of Screen
	private Toolbar toolbar;

	private GetContactInfoAsyncTask oGetContactInfo;
	/**
	 * Subject fetch for attachment listings; onResume checks whether it was cancelled so it can be
	 * started again.
	 */
	private GetAttachmentSAMSubjectAsyncTask oAttSubject;
	private GetCountriesAsyncTask oGetCountries;
	/**
	 * Contact data delivered by the contact-info task; it is null until FillContactInfo runs,
	 * which onResume uses to decide whether to fetch again, and GetFormErrorMessage reads it
	 * without a null check.
	 */
	private Message oMessage;
	/**
	 * Created lazily by getoFormHelper, so its values are a snapshot of the form at the moment of
	 * that first call.
	 */
	private FormHelper oFormHelper;

	// Primary Views of Screen
	private ProgressBar pb;
	private ProgressBar pbGlobal;
	private RelativeLayout rlGlobalWrapper;

	private ScrollView svFormInput;
	private AppCompatEditText editTextSubject;
	private AppCompatEditText editTextComments;
	private AppCompatEditText editTextFirstName;
	private AppCompatEditText editTextLastName;
	private AppCompatEditText editTextCompany;
	private AppCompatEditText editTextAddress1;
	private AppCompatEditText editTextAddress2;
	private AppCompatEditText editTextCity;
	private AppCompatEditText editTextCountry;
	private AppCompatEditText editTextStateProvince;
	private AppCompatEditText editTextPostalCode;
	private AppCompatEditText editTextPhone;
	private AppCompatEditText editTextFax;
	private AppCompatEditText editTextEmail;
	private Button buttonSendMessage;

	/**
	 * Developer-only button that runs the same validation as send but shows the built JSON instead
	 * of sending it.
	 */
	private Button debugSend;

	/**
	 * True while the comments box is expanded, so repeated focus gains do not start the grow
	 * animation again.
	 */
	boolean bCommentsAnimated = false;
	/**
	 * Set by the comments TextWatcher when the text is longer than 240 characters; FormHelper and
	 * GetFormErrorMessage read it.
	 */
	boolean bTooManyCharacters = false;

	private TextView tvWordCount;
	/**
	 * Expanded comments height, passed through Utils.ConvertPXtoDIP before it is used as the
	 * animation target.
	 */
	private static final int COMMENTS_HEIGHT = 150;
	/**
	 * Suffix appended to the character count, so 57 characters shows as "57/240".
	 */
	private static final String _240 = "/240";

	/**
	 * The listener the comments box had before onCommentsPressed replaced it; both animation
	 * branches forward to it so its behaviour is kept.
	 */
	private View.OnFocusChangeListener originalOnFocusChangedListener;

	/**
	 * On the first focus gain, grows the comments box and fades in the counter. When focus leaves
	 * while the text fails Validation.isValidString, it shrinks the box back and fades the counter
	 * out. Focus changes matching neither case leave the size alone, so a box holding valid text
	 * stays expanded after losing focus.
	 */
	View.OnFocusChangeListener onCommentsPressed = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus && !bCommentsAnimated) {
				if (originalOnFocusChangedListener != null) originalOnFocusChangedListener.onFocusChange(v, hasFocus);


				// Read before the animation starts, so the collapsed height is what the later
				// shrink goes back to.
				nHeight = editTextComments.getHeight();

				int nAnimTime = Utils.ALPHA_ANIMATION;



				ViewAnimationHelper.animateHeight(editTextComments, nHeight, Utils.ConvertPXtoDIP(getApplicationContext(), COMMENTS_HEIGHT), nAnimTime);
				tvWordCount.animate().alpha((float) 1).setDuration(nAnimTime).setListener(null).start();


				bCommentsAnimated = true;

			} else if (!Validation.isValidString(editTextComments.getText().toString()) && hasFocus == false) {

				// Reached when focus leaves a comments box whose text is not valid; the box
				// animates from the expanded height back to the saved nHeight.
				int nAnimTime = Utils.ALPHA_ANIMATION;


				if (originalOnFocusChangedListener != null) originalOnFocusChangedListener.onFocusChange(v, hasFocus);
				ViewAnimationHelper.animateHeight(editTextComments, Utils.ConvertPXtoDIP(getApplicationContext(), COMMENTS_HEIGHT), nHeight, nAnimTime);
				tvWordCount.animate().alpha((float) 0).setDuration(nAnimTime).setListener(null).start();



				// Cleared so the next focus gain expands the box again.
				bCommentsAnimated = false;

			}



		}
	};


	//Sections for Country and State Selection.
	private View.OnClickListener onCountryPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The dialog listener supplies the request that loads the country and state list, the
			// adapter of country names, the selection handler and the text for the no-data case.
			CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {

				@Override
				public ListAdapter createAdapter(CountryStateHelper coHelper) {
					return new MaterialGenericListAdapter(coHelper.getArrayListOfCountryNames(), mContext);
				}

				@Override
				public void onItemSelected(CountryStateHelper coHelper, int nIndex) {
					// Keeps the picked Country so the state dialog uses its states directly
					// instead of a lookup by name.
					oCountry = coHelper.arrCountries.get(nIndex);
					getViewModel().setCountry(oCountry.sName);

					// false marks a user choice rather than initial setup; the call writes the
					// country name, clears any state text and turns the state field into a picker
					// or free text.
					changeStateOfStateInput(oCountry, false);
				}

				@Override
				public CountryStateHelper request() {
					return new JSONRequests(mContext).getCountriesStates();
				}

				@Override
				public CountryStateHelper getJSONHelper() {
					return new CountryStateHelper();
				}

				@Override
				public String returnNoDataString(CountryStateHelper coHelper) {
					// The cannot-populate message is returned when no countries loaded; an empty
					// string is returned when the list has entries.
					if (coHelper.arrCountries.size() <= 0) {
						return getString(R.string.cannotpopulatedata);
					}

					return "";
				}
			}, getString(R.string.selectacountry))
					.show(getSupportFragmentManager(), "CustomAsyncTaskDialog");

		}
	};



	// Define our onClick Functions

	private View.OnClickListener onSendMessagePressed = new View.OnClickListener() {

		// Send flow: hide the keyboard, gather and validate the fields, then either show the error
		// list or fade out the button, add the listing details and start a new send task.
		@Override
		public void onClick(View v) {
			//Hide Keyboard
			Utils.HideKeyboard(v, mContext);


			// Resets and refills the error list and errors flag, so it must run before getErrors
			// is read below.
			gatherSenderData();

			//gathers Data from input fields and loads it into MaterialSAMLeadModel
			// This method will also test for missing fields


			if (getViewModel().getErrors()) {
				//gatherSenderData will generate an errorlist, and setErrors will be set to true if there were problems

				//We need to display an error dialog to our user to inform them something went wrong.

				displayErrorMessage();


			} else {
				//Execute this if there are no missing or invalid entries in the form fields.

				buttonSendMessage.animate().alpha((float) 0).setDuration(Utils.ALPHA_ANIMATION).setListener(
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// Disabled only after the fade ends; once hidden, the button
								// cannot start a second send, and the error handler's close action
								// fades it back in and re-enables it.
								buttonSendMessage.setEnabled(false);

							}
						}
				);

				// Listing, dealer and country details are added only after validation passed,
				// right before the task that receives the view model is built.
				addDetailsToLeadModel();
				// A fresh task for every send, since an AsyncTask instance can be executed only
				// once; a retry from the error dialog comes back through this listener.
				oSendMessage = MakeNewSendAMessageAsyncTask();
				oSendMessage.execute();
			}


		}
	};



	/**
	 * The getters below return the cached field, filling it on first use from findViewById or with
	 * a new default object; the setters replace the cached value.
	 */
	public Context getmContext() {
		if (this.mContext == null) {
			this.mContext = SendAMessageActivity.this;
		}
		return this.mContext;
	}


	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}


	public Toolbar getToolbar() {
		if (this.toolbar == null) {
			this.toolbar = (Toolbar) findViewById(R.id.app_bar);
		}
		return this.toolbar;
	}


	public void setToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
	}


	public Country getoCountry() {
		if (this.oCountry == null) {
			this.oCountry = new Country();
		}
		return this.oCountry;
	}


	public void setoCountry(Country oCountry) {
		this.oCountry = oCountry;
	}


	public State getoState() {
		if (this.oState == null) {
			this.oState = new State();
		}
		return this.oState;
	}


	public void setoState(State oState) {
		this.oState = oState;
	}


	/**
	 * Returns an empty string instead of null when no industry has been set.
	 */
	public String getsIndustry() {

		if (this.sIndustry == null) {
			this.sIndustry = "";
		}
		return this.sIndustry;
	}


	public void setsIndustry(String sIndustry) {
		this.sIndustry = sIndustry;
	}


	public Detail getoDetail() {
		if (this.oDetail == null) {
			this.oDetail = new Detail();
		}
		return this.oDetail;
	}


	public void setoDetail(Detail oDetail) {
		this.oDetail = oDetail;
	}


	public Listing getoListing() {
		if (this.oListing == null) {
			this.oListing = new Listing();
		}
		return this.oListing;
	}


	public void setoListing(Listing oListing) {
		this.oListing = oListing;
	}


	public Message getoMessage() {
		if (this.oMessage == null) {
			this.oMessage = new Message();
		}
		return this.oMessage;
	}


	public void setoMessage(Message oMessage) {
		this.oMessage = oMessage;
	}


	public FormHelper getoFormHelper() {
		if (this.oFormHelper == null) {
			this.oFormHelper = new FormHelper();
		}
		return this.oFormHelper;
	}


	public void setoFormHelper(FormHelper oFormHelper) {
		this.oFormHelper = oFormHelper;
	}


	public TextView getTvWordCount() {
		if (this.tvWordCount == null) {
			this.tvWordCount = (TextView) findViewById(R.id.wordcount);
		}
		return this.tvWordCount;
	}


	public void setTvWordCount(TextView tvWordCount) {
		this.tvWordCount = tvWordCount;
	}


	public ScrollView getSvFormInput() {
		if (this.svFormInput == null) {
			this.svFormInput = (ScrollView) findViewById(R.id.forminput);
		}
		return this.svFormInput;
	}


	public void setSvFormInput(ScrollView svFormInput) {
		this.svFormInput = svFormInput;
	}


	public Button getButtonSendMessage() {
		if (this.buttonSendMessage == null) {
			this.buttonSendMessage = (Button) findViewById(R.id.sendmessage);
		}
		return this.buttonSendMessage;
	}


	public void setButtonSendMessage(Button buttonSendMessage) {
		this.buttonSendMessage = buttonSendMessage;
	}


	public ProgressBar getPb() {
		if (this.pb == null) {
			this.pb = (ProgressBar) findViewById(R.id.pbContent);
		}
		return this.pb;
	}


	public void setPb(ProgressBar pb) {
		this.pb = pb;
	}


	public ProgressBar getPbGlobal() {
		if (this.pbGlobal == null) {
			this.pbGlobal = (ProgressBar) findViewById(R.id.pbGlobal);
		}
		return this.pbGlobal;
	}


	public void setPbGlobal(ProgressBar pbGlobal) {
		this.pbGlobal = pbGlobal;
	}


	public RelativeLayout getRlGlobalWrapper() {
		if (this.rlGlobalWrapper == null) {
			this.rlGlobalWrapper = (RelativeLayout) findViewById(R.id.global_wrapper);
		}
		return this.rlGlobalWrapper;
	}


	public void setRlGlobalWrapper(RelativeLayout rlGlobalWrapper) {
		this.rlGlobalWrapper = rlGlobalWrapper;
	}


	public AppCompatEditText getEditTextSubject() {
		if (this.editTextSubject == null) {
			this.editTextSubject = (AppCompatEditText) findViewById(R.id.subject);
		}
		return this.editTextSubject;
	}


	public void setEditTextSubject(AppCompatEditText editTextSubject) {
		this.editTextSubject = editTextSubject;
	}


	public AppCompatEditText getEditTextComments() {
		if (this.editTextComments == null) {
			this.editTextComments = (AppCompatEditText) findViewById(R.id.comments);
		}
		return this.editTextComments;
	}


	public void setEditTextComments(AppCompatEditText editTextComments) {
		this.editTextComments = editTextComments;
	}


	public AppCompatEditText getEditTextFirstName() {
		if (this.editTextFirstName == null) {
			this.editTextFirstName = (AppCompatEditText) findViewById(R.id.firstname);
		}
		return this.editTextFirstName;
	}


	public void setEditTextFirstName(AppCompatEditText editTextFirstName) {
		this.editTextFirstName = editTextFirstName;
	}


	public AppCompatEditText getEditTextLastName() {
		if (this.editTextLastName == null) {
			this.editTextLastName = (AppCompatEditText) findViewById(R.id.lastname);
		}
		return this.editTextLastName;
	}


	public void setEditTextLastName(AppCompatEditText editTextLastName) {
		this.editTextLastName = editTextLastName;
	}


	public AppCompatEditText getEditTextCompany() {
		if (this.editTextCompany == null) {
			this.editTextCompany = (AppCompatEditText) findViewById(R.id.company);
		}
		return this.editTextCompany;
	}


	public void setEditTextCompany(AppCompatEditText editTextCompany) {
		this.editTextCompany = editTextCompany;
	}


	public AppCompatEditText getEditTextAddress1() {
		if (this.editTextAddress1 == null) {
			this.editTextAddress1 = (AppCompatEditText) findViewById(R.id.address1);
		}
		return this.editTextAddress1;
	}


	public void setEditTextAddress1(AppCompatEditText editTextAddress1) {
		this.editTextAddress1 = editTextAddress1;
	}


	public AppCompatEditText getEditTextAddress2() {
		if (this.editTextAddress2 == null) {
			this.editTextAddress2 = (AppCompatEditText) findViewById(R.id.address2);
		}
		return this.editTextAddress2;
	}


	public void setEditTextAddress2(AppCompatEditText editTextAddress2) {
		this.editTextAddress2 = editTextAddress2;
	}


	public AppCompatEditText getEditTextCity() {
		if (this.editTextCity == null) {
			this.editTextCity = (AppCompatEditText) findViewById(R.id.city);
		}
		return this.editTextCity;
	}


	public void setEditTextCity(AppCompatEditText editTextCity) {
		this.editTextCity = editTextCity;
	}


	public AppCompatEditText getEditTextCountry() {
		if (this.editTextCountry == null) {
			this.editTextCountry = (AppCompatEditText) findViewById(R.id.country);
		}
		return this.editTextCountry;
	}


	public void setEditTextCountry(AppCompatEditText editTextCountry) {
		this.editTextCountry = editTextCountry;
	}


	public AppCompatEditText getEditTextStateProvince() {
		if (this.editTextStateProvince == null) {
			this.editTextStateProvince = (AppCompatEditText) findViewById(R.id.stateprovince);
		}
		return this.editTextStateProvince;
	}


	public void setEditTextStateProvince(AppCompatEditText editTextStateProvince) {
		this.editTextStateProvince = editTextStateProvince;
	}


	public AppCompatEditText getEditTextPostalCode() {
		if (this.editTextPostalCode == null) {
			this.editTextPostalCode = (AppCompatEditText) findViewById(R.id.postalcode);
		}
		return this.editTextPostalCode;
	}


	public void setEditTextPostalCode(AppCompatEditText editTextPostalCode) {
		this.editTextPostalCode = editTextPostalCode;
	}


	public AppCompatEditText getEditTextPhone() {
		if (this.editTextPhone == null) {
			this.editTextPhone = (AppCompatEditText) findViewById(R.id.phone);
		}
		return this.editTextPhone;
	}


	public void setEditTextPhone(AppCompatEditText editTextPhone) {
		this.editTextPhone = editTextPhone;
	}


	public AppCompatEditText getEditTextFax() {
		if (this.editTextFax == null) {
			this.editTextFax = (AppCompatEditText) findViewById(R.id.fax);
		}
		return this.editTextFax;
	}


	public void setEditTextFax(AppCompatEditText editTextFax) {
		this.editTextFax = editTextFax;
	}


	public AppCompatEditText getEditTextEmail() {
		if (this.editTextEmail == null) {
			this.editTextEmail = (AppCompatEditText) findViewById(R.id.email);
		}
		return this.editTextEmail;
	}


	public void setEditTextEmail(AppCompatEditText editTextEmail) {
		this.editTextEmail = editTextEmail;
	}


	/**
	 * Creates an empty view model on first use; several methods call this getter before reading
	 * the viewModel field directly, which keeps that field non-null.
	 */
	public SendAMessageViewModel getViewModel() {
		if (this.viewModel == null) {
			this.viewModel = new SendAMessageViewModel();
		}
		return this.viewModel;
	}


	public void setViewModel(SendAMessageViewModel viewModel) {
		this.viewModel = viewModel;
	}


	public SendAMessageHelper getSamHelper() {
		if (this.samHelper == null) {
			this.samHelper = new SendAMessageHelper();
		}
		return this.samHelper;
	}


	public void setSamHelper(SendAMessageHelper samHelper) {
		this.samHelper = samHelper;
	}


	/**
	 * Both start null and are created on the first getSamHelper or getViewModel call.
	 */
	private SendAMessageHelper samHelper;
	private SendAMessageViewModel viewModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sam);
		// Views are found first because SetUpObjects, SetUpToolBar and SetUpCustomListeners read
		// the view fields, and SetUpToolBar also needs the mContext that SetUpObjects assigns.
		GatherViews();
		SetUpObjects();
		SetUpToolBar();
		// Restores oDetail and oListing, which SetUpSubject, FetchAttachmentSubject and
		// addDetailsToLeadModel depend on.
		SetCurrentState(savedInstanceState, getIntent().getExtras());
		SetUpCustomListeners();

		// Log screen view
		AnalyticsHelper.setCurrentScreen(this, "Send A Message");
		AnalyticsHelper.logView(AnalyticsViewType.SEND_A_MESSAGE);
	}



	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.nooptions, menu);



		// Inflate the menu; this adds items to the action bar if it is present.

		return true;

	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {



		super.onPrepareOptionsMenu(menu);



		return true;



	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item is the navigation button that SetUpToolBar enables and gives a clear icon.
		if (item.getItemId() == android.R.id.home) {

			// finish() ends the activity; onBackPressed then adds the float_down closing
			// transition.
			finish();

			onBackPressed();

		}

		return super.onOptionsItemSelected(item);

	}



	@Override
	public void onBackPressed()  // Overriding this method allows us to perform a custom animation when we lose focus on this activity.

	{

		super.onBackPressed();

		// Called after super.onBackPressed so it replaces the default transition: donothing for
		// the screen being shown and float_down for this one.
		this.overridePendingTransition(R.anim.donothing, R.anim.float_down);

	}



	/**
	 * The country task starts on every resume; the contact info task starts until contact data has
	 * been filled in. onPause cancels the contact and subject tasks, so coming back restarts
	 * whichever had not finished.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// oMessage is set when FillContactInfo runs, so null here means contact data has not
		// arrived yet.
		if (oMessage == null) {
			oGetContactInfo = MakeNewGetContactInfoAsyncTask();
			oGetContactInfo.execute();
		} else if (oAttSubject != null && oAttSubject.isCancelled()) {
			// A subject fetch cancelled by onPause is restarted through SetUpSubject, which picks
			// again between the fetch and the listing's make and model.
			SetUpSubject();
		}

		// A new instance on every resume, because an AsyncTask instance cannot be executed twice.
		oGetCountries = MakeNewGetCountriesAsyncTask();
		oGetCountries.execute();

	}





	@Override
	public void onDestroy() {

		super.onDestroy();

		// Stops the contact and subject tasks; the send and countries tasks are not cancelled
		// here.
		cancelAsyncTasks();

	}



	@Override
	public void onPause() {

		super.onPause();

		cancelAsyncTasks();

	}



	@Override
	public void onSaveInstanceState(Bundle oSaveInstanceState) {

		super.onSaveInstanceState(oSaveInstanceState);

		// Saved under the same keys that SetCurrentState reads, so a recreated activity gets its
		// listing back without the intent extras.
		oSaveInstanceState.putSerializable("oDetail", oDetail);

		oSaveInstanceState.putSerializable("oListing", oListing);

	}








	private void SetUpObjects() {



		// mContext is needed by SetUpToolBar, the picker dialogs and the task listeners.
		mContext = this;

		// Industry title of the current site; the task factories read it again through
		// Utils.GetCurrentIndustry.
		sIndustry = Utils.GetCurrentIndustry(this).sFormalTitle;

		// The view model starts with the localized USA name; the state dialog uses it to find a
		// country when none has been picked.
		getViewModel().setCountry(getString(R.string.usa));

		// true marks initial setup, so bRequireStates receives false; the default country's name
		// is written to the field and the state field is set up.
		changeStateOfStateInput(Country.getDefaultCountry(), true);



	}



	private void SetUpCustomListeners() {


		buttonSendMessage.setOnClickListener(onSendMessagePressed);

		// The debug button is made visible only in developer mode, but its listener is attached
		// either way.
		if (Utils.GetDeveloperStatus(mContext)) debugSend.setVisibility(View.VISIBLE);



		// Same validation path as the send button, but it builds and shows the JSON through
		// Testmessage and does not fade out the send button.
		debugSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Hide Keyboard
				Utils.HideKeyboard(v, mContext);


				gatherSenderData();

				if (getViewModel().getErrors()) {
					displayErrorMessage();
				} else {
					addDetailsToLeadModel();
					new Testmessage().execute();
				}
			}
		});


		// onStatePressed is an instance field initialized at construction, so it is ready here
		// even though it is declared further down; this line replaces whatever listener
		// SetUpObjects' changeStateOfStateInput call chose.
		editTextCountry.setOnClickListener(onCountryPressed);
		editTextStateProvince.setOnClickListener(onStatePressed);

		// Saved before the replacement so onCommentsPressed can forward focus changes to it.
		originalOnFocusChangedListener = editTextComments.getOnFocusChangeListener();
		editTextComments.setOnFocusChangeListener(onCommentsPressed);

		// Keeps the character counter and the bTooManyCharacters flag up to date as the comments
		// change.
		editTextComments.addTextChangedListener(mTextEditorWatcher);
	}






	//Views
	private void GatherViews() {


		// Each view is looked up once here; findViewById returns null for an id that is not in
		// activity_sam.
		rlGlobalWrapper = (RelativeLayout) findViewById(R.id.global_wrapper);

		svFormInput = (ScrollView) findViewById(R.id.forminput);


		toolbar = (Toolbar) findViewById(R.id.app_bar);
		pb = (ProgressBar) findViewById(R.id.pbContent);
		pbGlobal = (ProgressBar) findViewById(R.id.pbGlobal);
		editTextSubject = (AppCompatEditText) findViewById(R.id.subject);
		editTextComments = (AppCompatEditText) findViewById(R.id.comments);
		tvWordCount = (TextView) findViewById(R.id.wordcount);
		editTextFirstName = (AppCompatEditText) findViewById(R.id.firstname);
		editTextLastName = (AppCompatEditText) findViewById(R.id.lastname);
		editTextCompany = (AppCompatEditText) findViewById(R.id.company);
		editTextAddress1 = (AppCompatEditText) findViewById(R.id.address1);
		editTextAddress2 = (AppCompatEditText) findViewById(R.id.address2);
		editTextCity = (AppCompatEditText) findViewById(R.id.city);
		editTextCountry = (AppCompatEditText) findViewById(R.id.country);
		editTextStateProvince = (AppCompatEditText) findViewById(R.id.stateprovince);
		editTextPostalCode = (AppCompatEditText) findViewById(R.id.postalcode);
		editTextPhone = (AppCompatEditText) findViewById(R.id.phone);
		editTextFax = (AppCompatEditText) findViewById(R.id.fax);
		editTextEmail = (AppCompatEditText) findViewById(R.id.email);
		buttonSendMessage = (Button) findViewById(R.id.sendmessage);
		debugSend = (Button) findViewById(R.id.debugSend);
	}



	/**
	 * Saved state takes priority over the extras, so a recreated activity keeps the listing it
	 * showed; if both are null, oDetail and oListing stay null and only the lazy getters hand out
	 * empty objects.
	 */
	private void SetCurrentState(Bundle savedInstanceState, Bundle extras) {
		// First we try loading from our saveInstanceState
		// Then settle for loading from our intent/extras
		if (savedInstanceState != null) {

			oDetail = (Detail) savedInstanceState.getSerializable("oDetail");

			oListing = (Listing) savedInstanceState.getSerializable("oListing");

		} else if (extras != null) {

			oDetail = (Detail) extras.getSerializable("oDetail");

			oListing = (Listing) extras.getSerializable("oListing");

		}

	}






	private void SetUpToolBar() {

		toolbar.setTitle(mContext.getString(R.string.dealer_name));

		this.setSupportActionBar(toolbar);

		// Shows the navigation button that onOptionsItemSelected handles as android.R.id.home; its
		// icon is replaced by a clear icon below.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);



	}







	/**
	 * Builds the task with the global progress bar, the current industry and the user's auth hash;
	 * success fills the form and errors open HandleContactInfoError's retry or close dialog.
	 */
	private GetContactInfoAsyncTask MakeNewGetContactInfoAsyncTask() {

		GetContactInfoAsyncTask oGCI = new GetContactInfoAsyncTask(pbGlobal, this, Utils.GetCurrentIndustry(this).sFormalTitle, UserUtils.GetUser(this).sUserAuthIDHash);
		oGCI.setHandler(new GetContactInfoAsyncTask.GetContactInfoListener() {

			@Override
			public void handleError(SAMHelper oSAMHelper) {

				HandleContactInfoError(oSAMHelper);

			}



			@Override
			public void contactInfoReceived(SAMHelper oSAMHelper) {

				FillContactInfo(oSAMHelper.oMessage);

			}



		});



		return oGCI;



	}

	/**
	 * The task gets the content progress bar and the view model holding the lead model filled by
	 * gatherSenderData and addDetailsToLeadModel.
	 */
	private SendAMessageAsyncTask MakeNewSendAMessageAsyncTask() {

		SendAMessageAsyncTask oGCI = new SendAMessageAsyncTask(pb, this, getViewModel());
		oGCI.setHandler(new SendAMessageAsyncTask.SendAMessageListener() {
			@Override
			public void messageSentSuccessfully(SendAMessageHelper helper) {
				// Static flags on Utils are set before the screen closes.
				Utils.bShouldCheckIntent = true;
				Utils.bMessageSent = true;

				// The screen starts finishing with the float_down transition, and then the
				// helper's dialog is shown using mContext, which is this activity.
				onBackPressed();
				helper.getErrorAlertDialog(mContext).show();
			}

			@Override
			public void handleError(SendAMessageHelper helper) {
				helper.setAlertListener(new JSONHelperWrapper.AlertListener() {
					@Override
					public void onRetryAction() {
						// Retry replays the send button click, so the form is validated and
						// gathered again and a new task is built.
						buttonSendMessage.performClick();
					}

					@Override
					public void onCloseAction() {
						// Close reverses the fade from onSendMessagePressed and re-enables the
						// button once it is visible again.
						buttonSendMessage.animate().alpha((float) 1).setDuration(Utils.ALPHA_ANIMATION).setListener(
								new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										buttonSendMessage.setEnabled(true);

									}
								}
						);
					}
				});

				//Okay we can now call and display our dialog.
				helper.getErrorAlertDialog(mContext).show();

			}

		});

		return oGCI;
	}




	private GetCountriesAsyncTask MakeNewGetCountriesAsyncTask() {
		// Passes the shared view model, the same one the lead model is built on.
		return new GetCountriesAsyncTask(getViewModel(), this);
	}



	/**
	 * Copies the contact data into the form, sets up the subject, clears the comments and fades
	 * the form in; oM.sState must be non-null because it is upper-cased.
	 */
	public void FillContactInfo(Message oM) {




		// Stored first, so onResume will not fetch contact info again and GetFormErrorMessage has
		// a message to check.
		oMessage = oM;



		SetUpSubject();



		editTextComments.setText("");



		editTextFirstName.setText(oM.sFirstName);



		editTextLastName.setText(oM.sLastName);



		editTextCompany.setText(oM.sCompany);



		editTextAddress1.setText(oM.sAddress1);



		editTextAddress2.setText(oM.sAddress2);



		editTextCity.setText(oM.sCity);



		// Only the field text changes here; oCountry and the view model's country keep their
		// earlier values.
		editTextCountry.setText(oM.sCountry);


		// Make the state field free text instead of a picker
		editTextStateProvince.setOnClickListener(null);
		editTextStateProvince.setFocusable(true);
		editTextStateProvince.setFocusableInTouchMode(true);

		// Upper-cased so a stored state such as "tx" shows as "TX".
		editTextStateProvince.setText(oM.sState.toUpperCase());



		editTextPostalCode.setText(oM.sZip);



		editTextPhone.setText(oM.sPhone);



		editTextFax.setText(oM.sFax);



		editTextEmail.setText(oM.sEmail);


		// The form is shown only after every field is filled, then animated to full alpha.
		svFormInput.setVisibility(View.VISIBLE);
		svFormInput.animate().alpha((float) 1).setDuration(Utils.ALPHA_ANIMATION + 300).setListener(null);


	}







	public void FetchAttachmentSubject() {

		// Reads the oDetail field without the lazy getter, so SetCurrentState must have restored
		// it; no progress bar is passed to this task.
		oAttSubject = new GetAttachmentSAMSubjectAsyncTask(null, this, Utils.GetCurrentIndustry(this).sFormalTitle, String.valueOf(oDetail.getListingID()));

		oAttSubject.setHandler(new GetAttachmentSAMSubjectAsyncTask.AttachmentSubjectListener() {

			@Override
			public void subjectReceived(SAMHelper oSAMHelper) {

				editTextSubject.setText(oSAMHelper.oMessage.sSubject);

			}





			@Override
			public void handleError(SAMHelper oSAMHelper) {


				// On failure the subject falls back to the listing's make and model, the same text
				// that non-attachment listings use.
				editTextSubject.setText(oListing.getMakeModelForAdapter());

			}



		});



		oAttSubject.execute();



	}







	public void SetUpSubject() {



		// Attachment listings get their subject from a fetch; other listings use make and model
		// straight away.
		if (oDetail.bAttachment()) {

			FetchAttachmentSubject();

		} else {

			editTextSubject.setText(oListing.getMakeModelForAdapter());

		}

		// Disabled and not clickable, because the app sets the subject and the user does not type
		// it.
		editTextSubject.setEnabled(false);

		editTextSubject.setClickable(false);



	}







	private void cancelAsyncTasks() {

		// Only these two tasks are cancelled; onResume checks oAttSubject.isCancelled() to restart
		// the subject fetch.
		if (oGetContactInfo != null) oGetContactInfo.cancel(true);


		if (oAttSubject != null) oAttSubject.cancel(true);


	}



	private void HandleContactInfoError(SAMHelper oSAMHelper) {


		oSAMHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
			@Override
			public void onRetryAction() {
				// Retry needs a new task because an AsyncTask instance cannot be executed twice.
				oGetContactInfo = MakeNewGetContactInfoAsyncTask();

				oGetContactInfo.execute();
			}

			@Override
			public void onCloseAction() {
				// Closing the error dialog without contact data leaves the screen.
				onBackPressed();
			}
		});

		//Okay we can now call and display our dialog.
		oSAMHelper.getErrorAlertDialog(SendAMessageActivity.this).show();


	}



	/**
	 * Opens a state picker for the current country; if none was picked, the country is looked up
	 * by the view model's country name, which starts as the localized USA name.
	 */
	private View.OnClickListener onStatePressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			//Hide Keyboard
			Utils.HideKeyboard(v, mContext);



			CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {
				@Override
				public ListAdapter createAdapter(CountryStateHelper coHelper) {


					// createAdapter and returnNoDataString both resolve oCountry this way, so
					// whichever runs first fills it for the other.
					if (oCountry == null) {
						oCountry = coHelper.getCountryByName(getViewModel().getCountry());
					}

					return new MaterialGenericListAdapter(oCountry.getArrayListofStateNames(), mContext);
				}

				@Override
				public void onItemSelected(CountryStateHelper coHelper, int nIndex) {

					// The picked state is kept in oState and in the view model, and the field
					// shows the view model's value.
					oState = (State) oCountry.getStates().get(nIndex);
					getViewModel().setState(oState.sName);

					editTextStateProvince.setText(getViewModel().getState());
				}

				@Override
				public CountryStateHelper request() {
					return new JSONRequests(mContext).getCountriesStates();
				}

				@Override
				public CountryStateHelper getJSONHelper() {
					return new CountryStateHelper();
				}

				@Override
				public String returnNoDataString(CountryStateHelper coHelper) {
					if (oCountry == null) {
						oCountry = coHelper.getCountryByName(getViewModel().getCountry());
					}

					if (oCountry.getStates().size() <= 0) {
						return getString(R.string.cannotpopulatedata);
					}

					return "";
				}
			}, getString(R.string.selectastate))
					.show(getSupportFragmentManager(), "CustomAsyncTaskDialog");

		}

	};

	/**
	 * Checks the form once, in its constructor: sMessage holds the text from GetFormErrorMessage,
	 * and bGoodToGo is true only when that text fails Validation.isValidString and the comments
	 * are within 240 characters.
	 */
	public class FormHelper {

		public boolean bGoodToGo = false;

		public String sMessage = "";

		public FormHelper() {
			sMessage = GetFormErrorMessage();
			// For example, if oMessage's error text fails isValidString and the comments hold 250
			// characters, sMessage becomes the only_240 text, which makes bGoodToGo false.
			bGoodToGo = !Validation.isValidString(sMessage) && !bTooManyCharacters;


		}

	}





	private String GetFormErrorMessage() {



		// Reads oMessage directly, so FillContactInfo must have run before this is called.
		String sFormErrorMessage = oMessage.GetFormErrorMessage(this);

		// The character-limit text is used only when oMessage reports no error, so field errors
		// take priority over the length error.
		if (!Validation.isValidString(sFormErrorMessage) && bTooManyCharacters) {

			sFormErrorMessage = getString(R.string.only_240);

		}



		return sFormErrorMessage;

	}



	/**
	 * Shows the country's name and clears the state text. The state field becomes a tap-only
	 * picker when bRequireStates reports that states are required, and a focusable free-text field
	 * otherwise.
	 */
	private void changeStateOfStateInput(Country coCountry, boolean bInitialSetup) {
		// Initial setup passes false to bRequireStates; later user choices pass true.
		boolean bRequiredStates = coCountry.bRequireStates(!bInitialSetup);

		editTextCountry.setText(coCountry.sName);
		editTextStateProvince.setText("");

		if (bRequiredStates) {
			editTextStateProvince.setOnClickListener(onStatePressed);
			// Not focusable, so a tap goes to the click listener that opens the picker instead of
			// bringing up the keyboard.
			editTextStateProvince.setFocusable(false);
			editTextStateProvince.setFocusableInTouchMode(false);
		} else {

			editTextStateProvince.setOnClickListener(null);
			editTextStateProvince.setFocusable(true);
			editTextStateProvince.setFocusableInTouchMode(true);
		}
	}


	/*****************************************
	 * Comment character count
	 *****************************************/
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// More than 240 characters sets the flag and exactly 240 does not; for example, 241
			// characters gives true and 240 gives false.
			bTooManyCharacters = s.length() > 240;
			// s.length() + _240 is string concatenation, so 241 characters gives "241/240".
			tvWordCount.setText(String.valueOf(s.length() + _240));

			if (bTooManyCharacters) {
				tvWordCount.setTextColor(getResources().getColor(R.color.red));
			} else {
				tvWordCount.setTextColor(getResources().getColor(R.color.black));
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Shows the error list that gatherSenderData built, under a fixed title, with one OK button
	 * that dismisses it.
	 */
	public void displayErrorMessage() {
		AlertDialog errorDialog = new AlertDialog.Builder(this, R.style.CustomErrorAlert).create();
		errorDialog.setTitle("Missing Fields");
		errorDialog.setMessage(getViewModel().getErrorListMessage());

		errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// errorDialog is captured by the button listener, which Java allows because the
				// local variable is never reassigned.
				errorDialog.dismiss();
			}
		});

		errorDialog.show();
	}


	/**
	 * This is where we set up the lead model of our view model before
	 * sending it to the dealer. This should be executed moments before
	 * we execute the {@link SendAMessageAsyncTask}
	 */
	private void addDetailsToLeadModel() {
		// Goes through the lazy getters, so a null listing or detail is replaced with a new empty
		// object; the base category depends on the listing's industry and attachment flag.
		getViewModel().getLeadModel().setBaseCategoryID(MMMeBaseCategory.getBaseCatByIndustry(getoListing().geteIndustry(), getoListing().bAttachment()).getValueInt());
		getViewModel().getLeadModel().setCategoryID(getoListing().getCategoryID());

		getViewModel().getLeadModel().setDealerBranchName(getoDetail().getDealerName());
		getViewModel().getLeadModel().setDealerGroupID(getoDetail().getRetailSendAMessageGroupID());
		getViewModel().getLeadModel().setDirectToCRMID(getoDetail().contactCRMID);


		getViewModel().getLeadModel().setMachineCountry(getoDetail().getCountry());
		getViewModel().getLeadModel().setManufacturer(getoDetail().getManufacturer());
		getViewModel().getLeadModel().setModel(getoDetail().getModel());
		getViewModel().getLeadModel().setOriginatingSiteID(Utils.getSiteID());
		getViewModel().getLeadModel().setReferenceID(getoListing().getListingID());

		getViewModel().getLeadModel().setSiteID(Utils.getSiteID());
		// The source site ID comes from the lead model's industry when one is set; otherwise the
		// plain site ID is used.
		if (getViewModel().getLeadModel().getIndustry() != null) {
			getViewModel().getLeadModel().setSourceSiteID(Utils.getSourceSiteIdWithDefault(getViewModel().getLeadModel().getIndustry()));
		} else {
			getViewModel().getLeadModel().setSourceSiteID(Utils.getSiteID());
		}

		getViewModel().getLeadModel().setTopLevelDomain(Utils.getSiteTLD());

		// Country IDs are set here only when the view model's country list has entries; otherwise
		// the sender country ID from gatherSenderData stays as it was.
		if (getViewModel().getCountryHelper().getCountryList().size() > 0) {
			getViewModel().getLeadModel().setSenderCountryID(
					String.valueOf(
							getViewModel().getCountryHelper().getCountryIDByName(
									getViewModel().getLeadModel().getSenderCountry())));
			getViewModel().getLeadModel().setMachineCountryID(getViewModel()
					.getCountryHelper()
					.getCountryIDByName(
							getViewModel().getLeadModel().getMachineCountry()));
		}

		// The partner country ID is parsed from the sender country ID string, so that string must
		// be a decimal integer or parseInt throws NumberFormatException.
		getViewModel().getLeadModel().setPartnerCountryID(Integer.parseInt(getViewModel().getLeadModel().getSenderCountryID()));

	}

	/**
	 * Reads the form fields into the lead model, wrapped in a try and catch block.
	 * Invalid fields are validated with {@link SendAMessageHelper} and added to the error list.
	 *
	 */
	private void gatherSenderData() {
		// All the gathering is in one try block; an exception skips the remaining fields.
		try {
			// The first access goes through getViewModel, which keeps the viewModel field used by
			// the later checks non-null; clearing the list and the flag keeps errors from an
			// earlier press from lingering.
			getViewModel().getErrorList().clear();
			getViewModel().setErrors(false);


			//Sender Details
			if (getSamHelper().inputValidationCheck(editTextSubject, getViewModel())) {
				getViewModel().getLeadModel().setSubject(editTextSubject.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorSubject());
			}

			if (getSamHelper().inputValidationCheck(editTextComments, viewModel)) {
				getViewModel().getLeadModel().setComments(editTextComments.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorComments());
			}

			if (getSamHelper().inputValidationCheck(editTextFirstName, viewModel)) {
				getViewModel().getLeadModel().setSenderFirstName(editTextFirstName.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorFirstName());
			}

			if (getSamHelper().inputValidationCheck(editTextLastName, viewModel)) {
				getViewModel().getLeadModel().setSenderLastName(editTextLastName.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorLastName());
			}

			if (getSamHelper().inputValidationCheck(editTextEmail, viewModel)) {
				getViewModel().getLeadModel().setSenderEmail(editTextEmail.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorEmail());
			}

			if (getSamHelper().inputValidationCheck(editTextPhone, viewModel)) {
				getViewModel().getLeadModel().setSenderPhone(editTextPhone.getText().toString());
			} else {
				getViewModel().getErrorList().add(getViewModel().getErrorPhone());
			}

			// The title goes in at index 0 so it heads the list; for example, if subject and email
			// fail and the flag is set, the list reads title, subject error, email error.
			if (getViewModel().getErrors()) {
				getViewModel().getErrorList().add(0, getViewModel().getErrorListTitle());
			}

			// Optional fields are copied without validation, even when errors were found above.
			getViewModel().getLeadModel().setSenderCompanyName(editTextCompany.getText().toString());
			getViewModel().getLeadModel().setSenderAddress1(editTextAddress1.getText().toString());
			getViewModel().getLeadModel().setSenderAddress2(editTextAddress2.getText().toString());
			getViewModel().getLeadModel().setSenderState(getEditTextStateProvince().getText().toString());
			getViewModel().getLeadModel().setSenderCity(editTextCity.getText().toString());
			getViewModel().getLeadModel().setSenderPostalCode(editTextPostalCode.getText().toString());
			getViewModel().getLeadModel().setSenderFax(editTextFax.getText().toString());

			// An empty sender country falls back to the ID of the name of
			// Country.getDefaultCountry().
			if (!getViewModel().getLeadModel().getSenderCountry().isEmpty()) {
				getViewModel().getLeadModel().setSenderCountryID(String.valueOf(getViewModel().getCountryHelper().getCountryIDByName(getViewModel().getLeadModel().getSenderCountry())));

			} else {
				getViewModel().getLeadModel().setSenderCountryID(String.valueOf(getViewModel().getCountryHelper().getCountryIDByName(Country.getDefaultCountry().sName)));

			}

		} catch (Exception e) {
			// The exception is not rethrown; it is recorded only on oFormHelper when that object
			// already exists, and the errors flag keeps whatever the checks set before the
			// failure.
			if (oFormHelper != null) {
				oFormHelper.bGoodToGo = false;
				oFormHelper.sMessage = "Error in form";
			}
		}
	}

	/**
	 * Debug task that builds the lead JSON with the {@link JSONRequests} class
	 * and shows it in a dialog.
	 */
	public class Testmessage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// In the background, fills samHelper with the context, lead model, domain ID and user
			// data, then builds the API JSON; samHelper is non-null because gatherSenderData went
			// through getSamHelper first.
			JSONRequests request = new JSONRequests(mContext);
			samHelper.setContext(mContext);

			samHelper.setLeadModel(viewModel.getLeadModel());

			try {
				// A JSONException from the domain ID step is printed and the JSON is still built.
				samHelper.setDomainID(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			samHelper.setUserData(request);
			samHelper.setApiJson();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			final AlertDialog errorDialog = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert).create();
			errorDialog.setTitle("JSON");
			errorDialog.setMessage(getViewModel().getErrorListMessage());

			errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorDialog.dismiss();
				}
			});

			// Replaces the error-list message set above, so the dialog shows the JSON.
			errorDialog.setMessage(samHelper.getApiJson().toString());
			errorDialog.show();
		}
	}

	     /**
	      * Exposes the "/240" suffix that follows the comment character count.
	      */
	     public static String get_240() {
		     return _240;
	     }
     }
