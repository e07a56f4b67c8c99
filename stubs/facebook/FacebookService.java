/*
 * Stand-in for Facebook's sign-in and sharing, which are not rebuilt. The login and share
 * screens are Intents; the login result comes back through the activity's onActivityResult.
 */
package facebook;

import android.app.Activity;
import android.content.Intent;

public class FacebookService {

	public static final String ACTION_LOGIN = "facebook.LOGIN";
	public static final String ACTION_SHARE = "facebook.SHARE";
	public static final String EXTRA_LINK = "link";

	public static void login(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN), requestCode);
	}

	public static void share(Activity activity, String subject, String body, String link) {
		activity.startActivity(new Intent(ACTION_SHARE)
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body)
				.putExtra(EXTRA_LINK, link));
	}
}
