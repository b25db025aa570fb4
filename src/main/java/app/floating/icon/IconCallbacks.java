/*
 * Holds only an empty nested interface, Callback2, declaring no methods.
 */
package app.floating.icon;

public interface IconCallbacks {

    interface Callback2 {
    }
}
