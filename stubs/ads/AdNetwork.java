/*
 * Stand-in for the ad networks, which are not rebuilt. An ad loads at once; a shown ad is a
 * plain placeholder over the activity's content: one solid colour, the network's name and a
 * Close button.
 */
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class AdNetwork {

	private final Set<String> loaded = new HashSet<String>();
	private View adView = null;
	private Runnable onClosed = null;

	public void load(String network) {
		loaded.add(network);
	}

	public boolean isLoaded(String network) {
		return loaded.contains(network);
	}

	/** Shows the loaded ad of the network; onClosed runs when it is closed. */
	public void show(Activity activity, String network, Runnable onClosed) {
		loaded.remove(network);
		this.onClosed = onClosed;

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.rgb(0, 70, 140));
		layout.setClickable(true);

		TextView name = new TextView(activity);
		name.setText(network);
		name.setTextColor(Color.WHITE);
		name.setTextSize(32);
		layout.addView(name);

		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		layout.addView(close);

		adView = layout;
		activity.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Closes the ad on screen; false when there is none. */
	public boolean close() {
		if (adView == null) {
			return false;
		}
		((ViewGroup) adView.getParent()).removeView(adView);
		adView = null;
		Runnable closed = onClosed;
		onClosed = null;
		closed.run();
		return true;
	}
}
