package app.floating.icon;

/**
 * 浮标动画状态接口
 */
public interface IconListener {
}
