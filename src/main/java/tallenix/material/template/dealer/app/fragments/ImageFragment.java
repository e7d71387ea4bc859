package tallenix.material.template.dealer.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.dialogs.LongPressImageDialog;
import tallenix.material.template.dealer.app.enums.ImageOptions;
import tallenix.material.template.dealer.app.views.TouchImageView;

/**
 * One page of an image pager: a zoomable picture (or a video's thumbnail, marked with a play
 * sign). The host loads the image (ImageRetriever, required). A tap reports the picture chosen
 * (ImageChosenCallback), a long press offers the image actions (OptionSelectedListener), and the
 * first drawn image of the pager's current page is reported (ImageCallback); those interfaces
 * are used when the host implements them.
 */
public class ImageFragment extends Fragment {

    public interface ImageRetriever {
        void getImage(String url, ImageView image, ProgressBar pBar);
    }

    public interface PagerRetriever {
        ViewPager getPager();
    }

    public interface ImageCallback {
        void onImageLoaded();
    }

    public interface ImageChosenCallback {
        void onPictureChosen(ArrayList<String> URL, int nCurrentIndex);
    }

    public interface OptionSelectedListener {
        void optionSelected(ImageOptions option);
    }

    private ArrayList<String> lURLs;
    private int nIndex;
    private boolean bVideo;
    private ImageRetriever mImageRetriever;
    private TouchImageView ivImage;

    /**
     * @param lURLs  every picture of the pager, or null for a page with no picture
     * @param nIndex this page's picture in lURLs
     * @param bVideo the picture is a video's thumbnail
     */
    public static ImageFragment newInstance(ArrayList<String> lURLs, int nIndex, boolean bVideo) {
        ImageFragment oFragment = new ImageFragment();
        Bundle oBundle = new Bundle();
        oBundle.putStringArrayList("lURLs", lURLs);
        oBundle.putInt("nIndex", nIndex);
        oBundle.putBoolean("bVideo", bVideo);
        oFragment.setArguments(oBundle);
        return oFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ImageRetriever; attaching to any other context fails here.
            mImageRetriever = (ImageRetriever) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the ImageRetriever");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ivImage = (TouchImageView) view.findViewById(R.id.touchImageView);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
        View ivPlay = view.findViewById(R.id.play);

        Bundle oArguments = getArguments();
        // May be null, for a page with no picture; getURL handles that.
        lURLs = oArguments.getStringArrayList("lURLs");
        nIndex = oArguments.getInt("nIndex");
        bVideo = oArguments.getBoolean("bVideo");

        ivPlay.setVisibility(bVideo ? View.VISIBLE : View.GONE);
        // Needs ivImage, so it must come after findViewById.
        waitForImage();

        // A page without a URL shows a placeholder and gets no tap or long-press handling.
        if (Validation.isValidString(getURL())) {
            mImageRetriever.getImage(getURL(), ivImage, pb);
            ivImage.setOnClickListener(onImageClicked);
            ivImage.setOnLongClickListener(onImageLongPressed);
        } else {
            pb.setVisibility(View.GONE);
            ivImage.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        return view;
    }

    /** The URL of this page's picture, or null for a page without one. */
    public String getURL() {
        // An index outside the list is treated like a missing list.
        if (lURLs == null || nIndex < 0 || nIndex >= lURLs.size()) {
            return null;
        }
        return lURLs.get(nIndex);
    }

    /**
     * Calls ImageCallback.onImageLoaded once the image is about to be drawn, if this page is the
     * one the pager shows (neighbouring pages load too, off screen).
     */
    private void waitForImage() {
        if (!(getActivity() instanceof ImageCallback)) {
            return;
        }
        ivImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (ivImage.getDrawable() != null) {
                    // The listener stays until a frame has a drawable, then is removed, so the
                    // callback fires at most once per view. Returning true lets every frame draw.
                    ivImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The activity is checked again, because by this frame the fragment may be
                    // detached and getActivity null.
                    if (isCurrentPage() && getActivity() instanceof ImageCallback) {
                        ((ImageCallback) getActivity()).onImageLoaded();
                    }
                }
                return true;
            }
        });
    }

    private boolean isCurrentPage() {
        if (!(getActivity() instanceof PagerRetriever)) {
            return true;
        }
        ViewPager oPager = ((PagerRetriever) getActivity()).getPager();
        // Without a pager, the page counts as current. The page's position in the pager is taken
        // to equal its index in lURLs.
        return oPager == null || oPager.getCurrentItem() == nIndex;
    }

    private final View.OnClickListener onImageClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ImageChosenCallback) {
                ((ImageChosenCallback) getActivity()).onPictureChosen(lURLs, nIndex);
            }
        }
    };

    private final View.OnLongClickListener onImageLongPressed = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!(getActivity() instanceof OptionSelectedListener)) {
                // Returning false leaves the long press unhandled when the host takes no image
                // options.
                return false;
            }
            LongPressImageDialog oDialog = new LongPressImageDialog(getActivity());
            oDialog.setListener(new LongPressImageDialog.OptionSelectedListener() {
                @Override
                public void onOptionSelected(ImageOptions eIO) {
                    // Checked again when the option is picked, because the fragment may have left
                    // its activity while the dialog was open.
                    if (getActivity() instanceof OptionSelectedListener) {
                        ((OptionSelectedListener) getActivity()).optionSelected(eIO);
                    }
                }
            });
            oDialog.getDialog().show();
            return true;
        }
    };
}
