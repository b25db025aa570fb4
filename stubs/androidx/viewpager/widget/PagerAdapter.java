package androidx.viewpager.widget;

import android.os.Parcelable;
import android.view.View;

/**
 * Stand-in for AndroidX's PagerAdapter: makes (instantiateItem) and drops (destroyItem) the page
 * objects a ViewPager shows, between startUpdate and finishUpdate.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(View container, int position);

    public abstract void destroyItem(View container, int position, Object object);

    public void startUpdate(View container) {
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
