package tallenix.material.template.dealer.app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.classes.cWidget;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Shows a listing's widgets (badges linking to outside services) as images in a container: small
 * icons in the result rows, icons with their titles on the details screen.
 */
public class WidgetHelper {

    /**
     * Appends up to nMaxCount widgets to llContainer (callers clear it first) and shows the
     * container only when at least one was added.
     *
     * @param bIconsOnly a small image without the title, for list rows
     * @param bClickable a tap opens the widget's sWidgetURL in the browser
     */
    public static void GetWidgets(final Context mContext, List<cWidget> lWidgets, LinearLayout llContainer, ImageDownloader oImageDownloader,
                                  int nMaxCount, boolean bIconsOnly, boolean bClickable) {
        int nAdded = 0;
        if (lWidgets != null) {
            LayoutInflater oInflater = LayoutInflater.from(mContext);
            // 32 for the small row icons, 48 on the details screen.
            int nImageSize = Utils.ConvertPXtoDIP(mContext, bIconsOnly ? 32 : 48);

            // Stops after nMaxCount added widgets, not after nMaxCount entries: skipped entries do
            // not count. With nMaxCount 0 nothing is added and the container is hidden.
            for (int i = 0; i < lWidgets.size() && nAdded < nMaxCount; i++) {
                final cWidget oWidget = lWidgets.get(i);
                // Without an image there is nothing to show, so the entry is skipped.
                if (oWidget == null || !Validation.isValidString(oWidget.sImageURL)) {
                    continue;
                }
                // The container is passed so the row gets its layout params, but it is attached
                // only by addView below.
                View vWidget = oInflater.inflate(R.layout.row_widget, llContainer, false);
                ImageView ivImage = (ImageView) vWidget.findViewById(R.id.widget_image);
                ProgressBar pb = (ProgressBar) vWidget.findViewById(R.id.pb);
                TextView tvTitle = (TextView) vWidget.findViewById(R.id.widget_title);

                ViewGroup.LayoutParams oParams = ivImage.getLayoutParams();
                oParams.width = nImageSize;
                oParams.height = nImageSize;
                ivImage.setLayoutParams(oParams);
                // The title also serves screen readers, even when icon mode hides the text.
                ivImage.setContentDescription(oWidget.sTitle);
                oImageDownloader.download(oWidget.sImageURL, ivImage, pb);

                if (bIconsOnly || !Validation.isValidString(oWidget.sTitle)) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setText(oWidget.sTitle);
                }

                // A widget without a link is still shown; a tap on it does nothing.
                if (bClickable && Validation.isValidString(oWidget.sWidgetURL)) {
                    vWidget.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(oWidget.sWidgetURL)));
                            } catch (ActivityNotFoundException e) {
                                // no browser: the tap does nothing
                            }
                        }
                    });
                }
                llContainer.addView(vWidget);
                nAdded++;
            }
        }
        // Hidden when the list is null or empty or every entry was skipped.
        llContainer.setVisibility(nAdded > 0 ? View.VISIBLE : View.GONE);
    }
}
