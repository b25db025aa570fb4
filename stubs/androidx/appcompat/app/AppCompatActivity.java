package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for AndroidX appcompat's AppCompatActivity: a plain android.app.Activity that also
 * keeps the fragments shown in it (getSupportFragmentManager) and drops them when it is destroyed.
 */
public class AppCompatActivity extends Activity {
    /**
     * A plain Activity, whereas appcompat's AppCompatActivity extends FragmentActivity.
     */
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroyAll();
        super.onDestroy();
    }
}
