package app.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final BackKeyListener INSTANCE = new BackKeyListener();

    public BackKeyListener() {
    }

    // Consumes the back key so a forced update cannot be dismissed
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent it) {
        // Returns true only for the first back event. Repeats and other keys are not consumed.
        return i == KeyEvent.KEYCODE_BACK && it.getRepeatCount() == 0;
    }
}
