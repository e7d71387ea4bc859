/*
 * Runs the sign-up screen of the dealer app. onCreate finds the views and starts a language
 * download; the form stays hidden behind a progress bar until languagesTaskSuccessful fills in the
 * default language. The register button copies the fields into string fields, checks them through
 * FormHelper, then chains three network steps: RegistrationRegisterNewUser, then
 * RegistrationSearch with the same username and password, then AuthenticateUserAsyncTask. Each
 * step starts from the previous step's success callback. The country, state and language fields
 * open CustomAsyncTaskDialog pickers, and oCountry, oState and language hold what was picked until
 * registerUser reads them.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.MaterialGenericListAdapter;
import tallenix.material.template.dealer.app.asynctasks.AuthenticateUserAsyncTask;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.data.GetLanguagesAll;
import tallenix.material.template.dealer.app.data.RegistrationRegisterNewUser;
import tallenix.material.template.dealer.app.data.RegistrationSearch;
import tallenix.material.template.dealer.app.datamodels.RegistrationAPI.RegistrationNewUserApiModel;
import tallenix.material.template.dealer.app.datamodels.RegistrationAPI.RegistrationSearchApiModel;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global.Language;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.LanguageHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class RegisterActivity
        extends BaseAppCompatActivity
        implements RegistrationRegisterNewUser.RegUserAPIListener,
        GetLanguagesAll.LanguagesListener,
        RegistrationSearch.RegSearchAPIListener {

    // View Globals
    RelativeLayout rlGlobalWrapper;
    /**
     * Shown and hidden as a pair with pbForm by setupLoadingIndicatorForLanguage, so only the form
     * or its spinner is visible at a time.
     */
    ScrollView llForm;
    Toolbar toolbar;
    /**
     * pbForm is the spinner that takes the form's place while languages load or registration runs.
     * pb is looked up but is not toggled anywhere in this class.
     */
    ProgressBar pbForm, pb;

    // Views

    AppCompatEditText etFirstName;
    AppCompatEditText etLastName;
    AppCompatEditText etCompanyName;
    AppCompatEditText etAddress1;
    AppCompatEditText etCity;
    AppCompatEditText etCountry;
    AppCompatEditText etStateProvince;
    AppCompatEditText etPostalCode;
    AppCompatEditText etPhone;
    AppCompatEditText etAltPhone;
    AppCompatEditText etEmail;
    AppCompatEditText etRetypeUsername;
    AppCompatEditText etUsername;
    AppCompatEditText etPassword;
    AppCompatEditText etRetypePassword;
    AppCompatEditText etLanguage;

    Button btnRegister;

    // State/Country Globals
    Country oCountry;
    /**
     * The state picked from the list. It is null while the country has no picked state, and
     * registerUser then sends the typed text and flags the request with a true last argument.
     */
    State oState;

    // Other Globals
    Context mContext;
    LanguageHelper languageHelper;
    /**
     * Language sent as an id with the registration. It is replaced by the default from the
     * download and again by any pick in the language dialog.
     */
    Language language;
    AuthenticateUserAsyncTask oAuthenticateUser;
    /**
     * Rebuilt on each register press. Its constructor runs validation on whatever GatherAllVars
     * just stored.
     */
    FormHelper oFormHelper;
    GetLanguagesAll getLangs;
    RegistrationRegisterNewUser regNewUser;
    RegistrationSearch regSearch;
    /**
     * Snapshot of the form taken by GatherAllVars. Validation and the API models read these
     * strings, not the views. sIndustry and sCountry are also seeded in SetUpObjects.
     */
    String sFirstName,
            sLastName,
            sCompanyName,
            sPhysicalAddress,
            sCity,
            sIndustry,
            sCountry,
            sStateOrProvince,
            sBusinessPostalCode,
            sListedPhoneNumber,
            sAlternatePhone,
            sEmail,
            sUserName,
            sRetypeUserName,
            sPassword,
            sRetypePassword;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_register );

        // Views must be found before SetUpObjects, because changeStateOfStateInput writes into
        // etCountry and etStateProvince.
        GatherViews();
        // Also fires the language request, whose callback can reveal the form once it arrives.
        SetUpObjects();
        SetUpToolBar();
        SetCurrentState( savedInstanceState, getIntent().getExtras() );
        // Runs after SetUpObjects so the click listener set here on etStateProvince replaces the
        // one chosen by changeStateOfStateInput for the default country.
        SetUpCustomListeners();
        SetUpPage();
        AnalyticsHelper.setCurrentScreen( this, "Registration" );
        AnalyticsHelper.logView( AnalyticsViewType.USER_REGISTRATION );
    }

    private void SetUpPage() {
        // Starts with the form hidden and the spinner showing, until the language list comes back.
        setupLoadingIndicatorForLanguage( false );
    }

    /**
     * Despite the name, this toggles the whole form. It is also called from the registration and
     * login steps to block input while a request runs.
     */
    private void setupLoadingIndicatorForLanguage( boolean bLoaded ) {
        pbForm.setVisibility( ( bLoaded ) ? View.GONE : View.VISIBLE );
        llForm.setVisibility( ( bLoaded ) ? View.VISIBLE : View.GONE );
    }

    private void SetUpObjects() {
        mContext = this;
        // The industry title is taken from current app state. sCountry starts as the localized
        // default country name, so validation has a value before any pick.
        sIndustry = Utils.GetCurrentIndustry( this ).sFormalTitle;
        sCountry = getString( R.string.usa );
        // bInitial is true, so the country is set up as the first-run default and the state field
        // is cleared.
        changeStateOfStateInput( Country.getDefaultCountry(), true );
        language = new Language();
        languageHelper = new LanguageHelper();
        getLangs = new GetLanguagesAll( this, this );
        // Asynchronous. The result arrives in languagesTaskSuccessful, which is the only place the
        // form becomes visible on first load.
        getLangs.makeGetCall();
    }

    private void SetUpCustomListeners() {
        btnRegister.setOnClickListener( onRegisterPressed );
        etCountry.setOnClickListener( onCountryPressed );
        // This can undo the null listener that changeStateOfStateInput set for a country without a
        // state list. The field stays focusable, so typing still works.
        etStateProvince.setOnClickListener( onStatePressed );
        etLanguage.setOnClickListener( onLanguagePressed );
    }

    private void GatherViews() {
        rlGlobalWrapper = ( RelativeLayout ) findViewById( R.id.global_wrapper );
        llForm = ( ScrollView ) findViewById( R.id.registerForm );
        toolbar = ( Toolbar ) findViewById( R.id.app_bar );
        pb = ( ProgressBar ) findViewById( R.id.pbContent );
        pbForm = ( ProgressBar ) findViewById( R.id.pbForm );
        etFirstName = ( AppCompatEditText ) findViewById( R.id.firstname );
        etLastName = ( AppCompatEditText ) findViewById( R.id.lastname );
        etCompanyName = ( AppCompatEditText ) findViewById( R.id.companyname );
        etAddress1 = ( AppCompatEditText ) findViewById( R.id.physicaladdress );
        etCity = ( AppCompatEditText ) findViewById( R.id.city );
        etCountry = ( AppCompatEditText ) findViewById( R.id.country );
        etStateProvince = ( AppCompatEditText ) findViewById( R.id.stateprovince );
        etPostalCode = ( AppCompatEditText ) findViewById( R.id.businesspostalcode );
        etPhone = ( AppCompatEditText ) findViewById( R.id.phone );
        etAltPhone = ( AppCompatEditText ) findViewById( R.id.altphone );
        etEmail = ( AppCompatEditText ) findViewById( R.id.email );
        etRetypeUsername = ( AppCompatEditText ) findViewById( R.id.retypeusername );
        etPassword = ( AppCompatEditText ) findViewById( R.id.password );
        etRetypePassword = ( AppCompatEditText ) findViewById( R.id.retypepassword );
        // etUsername is never looked up here and stays null. Only the retype field is bound.
        etLanguage = (AppCompatEditText) findViewById(R.id.etLanguage );
        btnRegister = ( Button ) findViewById( R.id.register );
    }

    private void SetUpToolBar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowHomeEnabled( true );
    }

    /**
     * Receives the saved state and intent extras but restores nothing, so a recreated activity
     * shows the form again from scratch.
     */
    private void SetCurrentState( Bundle savedInstanceState, Bundle extras ) {
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the registration and search requests so their callbacks do not touch a destroyed
        // activity.
        cancelAsyncs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also cancels on pause, so leaving the screen mid-registration stops those two requests
        // and the button may stay faded when the user returns.
        cancelAsyncs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The null checks cover presses that never reached registerUser or the search step. The
     * language and authentication tasks are not cancelled here.
     */
    private void cancelAsyncs() {
        if ( regNewUser != null ) {
            regNewUser.cancel( true );
        }

        if ( regSearch != null ) {
            regSearch.cancel( true );
        }
    }

    /**
     * Shows the helper's error dialog. Retry simulates a register tap, so the full gather,
     * validate and register sequence runs again with the current field values.
     */
    private void HandleError( UserHelper helper ) {
        helper.setAlertListener( new JSONHelperWrapper.AlertListener() {
            @Override
            public void onRetryAction() {
                btnRegister.performClick();
            }

            @Override
            public void onCloseAction() {
            }
        });
        helper.getErrorAlertDialog( this ).show();
    }

    private View.OnClickListener onCountryPressed = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            // The dialog calls request to fetch countries and states, getJSONHelper for an empty
            // helper, and returnNoDataString to decide whether to show the list or a message. An
            // empty string means data is present.
            CustomAsyncTaskDialog.newInstance( new CustomAsyncTaskDialog.CustomDialogListener< CountryStateHelper >() {
                @Override
                public ListAdapter createAdapter( CountryStateHelper helper ) {
                    ListAdapter adapter = new MaterialGenericListAdapter( helper.getArrayListOfCountryNames(), mContext );
                    return adapter;
                }

                @Override
                public void onItemSelected( CountryStateHelper helper, int position ) {
                    // Position indexes arrCountries, the same list whose names fed the adapter, so
                    // both must keep the same order.
                    oCountry = helper.arrCountries.get( position );
                    // Clears any state from the previous country, so registerUser cannot send a
                    // state code that belongs to another country.
                    oState = null;
                    sCountry = oCountry.sName;
                    changeStateOfStateInput( oCountry, false );
                }

                @Override
                public CountryStateHelper request() {
                    return new JSONRequests( mContext ).getCountriesStates();
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public String returnNoDataString( CountryStateHelper helper ) {
                    // With zero countries the dialog gets the localized cannot-populate message
                    // instead of a list.
                    return ( helper.arrCountries.size() > 0 ) ? "" : getString( R.string.cannotpopulatedata );
                }
            }, getString( R.string.selectacountry ) ).show( getSupportFragmentManager(), "CustomAsyncTaskDialog" );
        }
    };

    private View.OnClickListener onLanguagePressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both request and getJSONHelper return the helper already filled by
            // languagesTaskSuccessful, so this picker shows the downloaded list without a new
            // request.
            CustomAsyncTaskDialog.newInstance( new CustomAsyncTaskDialog.CustomDialogListener< LanguageHelper >() {
                @Override
                public ListAdapter createAdapter(LanguageHelper helper) {
                    ListAdapter adapter = new MaterialGenericListAdapter( helper.getLocalLanguageNameArrayList(), mContext );
                    return adapter;
                }

                @Override
                public void onItemSelected(LanguageHelper helper, int position) {
                    // Position indexes getLanguages, matching the order of
                    // getLocalLanguageNameArrayList used by the adapter.
                    language = helper.getLanguages().get( position );
                    etLanguage.setText( language.getLocalTranslatedName() );
                }

                @Override
                public LanguageHelper request() {
                    return languageHelper;
                }

                @Override
                public LanguageHelper getJSONHelper() {
                    return languageHelper;
                }

                @Override
                public String returnNoDataString(LanguageHelper helper) {
                    return ( helper.getLanguages().size() >= 1 ) ? "" : RegisterActivity.this.getString( R.string.cannotpopulatedata );
                }
            }, getString( R.string.chooselanguage ) ).show( getSupportFragmentManager(), "CustomAsyncTaskDialog" );
        }
    };

    private View.OnClickListener onStatePressed = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            // Hides the keyboard first, because this listener is used on a field that may have
            // just been focusable.
            Utils.HideKeyboard( view, mContext );
            CustomAsyncTaskDialog.newInstance( new CustomAsyncTaskDialog.CustomDialogListener< CountryStateHelper >() {
                @Override
                public ListAdapter createAdapter( CountryStateHelper helper ) {
                    // oCountry is still null when the user never opened the country picker. It is
                    // then resolved from the current country name, so the default country's states
                    // are listed.
                    if ( oCountry == null ) {
                        oCountry = helper.getCountryByName( sCountry );
                    }

                    ListAdapter adapter = new MaterialGenericListAdapter( oCountry.getArrayListofStateNames(), mContext );
                    return adapter;
                }

                @Override
                public void onItemSelected( CountryStateHelper helper, int position ) {
                    // Repeats the lookup because onItemSelected and createAdapter are separate
                    // callbacks, and this one must not rely on the other having run first.
                    if ( oCountry == null ) {
                        oCountry = helper.getCountryByName( sCountry );
                    }

                    // Position indexes getStates, the list whose names fed the adapter. Both the
                    // display text and sStateOrProvince take the state's name, while registerUser
                    // later sends its code.
                    oState = oCountry.getStates().get( position );
                    sStateOrProvince = oState.sName;
                    etStateProvince.setText( sStateOrProvince );
                }

                @Override
                public CountryStateHelper request() {
                    return new JSONRequests( mContext ).getCountriesStates();
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public String returnNoDataString( CountryStateHelper helper ) {
                    // Resolves the country here as well, since the dialog may call this check
                    // before building the adapter.
                    if ( oCountry == null ) {
                        oCountry = helper.getCountryByName( sCountry );
                    }

                    return ( oCountry.getStates().size() > 0 ) ? "" : getString( R.string.cannotpopulatedata );
                }
            }, getString( R.string.selectastate ) ).show( getSupportFragmentManager(), "CustomAsyncTaskDialog" );
        }
    };

    /**
     * Sets the country text and always clears the state text. A country whose states must be
     * picked gets a read-only field that opens onStatePressed; otherwise the field accepts free
     * typing and has no click action. The flag passed to bRequireStates is the inverse of
     * bInitial.
     */
    private void changeStateOfStateInput( Country country, boolean bInitial ) {
        boolean bRequireStates = country.bRequireStates( ! bInitial );
        etCountry.setText( country.sName );
        etStateProvince.setText( "" );
        if ( bRequireStates ) {
            etStateProvince.setOnClickListener( onStatePressed );
            etStateProvince.setFocusable( false );
            etStateProvince.setFocusableInTouchMode( false );
        } else {
            etStateProvince.setOnClickListener( null );
            etStateProvince.setFocusable( true );
            etStateProvince.setFocusableInTouchMode( true );
        }
    }

    private View.OnClickListener onRegisterPressed = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            // Fields must be copied before FormHelper is built, because its constructor validates
            // the copied strings.
            GatherAllVars();
            oFormHelper = new FormHelper();
            UserHelper userHelper = new UserHelper();
            userHelper.oUser = new User();
            // When valid, the button fades out and registration starts; the button is faded back
            // only by regUserAPITaskUnsuccessful. When invalid, the first failing rule's message
            // is shown and nothing is sent.
            if ( oFormHelper.bGoodToGo ) {
                btnRegister.animate().alpha( 0 ).setDuration(Utils.ALPHA_ANIMATION);
                registerUser();

            } else {
                new AlertDialog.Builder( mContext, R.style.CustomErrorAlert )
                        .setTitle( mContext.getString( R.string.error ) )
                        .setMessage( oFormHelper.sMessage )
                        .setPositiveButton( mContext.getString( R.string.ok ), new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                            }
                        } ).show();
            }
        }
    };

    /**
     * Copies every field's text into the matching string. sUserName is filled from the email
     * field, so the username checks and the login use the email, compared against
     * etRetypeUsername.
     */
    private void GatherAllVars() {
        try {
            sFirstName = etFirstName.getText().toString();
            sLastName = etLastName.getText().toString();
            sCompanyName = etCompanyName.getText().toString();
            sPhysicalAddress = etAddress1.getText().toString();
            sCity = etCity.getText().toString();
            sCountry = etCountry.getText().toString();
            sStateOrProvince = etStateProvince.getText().toString();
            sBusinessPostalCode = etPostalCode.getText().toString();
            sListedPhoneNumber = etPhone.getText().toString();
            sAlternatePhone = etAltPhone.getText().toString();
            sEmail = etEmail.getText().toString();
            sUserName = etEmail.getText().toString();
            sRetypeUserName = etRetypeUsername.getText().toString();
            sPassword = etPassword.getText().toString();
            sRetypePassword = etRetypePassword.getText().toString();
        } catch ( Exception e ) {
            // oFormHelper here is the one from the previous press, and it is null on the first
            // press, so this catch leaves no mark then.
            if ( oFormHelper != null ) {
                oFormHelper.bGoodToGo = false;
                oFormHelper.sMessage = "Error in form";
            }
        }
    }

    /**
     * Inner class, so it reads the activity's string fields. The constructor is the whole
     * validation step: sMessage holds the first error found, and bGoodToGo is the negation of
     * Validation.isValidString on that message.
     */
    public class FormHelper {
        public boolean bGoodToGo = false;
        public String sMessage = "";

        public FormHelper() {
            sMessage = GetFormErrorMessage();
            bGoodToGo = ! Validation.isValidString( sMessage );
        }
    }

    /**
     * Checks run in a fixed order and the first failure is returned, so the user sees one problem
     * at a time. For example, with names filled but the retype field differing from the email, the
     * result is "Emails" plus the don't-match text, and password checks are never reached. When
     * every check passes it returns "".
     */
    private String GetFormErrorMessage() {
        String required = " " + getString( R.string.is_required );
        String invalid = getString( R.string.invalid );
        String dont_match = " " + getString( R.string.dont_match );

        if ( ! Validation.isValidString( sFirstName ) ) {
            return getString( R.string.firstname ) + required;
        } else if ( ! Validation.isValidString( sLastName ) ) {
            return getString( R.string.lastname ) + required;
        } else if ( ! Validation.isValidString( sUserName ) ) {
            return "Email" + required;
        } else if ( ! Validation.isValidString( sRetypeUserName ) ) {
            return "Email" + required;
        } else if ( ! sUserName.trim().equals( sRetypeUserName.trim() ) ) {
            return "Emails" + dont_match;
        } else if ( ! Validation.isValidString( sPassword ) ) {
            return getString( R.string.password ) + required;
        } else if ( ! Validation.isValidString( sRetypePassword ) ) {
            return getString( R.string.retypepassword ) + required;
        } else if ( ! sPassword.trim().equals( sRetypePassword.trim() ) ) {
            return getString( R.string.password ) + "s" + dont_match;
        } else if ( ! Validation.isValidString( sPhysicalAddress ) ) {
            return getString( R.string.physicaladdress ) + required;
        } else if ( ! Validation.isValidString( sCity ) ) {
            return getString( R.string.city ) + required;
        } else if ( ! Validation.isValidString( sCountry ) ) {
            return getString( R.string.country ) + required;
        } else if ( sCountry.trim().equalsIgnoreCase( "usa" ) ) {
            if ( ! Validation.isValidString( sStateOrProvince ) ) {
                return getString( R.string.stateprovince ) + required;
            }  else if ( ! Validation.isValidString( sBusinessPostalCode ) ) {
                return getString( R.string.postalcode ) + required;
            }
        }

        // These checks run for every country because the country branch above returns only on
        // failure.
        if ( ! Validation.isValidString( sListedPhoneNumber ) ) {
            return getString( R.string.phonenumber ) + required;
        }  else if ( ! Validation.isValidString( sEmail ) ) {
            return getString( R.string.email ) + required;
        }  else if ( ! Validation.isValidEmail( sEmail ) ) {
            return invalid + " " + getString( R.string.email );
        }

        return "";
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nooptions, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The up arrow arrives as android.R.id.home because SetUpToolBar enabled home-as-up.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == android.R.id.home ) {
            // Calls finish and then onBackPressed, so the slide-out animation from onBackPressed
            // applies to leaving this screen.
            finish();
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Must follow super.onBackPressed so it replaces the default transition for the finishing
        // activity.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    /**
     * Second step of the chain, run after registration succeeds. It queries the registration
     * search with the credentials just registered, and its result arrives in
     * regSearchAPITaskSuccessful or regSearchAPITaskUnsuccessful.
     */
    private void setupAndMakeLoginCall() {
        RegistrationSearchApiModel oRegSearch = new RegistrationSearchApiModel( sUserName, sPassword );
        regSearch = new RegistrationSearch(mContext, oRegSearch, this);
        regSearch.makeSearchCall();
    }

    private void registerUser() {
        // Sends the state code when a state was picked and the typed text otherwise. The last
        // argument is true exactly when no state object is set. The language id comes from the
        // downloaded default or the user's pick.
        RegistrationNewUserApiModel oNewReg = new RegistrationNewUserApiModel(
            sFirstName,
            sLastName,
            sCompanyName,
            sPhysicalAddress,
            sCity,
            ( oState != null ) ? oState.sStateCode : sStateOrProvince,
            sBusinessPostalCode,
            sCountry,
            sListedPhoneNumber,
            sAlternatePhone,
            sEmail,
            Utils.getSiteTLD(),
            String.valueOf( language.getId() ),
            sUserName,
            sPassword,
            String.valueOf( Utils.getSiteID() ),
            true,
            ( oState == null )
        );

        regNewUser = new RegistrationRegisterNewUser( this, oNewReg );
        // The listener is set before the call so the success or failure callback reaches this
        // activity.
        regNewUser.mListener = this;
        regNewUser.makeRegistrationCall();
        // Hides the form during the request. Each of the callbacks that follow shows it again.
        setupLoadingIndicatorForLanguage( false );
    }

    private void authenticateUser() {
        oAuthenticateUser = MakeNewAuthenticateAsyncTask();
        oAuthenticateUser.execute();
    }

    /**
     * The task logs in with the default industry title and the registered username and password.
     * Success stores the user with UserUtils.SetUser before opening MainActivity; failure opens
     * MainActivity without storing a user.
     */
    private AuthenticateUserAsyncTask MakeNewAuthenticateAsyncTask() {
        AuthenticateUserAsyncTask asyncTaskUser = new AuthenticateUserAsyncTask( null, Utils.getDefaultIndustry( this ).sFormalTitle, sUserName, sPassword, this );
        asyncTaskUser.setHandler(new AuthenticateUserAsyncTask.AuthenticateUserListener() {
            @Override
            public void validationSuccessful(UserHelper userHelper) {
                UserUtils.SetUser( mContext, userHelper.oUser );
                setupLoadingIndicatorForLanguage( true );
                toMainActivity( true );
            }

            @Override
            public void handleError(UserHelper userHelper) {
                setupLoadingIndicatorForLanguage( true );
                toMainActivity( false );
            }
        });
        return asyncTaskUser;
    }

    /**
     * Opens the main screen with bFromRegistration set to true and bLoginSuccess telling whether
     * login worked, and sets Utils.bShouldCheckIntent so that screen reads these extras. This
     * activity is not finished here.
     */
    private void toMainActivity( boolean bLoginSuccess ) {
        Utils.bShouldCheckIntent = true;
        Intent intentMainActivity = new Intent( this, MainActivity.class );
        Bundle oB = new Bundle();
        oB.putBoolean( "bFromRegistration", true );
        oB.putBoolean( "bLoginSuccess", bLoginSuccess );
        intentMainActivity.putExtras( oB );
        startActivity( intentMainActivity );
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    // Implement the API Request interface
    @Override
    public void regUserAPITaskSuccessful(RegistrationNewUserApiModel registrationNewUserApiModel) {
        // Registration succeeded, so it moves on to the search step using the same sUserName and
        // sPassword.
        setupAndMakeLoginCall();
    }

    @Override
    public void regUserAPITaskUnsuccessful( RegistrationNewUserApiModel oNewUser ) {
        // Shows the form again, reports the server message, and fades the button back in so the
        // user can correct the form and retry.
        setupLoadingIndicatorForLanguage( true );
        showErrorDialog( oNewUser.getMessage() );
        btnRegister.animate().alpha( 1 ).setDuration(Utils.ALPHA_ANIMATION);
    }

    @Override
    public void languagesTaskSuccessful(LanguageHelper languageHelper) {
        // Keeps the downloaded helper so the language picker reuses it without a new request.
        this.languageHelper = languageHelper;
        setupLoadingIndicatorForLanguage( true );
        if ( etLanguage != null ) {
            String sDefaultLanguage = this.languageHelper.getDefaultLanguage();
            etLanguage.setText( sDefaultLanguage );
            // The default is matched by its local name, the same text written into etLanguage just
            // before.
            language = this.languageHelper.getLanguageByLocalName( sDefaultLanguage );
        }
    }

    @Override
    public void regSearchAPITaskSuccessful( RegistrationSearchApiModel oRegSearch ) {
        // Third step: the search succeeded, so the real login starts.
        authenticateUser();
    }

    @Override
    public void regSearchAPITaskUnsuccessful() {
        // Registration has already gone through, so a failed search still leaves the screen, with
        // bLoginSuccess set to false.
        setupLoadingIndicatorForLanguage( true );
        toMainActivity( false );
    }

    private void showErrorDialog( String sMessage ) {
        // The match ignores case. For example, a server message "Errors While Validating Address:
        // zip" is replaced with the fixed address hint, and any other message is shown unchanged.
        if ( sMessage.toLowerCase().contains( "errors while validating address" ) ) {
            sMessage = "Error while validating address. Please ensure postal code, state, and country are correct.";
        }

        new AlertDialog.Builder( mContext, R.style.CustomErrorAlert )
            .setTitle( mContext.getString( R.string.error ) )
            .setMessage( sMessage )
            .setPositiveButton( mContext.getString( R.string.ok ), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
    }
}
