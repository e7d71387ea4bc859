/*
 * Binds the list, empty-text and progress-bar fields of an InventoryListFragment to views found by
 * id under the given layout root, and sets those fields back to null on unbind. The constructor
 * does every lookup at once, so the fields are usable as soon as binding returns; unbind may run
 * only once.
 */
package tallenix.material.template.dealer.app.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tallenix.material.template.dealer.app.R;

public class InventoryListFragment_ViewBinding<T extends InventoryListFragment> implements Unbinder {
  protected T target;

  public InventoryListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.categories_list, "field 'mListView'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", TextView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPB'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws rather than passing without
    // effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mEmpty = null;
    target.mPB = null;

    this.target = null;
  }
}
