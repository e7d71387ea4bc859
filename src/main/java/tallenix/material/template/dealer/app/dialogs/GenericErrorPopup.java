/*
 * Builds and shows an error AlertDialog in a custom style: the message sits in an inflated scroll
 * view with its footer hidden. The title is the one given, or the generic error string when it is
 * invalid. The OK button calls the optional listener before dismissing. Only the three-argument
 * title constructor sets a title, and only the listener constructor sets a listener.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;

public class GenericErrorPopup {

    public Context mContext;
    public String mMessage;
    public String mTitle;

    public GenericErrorListener mListener;

    public GenericErrorPopup(Context context, String message) {
        this.mMessage = message;

        mContext = context;
    }

    public GenericErrorPopup(Context context, String message, String title) {
        this.mMessage = message;

        mContext = context;

        mTitle = title;
    }

    public GenericErrorPopup(Context context, String message, GenericErrorListener listener) {
        mContext = context;

        mMessage = message;

        mListener = listener;
    }

    /**
     * The context must be an Activity, because its layout inflater is taken through a cast.
     */
    private AlertDialog.Builder getErrorAlertBuilder(AlertDialog.Builder builder, Context context) {
        final ScrollView ErrorView = (ScrollView) ((Activity) context).getLayoutInflater().inflate(R.layout.alertdialog_showdevmessage, null);
        RelativeLayout footerview = (RelativeLayout) ErrorView.findViewById(R.id.rlDevMessageWrapper);

        TextView errormessage = (TextView) ErrorView.findViewById(R.id.errormessage);
        errormessage.setText(mMessage);

        // The developer-message footer in the shared layout is hidden, so only the message shows.
        footerview.setVisibility(View.GONE);

        builder.setView(ErrorView);


        return builder;
    }

    public AlertDialog getErrorAlertDialog() {
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert);

        if (!Validation.isValidString(mTitle)) {
            oBuilder.setTitle(mContext.getString(R.string.error));
        } else {
            oBuilder.setTitle(mTitle);
        }

        oBuilder = getErrorAlertBuilder(oBuilder, mContext);

        oBuilder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Listener-less constructors leave mListener null, so OK then just dismisses.
                if (mListener != null) {
                    mListener.onDismiss();
                }
                dialog.dismiss();
            }
        });

        return oBuilder.create();
    }

    /**
     * Each call builds a new dialog from the current field values.
     */
    public void show() {
        AlertDialog dialog = getErrorAlertDialog();
        dialog.show();
    }


    public interface GenericErrorListener {
        void onDismiss();
    }
}
