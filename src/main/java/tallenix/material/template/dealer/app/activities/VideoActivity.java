/*
 * Plays one video full screen from its MP4 URL, with playback controls that stay visible, a black
 * toolbar and a share action. onCreate reads the Video and title from saved state or the launching
 * extras before building the toolbar, because the toolbar title uses sTitle. Each onResume calls
 * SetUpPage, which attaches the controller, loads the URI and shows a loading dialog that the
 * prepared or error listener dismisses. The toolbar home button, the controller's back key and the
 * error dialog's OK all go through onBackPressed, which adds a fade-out transition.
 */
package tallenix.material.template.dealer.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.classes.Video;
import tallenix.material.template.dealer.app.utils.GenericObjectActions;

public class VideoActivity extends BaseAppCompatActivity {

    Context mContext;

    /**
     * Set by SetCurrentState; SetUpPage and the share action read its sMP4URL, so both need it to
     * be non-null.
     */
    Video oVideo;
    String sTitle;

    Toolbar toolbar;
    RelativeLayout rlGlobalWrapper;

    MediaController mediaController;
    VideoView vvVideoPlayer;
    ProgressDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        GatherViews();
        SetUpObjects();
        // Must run before SetUpToolBar, which sets the title from sTitle.
        SetCurrentState(savedInstanceState, getIntent().getExtras());
        SetUpToolBar();
        SetUpCustomListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the activity reloads the video URI and shows the
        // loading dialog again.
        SetUpPage();
    }

    @Override
    protected void onPause() {
        // The loading dialog is closed here so it is not left showing over a paused activity.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        super.onPause();
    }

    private void GatherViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlGlobalWrapper = (RelativeLayout) findViewById(R.id.global_wrapper);
        vvVideoPlayer = (VideoView) findViewById(R.id.vvPlayer);
    }

    private void SetUpObjects() {
        mContext = this;

        mediaController = new MediaController(this){
            @Override
            public void hide() {
                // Calling show from hide keeps the controls on screen instead of letting them
                // auto-hide.
                super.show();
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // The controller's window receives the back key while visible, so it is handled
                // here. Both key actions are consumed, but only ACTION_UP triggers onBackPressed,
                // so one press leaves once.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        onBackPressed();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    private void SetUpToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.black));
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);

        getSupportActionBar().setTitle(sTitle);

        // Status bar colouring needs API 21 or later; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle b) {
        // Saved state wins only when it holds "oVideo"; otherwise the extras are used, and if both
        // are null the fields stay null.
        if (savedInstanceState != null && savedInstanceState.containsKey("oVideo")) {
            oVideo = (Video)savedInstanceState.getSerializable("oVideo");
            sTitle = savedInstanceState.getString("sTitle");
        } else if (b != null) {
            oVideo = (Video)b.getSerializable("oVideo");
            sTitle = b.getString("sTitle");
        }
    }

    private void SetUpPage() {
        mediaController.setAnchorView(rlGlobalWrapper);
        Uri source = Uri.parse(oVideo.sMP4URL);

        vvVideoPlayer.setMediaController(mediaController);
        vvVideoPlayer.setVideoURI(source);
        // The final true makes the dialog indeterminate, since no load progress is reported.
        progDialog = ProgressDialog.show(VideoActivity.this, getString(R.string.pleasewait), getString(R.string.loadingvideo), true);

        vvVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The dialog is dismissed before playback starts and the controls are shown.
                progDialog.dismiss();
                vvVideoPlayer.start();
                mediaController.show();
            }
        });

        vvVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert);
                builder.setTitle(mContext.getString(R.string.error));
                builder.setMessage(mContext.getString(R.string.unabletoplayvideo));
                builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK leaves the activity through onBackPressed, so the fade-out transition
                        // applies, then closes the dialog.
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
                builder.show();

                return false;
            }
        });
    }

    private void SetUpCustomListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so the screen underneath stays still while
        // this one fades out.
        overridePendingTransition(R.anim.donothing, R.anim.fadeout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built on every item selection from the video URL and title, including for the home
        // button, where it goes unused.
        GenericObjectActions oActions = new GenericObjectActions(this, oVideo.sMP4URL, sTitle, null, null);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                oActions.shareAction(getString(R.string.sharevideo));
                break;
        }

        // Both handled items still pass through to super, and its value is returned.
        return super.onOptionsItemSelected(item);
    }
}
