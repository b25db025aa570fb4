package app.view.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for an image button: dims the view while it is held. It lets the event through,
 * so the view's click listener still fires.
 */
public class ButtonPressListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL is handled too, so a press that is taken away from the view does not leave it
            // dimmed.
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the click still fires.
        return false;
    }
}
