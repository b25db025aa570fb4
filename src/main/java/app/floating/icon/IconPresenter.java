package app.floating.icon;

/**
 * 浮标展示器接口
 */
public interface IconPresenter {
}
