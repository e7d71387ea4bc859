package tallenix.material.template.dealer.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads image URLs into ImageViews off the main thread, showing the ProgressBar meanwhile.
 * A view recycled for another URL before its image arrives is left alone. Thumbnails (download)
 * are kept in a memory cache shared by all instances; full-size images (getImage) are not.
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    // One eighth of the app's memory, counted in kilobytes.
    private static final LruCache<String, Bitmap> oMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String sKey, Bitmap oBitmap) {
            // Sizes in kilobytes to match the kilobyte limit. A 256MB heap gives a 32768KB cache,
            // and a 200x200 ARGB_8888 bitmap (160000 bytes) counts 156.
            return oBitmap.getByteCount() / 1024;
        }
    };


    public ImageDownloader(Context context) {
        // No state of the context is needed: images are fetched by URL.
    }

    /**
     * Loads an image, from the memory cache when it holds it.
     */
    public void download(String sURL, ImageView ivImage, ProgressBar pb) {
        load(sURL, ivImage, pb, true);
    }

    /**
     * Loads a full-size image, without keeping it in the memory cache.
     */
    public void getImage(String sURL, ImageView ivImage, ProgressBar pb) {
        load(sURL, ivImage, pb, false);
    }

    private void load(String sURL, ImageView ivImage, ProgressBar pb, boolean bUseCache) {
        // The tag marks which URL the view waits for.
        ivImage.setTag(sURL);

        // The tag is set before this check, so an older task for this view finds a mismatch and
        // leaves the cleared image alone.
        if (sURL == null || sURL.isEmpty()) {
            ivImage.setImageDrawable(null);
            if (pb != null) pb.setVisibility(View.GONE);
            return;
        }

        // getImage never reads the cache, even when a thumbnail of the same URL is in it.
        Bitmap oCached = bUseCache ? oMemoryCache.get(sURL) : null;
        if (oCached != null) {
            ivImage.setImageBitmap(oCached);
            if (pb != null) pb.setVisibility(View.GONE);
            return;
        }

        // Cleared so a recycled view does not show its previous image while the new one loads.
        ivImage.setImageDrawable(null);
        if (pb != null) pb.setVisibility(View.VISIBLE);
        // The thread pool lets downloads run side by side; the default serial executor would queue
        // each one behind the others.
        new DownloadTask(sURL, ivImage, pb, bUseCache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap fetchBitmap(String sURL) {
        HttpURLConnection oConnection = null;
        try {
            oConnection = (HttpURLConnection) new URL(sURL).openConnection();
            oConnection.setConnectTimeout(CONNECT_TIMEOUT);
            oConnection.setReadTimeout(READ_TIMEOUT);

            // Any status other than 200 counts as no image.
            if (oConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            InputStream oStream = oConnection.getInputStream();
            try {
                // decodeStream gives null for data it cannot decode, and that ends as no image.
                return BitmapFactory.decodeStream(oStream);
            } finally {
                oStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "Could not load " + sURL + ": " + e.getMessage());
            return null;
        } finally {
            if (oConnection != null)
                oConnection.disconnect();
        }
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String sURL;
        private final ImageView ivImage;
        private final ProgressBar pb;
        private final boolean bUseCache;

        DownloadTask(String sURL, ImageView ivImage, ProgressBar pb, boolean bUseCache) {
            this.sURL = sURL;
            this.ivImage = ivImage;
            this.pb = pb;
            this.bUseCache = bUseCache;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return fetchBitmap(sURL);
        }

        @Override
        protected void onPostExecute(Bitmap oBitmap) {
            // Cached before the tag check, so a finished download helps later rows even when this
            // view has moved on.
            if (oBitmap != null && bUseCache)
                oMemoryCache.put(sURL, oBitmap);

            // The view has been given another URL meanwhile: leave it to that load.
            if (!sURL.equals(ivImage.getTag()))
                return;

            // On failure the view stays empty; only the progress bar goes away.
            if (oBitmap != null)
                ivImage.setImageBitmap(oBitmap);
            if (pb != null)
                pb.setVisibility(View.GONE);
        }
    }
}
