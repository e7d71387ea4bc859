/*
 * Adds the btnListingsNotShown button to the base map bindings and sends its clicks to
 * showListingsNotOnMap. The constructor finds the required view, casts it to Button, and keeps the
 * uncast view so unbind can detach the listener. DebouncingOnClickListener filters out rapid
 * repeat taps before calling the activity.
 */
package tallenix.material.template.dealer.app.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseMapActivity_ViewBinding;

public class ListingsMap_ViewBinding<T extends ListingsMap>
extends BaseMapActivity_ViewBinding<T> {
    private View btnListingsNotShownView;

    public ListingsMap_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        target.btnListingsNotShown = Utils.castView(view = Utils.findRequiredView(source, R.id.btnListingsNotShown, "field 'btnListingsNotShown' and method 'showListingsNotOnMap'"), R.id.btnListingsNotShown, "field 'btnListingsNotShown'", Button.class);
        btnListingsNotShownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showListingsNotOnMap();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local first, so the button field can still be cleared after
        // the base bindings are released.
        ListingsMap target = this.target;
        super.unbind();

        target.btnListingsNotShown = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        btnListingsNotShownView.setOnClickListener(null);
        btnListingsNotShownView = null;
    }
}
