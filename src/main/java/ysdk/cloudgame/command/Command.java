/*
 * Base for client commands: keeps the raw message string and requires execute.
 */
package ysdk.cloudgame.command;

/**
 * 消息指令基类
 *
 */
public abstract class Command {

    public String data;

    public Command(String data) {
        this.data = data;
    }

    /**
     * 执行
     */
    public abstract void execute();
}
