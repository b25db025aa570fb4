/*
 * Adds no members to the framework interface it extends.
 */
package app.msgbox.display;

public interface MsgBoxEventListener extends com.tencent.ysdk.shell.framework.j.a_2 {

}
