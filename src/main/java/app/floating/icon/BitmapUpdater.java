/*
 * Applies the view's iconBitmap to its iconImage when run, reading the field at run time.
 */
package app.floating.icon;

/**
 * Bitmap 更新任务
 */
public class BitmapUpdater implements Runnable {
    public final FloatingIconView view;
    
    public BitmapUpdater(FloatingIconView icon) {
        this.view = icon;
    }
    
    @Override
    public void run() {
        view.iconImage.setImageBitmap(view.iconBitmap);
    }
}
