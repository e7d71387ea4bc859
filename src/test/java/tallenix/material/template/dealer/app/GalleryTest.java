/*
 * Robolectric tests for the photo gallery and video player of a listing, both opened from the
 * first featured card on the main screen. openDetails starts MainActivity, taps that card and
 * builds the DetailsActivity it launched. openGallery and openVideo then tap the current pager
 * image and follow the activity that tap starts, so each test begins from a fresh main screen. The
 * gallery tests check the one-based counter, a final grid page that jumps back to a chosen photo,
 * and the four long-press actions on the full-size URL. The video tests check the player URI, the
 * share intent and the error dialog that ends the screen.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.ImageActivity;
import tallenix.material.template.dealer.app.activities.VideoActivity;
import tallenix.material.template.dealer.app.adapters.HorizontalImageAdapter;

public class GalleryTest extends AppTestBase {

    @Test
    public void photoTapOpensGalleryWithThumbnailGrid() {
        ImageActivity gallery = openGallery();
        ViewPager pager = gallery.findViewById(R.id.imagepager);
        assertEquals("1 of 4", ((TextView) gallery.findViewById(R.id.picture_counter)).getText().toString());
        assertEquals("2019 Peterbilt 579", gallery.getSupportActionBar().getTitle());

        // Pages 0 to 3 are the four photos and page 4 is the thumbnail grid, where the counter is
        // hidden.
        pager.setCurrentItem(4);
        idleFor(500);
        assertEquals(View.GONE, gallery.findViewById(R.id.picture_counter).getVisibility());
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking grid position 2 moves the pager to index 2, which the one-based counter shows
        // as "3 of 4".
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idleFor(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 4", ((TextView) gallery.findViewById(R.id.picture_counter)).getText().toString());
    }

    @Test
    public void longPressOffersOpenCopyShareAndDownload() {
        ImageActivity gallery = openGallery();
        // Full-size URL of the first photo on the local service; every long-press option acts on
        // this string.
        String sURL = "http://127.0.0.1:" + api.getPort() + "/images/p1001a_fullsize.png";

        chooseImageAction(gallery, 0);
        assertEquals(sURL, shadowOf(gallery).getNextStartedActivity().getDataString());
        chooseImageAction(gallery, 1);
        ClipboardManager clipboard = (ClipboardManager) gallery.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sURL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        chooseImageAction(gallery, 2);
        // Sharing goes through a chooser, so the actual share intent is nested in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sURL, share.getStringExtra(Intent.EXTRA_TEXT));
        chooseImageAction(gallery, 3);
        DownloadManager downloads = (DownloadManager) gallery.getSystemService(Context.DOWNLOAD_SERVICE);
        // Option 3 queues exactly one request with the shadow DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void videoThumbnailPlaysListingVideoAndSharesIt() {
        VideoActivity video = openVideo();
        String sMP4 = "http://127.0.0.1:" + api.getPort() + "/videos/v1001a.mp4";
        assertEquals(sMP4, shadowOf((VideoView) video.findViewById(R.id.vvPlayer)).getVideoURIString());

        shadowOf(video).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sMP4, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("2019 Peterbilt 579", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void videoThatCannotPlayShowsErrorAndLeaves() {
        VideoActivity video = openVideo();
        // Calls the player's registered error listener directly to simulate a playback failure.
        shadowOf((VideoView) video.findViewById(R.id.vvPlayer)).getOnErrorListener().onError(null, 1, 0);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Unable to play this video.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the activity process the button click before isFinishing is checked.
        idleFor(100);
        assertTrue(video.isFinishing());
    }

    private DetailsActivity openDetails() {
        MainActivity main = startMain();
        featured(main).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent next;
        // The main screen may have started other activities first, so started intents are drained
        // until one targets DetailsActivity; if none does, next becomes null and the loop throws.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!DetailsActivity.class.getName().equals(next.getComponent().getClassName()));
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        // The hidden content progress bar marks the listing details as loaded.
        waitFor(() -> d.findViewById(R.id.content_pb).getVisibility() == View.GONE);
        idleFor(500);
        return d;
    }

    private ImageActivity openGallery() {
        DetailsActivity d = openDetails();
        currentImage((ViewPager) d.findViewById(R.id.imagepager)).performClick();
        return start(d, ImageActivity.class);
    }

    private VideoActivity openVideo() {
        DetailsActivity d = openDetails();
        ViewPager pager = d.findViewById(R.id.imagepager);
        // On this listing, tapping page 3 starts VideoActivity instead of ImageActivity.
        pager.setCurrentItem(3);
        idleFor(500);
        currentImage(pager).performClick();
        return start(d, VideoActivity.class);
    }

    private static View currentImage(ViewPager pager) {
        // Uses the fragment the adapter reports as current, because ViewPager also keeps
        // neighbouring pages as children.
        return ((HorizontalImageAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.touchImageView);
    }

    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        T next = followStartedActivity(from, expected);
        idleFor(500);
        return next;
    }

    /**
     * nOption indexes the long-press list: 0 opens, 1 copies, 2 shares and 3 downloads, as the
     * test above asserts.
     */
    private static void chooseImageAction(ImageActivity gallery, int nOption) {
        currentImage((ViewPager) gallery.findViewById(R.id.imagepager)).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = ((AlertDialog) dialog).getListView();
        // Builds a row view from the adapter to pass as the clicked view, with the same index as
        // position and id.
        options.performItemClick(options.getAdapter().getView(nOption, null, options), nOption, nOption);
        idleFor(100);
    }
}
