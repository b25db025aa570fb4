package androidx.core.internal.view;

import android.view.Menu;

/**
 * Stand-in for AndroidX core's SupportMenu: the platform Menu with its constants
 * (CATEGORY_MASK ...).
 */
public interface SupportMenu extends Menu {
}
