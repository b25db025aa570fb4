/*
 * Empty marker type; the close dialog's click handlers cast the listener it types to
 * BubbleManager.CloseListener.
 */
package app.floating.icon;

public interface FloatListener {
}
