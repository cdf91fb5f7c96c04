/*
 * Fragment base with an empty back() hook and an accessor that returns the host MainActivity, or
 * null if the cast fails.
 */
package com.wa.common;

import android.app.Fragment;

public class BaseFragment extends Fragment {

    public void back() {

    }

    public MainActivity getBaseActivity() {
        MainActivity mainActivity = null;
        try {
            mainActivity = (MainActivity) this.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainActivity;
    }
}
