/*
 * Marker interface with no methods for data passed alongside a CGInfo to ResultListener.onInfo.
 */
package app.cloud.login;

public interface Payload {
}
