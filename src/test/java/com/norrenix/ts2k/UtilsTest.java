/*
 * Exercises the MEUtils helpers under Robolectric shadows: sharing and e-mail through choosers,
 * screenshots read from the GL surface, message, text and progress dialogs, network checks, the
 * store and browser pages, sounds and the device id. Most tests start MERun through
 * AppStart.started, so the native-call log begins empty and the answers from dialogs can be
 * compared as exact lists of RunNativeCommand lines.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.idle;
import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** The intent inside the chooser that the activity started last. */
	private static Intent chosen(MERun activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Fails the test at once unless the last started intent is a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareSendsTextAndTheScreenshotWhenAsked() {
		MERun activity = AppStart.started();
		MEUtils.Share("Subject", "Body", "http://example.com", false);
		Intent text = chosen(activity);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("Subject", text.getStringExtra(Intent.EXTRA_SUBJECT));
		// Body and link are joined with one space into EXTRA_TEXT.
		assertEquals("Body http://example.com", text.getStringExtra(Intent.EXTRA_TEXT));
		// Without the screenshot flag no stream is attached.
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));

		// Setting the last screenshot path directly lets the flagged share attach that file as a
		// file URI typed image/jpeg.
		MEUtils.strLastScreenshotPath = "/sdcard/DCIM/screensh_01.jpg";
		MEUtils.Share("Subject", "Body", "http://example.com", true);
		Intent withScreenshot = chosen(activity);
		assertEquals("image/jpeg", withScreenshot.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/DCIM/screensh_01.jpg")),
				withScreenshot.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void screenshotsAreSavedOnlyWhenGrabbed() {
		MEGLSurfaceView surface = AppStart.surface(AppStart.started());
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// A frame drawn without a grab request writes no file.
		surface.onDrawFrame(AppStart.gl());
		assertFalse(new File(dcim, "screensh_01.jpg").exists());

		// Each grab saves on the next frame and clears the flag; the second grab, finding
		// screensh_01.jpg already there, saves as screensh_01_001.jpg instead of overwriting it.
		for (String name : new String[] { "screensh_01.jpg", "screensh_01_001.jpg" }) {
			MEUtils.grabScreenshot();
			surface.onDrawFrame(AppStart.gl());
			assertFalse(MEUtils.grabScreenshot);
			assertEquals(dcim + "/" + name, MEUtils.strLastScreenshotPath);
			assertTrue(new File(dcim, name).length() > 0);
		}
		// The GL pixel 0xFF112233 is read as RGBA bytes 33 22 11: red comes out above blue.
		int pixel = MEUtils.lastScreenshot.getPixel(0, 0);
		assertTrue(Color.red(pixel) > Color.blue(pixel));

		// On a 2 by 2 region SavePixels swaps the red and blue bytes, so 0xFF112233 from
		// glReadPixels becomes 0xFF332211.
		Bitmap saved = MEUtils.SavePixels(0, 0, 2, 2, AppStart.gl());
		assertEquals(0xFF332211, saved.getPixel(1, 1));
		MEUtils.saveBitmap(saved);
		// saveBitmap writes screenshot.png into the public DCIM directory.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "screenshot.png").length() > 0);
		// takeScreenshot gives a bitmap as wide as the surface.
		assertEquals(MEGLSurfaceView.m_iWidth, MEUtils.takeScreenshot().getWidth());
	}

	@Test
	public void messageDialogAnswersYesOrNo() {
		AppStart.started();
		// The last argument is the id that comes back in the native command together with YES or
		// NO.
		MEUtils.ShowMessage("Quit", "Leave the game?", "Yes", "No", "quit");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// An empty positive label falls back to OK; the negative button then sends NO.
		MEUtils.ShowMessage("Quit", "Leave the game?", "", "No", "quit");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(List.of("RunNativeCommand ShowMessage quit YES", "RunNativeCommand ShowMessage quit NO"), nativeCalls());
	}

	@Test
	public void textDialogSendsTheTextOrCancel() {
		AppStart.started();
		// The same text dialog twice: the positive button sends the typed text after
		// ReceivedTextCallback|OK|, the negative sends only CANCEL.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			MEUtils.showPasswordEdit("Name", "Enter your name");
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Enter your name", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
			((EditText) dialog.findViewById(R.id.userInput)).setText("Ann");
			dialog.getButton(button).performClick();
			idle();
		}
		assertEquals(List.of("RunNativeCommand ReceivedTextCallback|OK|Ann", "RunNativeCommand ReceivedTextCallback|CANCEL"),
				nativeCalls());
	}

	@Test
	public void progressBarShowsThenHides() {
		AppStart.started();
		// A second show before the first is on screen adds no dialog; a second hide does nothing.
		MEUtils.ShowProgressBar("Wait", "Loading", false);
		MEUtils.ShowProgressBar("Wait", "Loading", false);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// Showing the dialog also starts the native progress task, once despite the two calls.
		assertEquals(List.of("RunNativeCommand RunProgressBarTask"), nativeCalls());
		MEUtils.HideProgressBar();
		MEUtils.HideProgressBar();
		idle();
		assertFalse(dialog.isShowing());
		// Hiding clears the static field, so a later show builds a fresh dialog.
		assertNull(MEUtils.progressDialog);
	}

	@Test
	public void emailComposerAndEmailAccounts() {
		MERun activity = AppStart.started();
		MEUtils.ShowEmailComposer("player@example.com", "Subject", "Body");
		Intent mail = chosen(activity);
		assertArrayEquals(new String[] { "player@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

		// No account yet; then a plain name does not count, while the address-shaped name does.
		assertFalse(MEUtils.isEmailSetup());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player", "com.example"));
		assertFalse(MEUtils.isEmailSetup());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.example"));
		assertTrue(MEUtils.isEmailSetup());
	}

	@Test
	public void networkAndInternet() {
		MERun activity = AppStart.started();
		assertTrue(MEUtils.isNetworkConnected());
		// With no active network info, isNetworkConnected reports false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(MEUtils.isNetworkConnected());
		// localhost counts as reachable, a name under the reserved .invalid domain does not.
		assertTrue(MEUtils.isInternetAvailable("localhost"));
		assertFalse(MEUtils.isInternetAvailable("no-such-host.invalid"));
	}

	@Test
	public void rateAppAndBrowserOpenTheirPages() {
		MERun activity = AppStart.started();
		MEUtils.RateApp();
		idle();
		// The store page is addressed by the app's package id.
		assertEquals("market://details?id=com.norrenix.ts2k", shadowOf(activity).getNextStartedActivity().getDataString());
		MERun.launchBrowser();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.gamestudio.example", browser.getDataString());
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void soundsPlayFromAssetsAndAreReleasedOnPause() throws Exception {
		// Every source reports a 100 ms duration and no preparation delay, so the shadow player
		// can be prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<MERun> app = Robolectric.buildActivity(MERun.class).setup();
		// The player map is a private static field of MESoundPool, read by reflection.
		Field field = MESoundPool.class.getDeclaredField("mediasDict");
		field.setAccessible(true);
		Map<String, MediaPlayer> players = (Map<String, MediaPlayer>) field.get(null);

		assertEquals(1, MEUtils.LoadSound("placeholder.wav"));
		MEUtils.PlaySound("placeholder.wav");
		idle();
		MediaPlayer player = players.get("placeholder.wav");
		assertTrue(player.isPlaying());

		MEUtils.LoadSound("missing.wav");
		assertFalse(players.containsKey("missing.wav"));
		// The third MESoundPool entry is the warning for the missing asset, carrying a
		// FileNotFoundException.
		ShadowLog.LogItem warning = ShadowLog.getLogsForTag("MESoundPool").get(2);
		assertEquals(Log.WARN, warning.type);
		assertTrue(warning.throwable instanceof FileNotFoundException);

		// Pausing releases every player: the map empties and the player ends in the END state.
		app.pause();
		assertTrue(players.isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void uniqueIdIsTheFirstIdentifierFound() {
		MERun activity = AppStart.started();
		// With READ_PHONE_STATE granted and a device id set, that id is what getUniqueID returns.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", MEUtils.getUniqueID());
	}
}
