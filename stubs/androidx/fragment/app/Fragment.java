package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AndroidX's Fragment: a part of an activity's screen, added under a tag by its
 * FragmentManager, with arguments and the view it makes.
 */
public class Fragment {
    FragmentManager manager;
    Activity activity;
    String tag;
    private Bundle arguments;

    public Activity getActivity() {
        return activity;
    }

    public String getTag() {
        return tag;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    void onRemoved() {
    }
}
