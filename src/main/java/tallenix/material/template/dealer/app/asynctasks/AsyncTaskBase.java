/*
 * Generic task typed to a JSONHelperWrapper result. Its background step returns null unless a
 * subclass overrides doInBackground.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.os.AsyncTask;

import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;

public class AsyncTaskBase<T extends JSONHelperWrapper> extends AsyncTask<String, Void, T>
{
    @Override
    protected T doInBackground(String... params)
    {
        return null;
    }
}
