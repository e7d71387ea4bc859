/*
 * The constructor looks up the two required views in the given source view and writes them into
 * the target's package-visible fields. unbind clears those fields and drops the target, so a
 * second unbind throws.
 */
package tallenix.material.template.dealer.app.activities.base;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.MapView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tallenix.material.template.dealer.app.R;

/**
 * Binds the toolbar and the map view of activity_map; subclasses add their own views on top.
 */
public class BaseMapActivity_ViewBinding<T extends BaseMapActivity> implements Unbinder {
    protected T target;

    public BaseMapActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field description names the field in the error raised when the view is absent
        // or of another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'toolbar'", Toolbar.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is null after the first unbind, which makes a repeated call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.mapView = null;

        this.target = null;
    }
}
