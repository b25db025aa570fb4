/*
 * Declares nothing beyond the framework interface it extends.
 */
package app.msgbox.display;

public interface MsgWindowApi extends com.tencent.ysdk.shell.framework.j.b_2 {
}
