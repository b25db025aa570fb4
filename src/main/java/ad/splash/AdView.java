/*
 * Holds the ad's URLs plus the overlay's views, size and window manager. AdShowTask fills these,
 * and the click listeners and countdown read them to hide the overlay.
 */
package ad.splash;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView {
	public AdView(String imageUrl, String actionUrl) {
		this.imageUrl = imageUrl;
		this.actionUrl = actionUrl;
	}

	public String imageUrl;
	public String actionUrl;

	public WindowManager windowManager;
	public int width;
	public int height;
	public ImageView imageView;
	public TextView skipView;
	public RelativeLayout layout;

	public static void dismiss(AdView adView){
		// Locking on the view makes dismissals run one at a time. The parent check means a
		// repeated call, such as the countdown firing after a skip tap, only hides the layout
		// again.
		synchronized (adView) {
			try {
				adView.layout.setVisibility(View.GONE);
				if (adView.layout.getParent() != null){
					adView.windowManager.removeView(adView.layout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
