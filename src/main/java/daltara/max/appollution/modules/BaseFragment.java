/*
 * Base fragment whose onBackPressed returns false, reporting the press as unhandled.
 */
package daltara.max.appollution.modules;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {



    public boolean onBackPressed() {
        return false;
    }



}
