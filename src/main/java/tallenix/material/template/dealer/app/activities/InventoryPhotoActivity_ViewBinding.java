/*
 * Connects InventoryPhotoActivity's touchImageView and pb fields to views found under the given
 * source view, and nulls them again on unbind. findRequiredViewAsType throws if an id is missing
 * or has the wrong type, and quotes the field name in the message.
 */
package tallenix.material.template.dealer.app.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.views.TouchImageView;

public class InventoryPhotoActivity_ViewBinding<T extends InventoryPhotoActivity>
implements Unbinder {
    protected T target;

    public InventoryPhotoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.touchImageView = Utils.findRequiredViewAsType(source, R.id.touchImageView, "field 'touchImageView'", TouchImageView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once. It sets target to null at the end, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.touchImageView = null;
        target.pb = null;

        this.target = null;
    }
}
