/*
 * Platform Fragment subclass that adds no members of its own.
 */
package tallenix.material.template.dealer.app.classes;

import android.app.Fragment;

public class RootFragment extends Fragment
{
}
