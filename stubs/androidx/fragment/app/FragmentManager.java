package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's FragmentManager: the fragments added to one activity, found by tag.
 * Adding and removing take effect at once.
 */
public class FragmentManager {
    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (tag == null ? fragment.tag == null : tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void add(Fragment fragment, String tag) {
        fragment.manager = this;
        fragment.activity = activity;
        fragment.tag = tag;
        fragments.add(fragment);
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment)) {
            fragment.onRemoved();
            fragment.manager = null;
        }
    }

    /** Removes every fragment, as when the activity goes away. */
    public void destroyAll() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            remove(fragment);
        }
    }
}
