package com.zenvivik.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Hands the Back press to the activity's fragments before the activity handles it.
 */
public class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * A fragment that wants Back implements this; true means it consumed the press.
     */
    public interface OnBackListener {
        boolean onBackPressed();
    }

    /**
     * Asks the visible fragments that implement OnBackListener, the last added first, and stops
     * at the first that consumes the press. Hidden fragments are not asked. Returns true when one
     * consumed it.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof OnBackListener && fragment.isVisible()
                    && ((OnBackListener) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
