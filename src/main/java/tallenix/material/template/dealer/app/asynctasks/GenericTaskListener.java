/*
 * Callback with a single flag reporting whether a task finished.
 */
package tallenix.material.template.dealer.app.asynctasks;

public interface GenericTaskListener {
    void onComplete(boolean complete);
}
