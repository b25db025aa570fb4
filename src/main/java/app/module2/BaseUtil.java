package app.module2;

/**
 * 1、用于存放一些其他工具，提供给module使用
 * 2、其本身不是一个Module。
 */
public abstract class BaseUtil {
}
