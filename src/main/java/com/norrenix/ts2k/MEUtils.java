/*
 * Static helpers for platform services: screenshots, sharing, email, dialogs, store, ads,
 * leaderboards, sounds and network checks. Most UI-facing methods copy their arguments into static
 * fields and post a Runnable to the main looper of MERun.m_sInstance. That Runnable reads the
 * fields when it runs, so a later call made before it runs replaces the values it sees. Dialog
 * results go back to native code as command strings through NativeLib.RunNativeCommand. For
 * screenshots, grabScreenshot() sets a flag, ShouldSaveScreenshot on the GL path reads the frame
 * and saves a JPEG, and Share attaches the recorded path.
 */
package com.norrenix.ts2k;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class MEUtils {

	/**
	 * Set by ShouldSaveScreenshot to the last captured frame; nothing here clears it.
	 */
	public static Bitmap lastScreenshot;
	/**
	 * Path of the last JPEG saved by ShouldSaveScreenshot; Share attaches it only while it is
	 * non-null.
	 */
	public static String strLastScreenshotPath;
	/**
	 * Request flag: grabScreenshot() sets it, and the next ShouldSaveScreenshot call captures one
	 * frame and clears it after saving.
	 */
	public static boolean grabScreenshot = false;

	/**
	 * Non-null while a dialog shown by ShowProgressBar is up; only main-thread Runnables assign
	 * it, and HideProgressBar resets it to null so a later ShowProgressBar can create a new one.
	 */
	public static ProgressDialog progressDialog = null;
	
	/**
	 * Captures the activity's root view through its drawing cache, which stays enabled after this
	 * returns.
	 */
	public static Bitmap takeScreenshot() {
		Log.i("MEUtils", "takeScreenshot");
		View v = MERun.m_sInstance.findViewById(android.R.id.content).getRootView();
		v.setDrawingCacheEnabled(true);

		return v.getDrawingCache();
	}

	/**
	 * Writes a full-quality PNG to screenshot.png in the public DCIM directory, replacing any
	 * earlier file of that name; errors are only logged.
	 */
	public static void saveBitmap(Bitmap bitmap) {
		Log.i("MEUtils", "saveBitmap");
		File picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File imagePath = new File(picturesPath, "screenshot.png");
		try (FileOutputStream fos = new FileOutputStream(imagePath)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	/**
	 * Writes PNG data into profile.jpg under the app-private imageDir and returns that directory's
	 * path, not the file's, so a caller must append profile.jpg to reach the image.
	 */
	private static String saveToInternalSorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(MERun.m_sInstance);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File mypath = new File(directory, "profile.jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Saves a JPEG at dirName/fileName under external storage, creating the directory if needed,
	 * and returns the path chosen; write errors are only logged, so the path is returned either
	 * way.
	 */
	private static String createDirectoryAndSaveBitmap(Bitmap imageToSave,String dirName, String fileName) {
		Log.i("MEUtils","createDirectoryAndSaveBitmap: called");
		File file;
		String strPath = Environment.getExternalStorageDirectory() +"/" +dirName + "/";

		File direct = new File(strPath);
		if (!direct.exists()) {
			direct.mkdirs();
		}

		file = new File(new File(strPath), fileName);
		// An existing file is kept and a numbered name is searched instead: if screensh_01.jpg
		// exists, the base becomes screensh_01 and screensh_01_001.jpg, then _002 and so on, are
		// tried.
		if(file.exists()) 
		{
			Log.i("MEUtils", "createDirectoryAndSaveBitmap: file exists. Deleting.");
			// The extension is stripped only when the first dot follows at least one character, so
			// ".jpg" stays whole and "a.b.jpg" becomes "a.b".
			if(fileName.indexOf(".")>0)
			{	
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
				
			}
			// Find a free numbered file name
			int counter = 1;
			String strFileNumbered=fileName;
			// The counter stops at 100, so only 001 to 099 are tried; if all exist, the loop ends
			// on _099.jpg and that file is overwritten. Numbered names always end in .jpg,
			// whatever the original extension.
			while(file.exists()&&counter<100)
			{
				strFileNumbered = String.format("%s_%03d.jpg",fileName,counter);
				file = new File(new File(strPath), strFileNumbered);
				counter++;
			}
			fileName=strFileNumbered;
		}

		try (FileOutputStream out = new FileOutputStream(file)) {
			imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			Log.i("MEUtils", "createDirectoryAndSaveBitmap:"+strPath +fileName);

		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
		// Uses the numbered name when one was chosen, so the path matches the file written.
		return strPath +fileName;
	}

	/**
	 * Reads y+h rows starting from row 0 into b, then builds a w×h bitmap from rows y to y+h-1.
	 */
	public static Bitmap SavePixels(int x, int y, int w, int h,GL10 gl) {
		// Sized for y+h full rows because glReadPixels below reads from row 0; the first y rows
		// are read but skipped.
		int b[] = new int[w * (y + h)];
		int bt[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		// GL calls need the context current on the calling thread, so this must run on the render
		// thread.
		gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,ib);
		int i, k;
		for (i = 0, k = 0; i < h; i++, k++) {
			// remember, that OpenGL bitmap is
			// incompatible with Android bitmap // and so, some correction need.
			for (int j = 0; j < w; j++) {
				int pix = b[(i + y) * w + j];
				// Swaps the bytes at bits 0-7 and 16-23 and keeps bits 8-15 and 24-31: 0x11223344
				// becomes 0x11443322.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				// Writes source row i+y to output row h-1-i, flipping vertically because GL rows
				// start at the bottom; with h=3, source row y lands in output row 2.
				bt[(h - k - 1) * w + j] = pix1;
			}
		}
		return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Sends a text share through the system chooser; body and URL are joined with one space, so
	 * "Score 10" and "go" give "Score 10 go".
	 */
	public static void Share(String strSubject,String strBody,String strUrl,boolean bShareScreenshot)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		i.putExtra(Intent.EXTRA_TEXT, strBody + " " + strUrl);
		// When a saved screenshot is requested, the type becomes image/jpeg and the file is
		// attached as a file URI; the text extras are still sent.
		if (bShareScreenshot && strLastScreenshotPath != null) {
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strLastScreenshotPath)));
		}
		MERun.m_sInstance.startActivity(Intent.createChooser(i, "Share..."));
	}

	private static String strSSubject;
	private static String strSBody;
	private static String strSUrl;
	/**
	 * Stores the texts in static fields read by the main-thread Runnable; FacebookShare later
	 * reuses the same fields.
	 */
	public static void ShareOnFacebook(final String strSubject,final String strBody,final String strUrl,boolean bShareScreenshot)
	{
		strSSubject = strSubject;
		strSBody = strBody;
		strSUrl = strUrl;
		
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "ShareOnFacebook !!! ");
				MERun.m_sFacebook.shareDialog(strSSubject, strSBody, strSUrl);
			}
		});	
	}	

	/**
	 * The message/rfc822 type makes the chooser list mail apps; the recipient is wrapped in a
	 * one-element array, the form EXTRA_EMAIL expects.
	 */
	public static void ShowEmailComposer(String strTo,String strSubject,String strBody){

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{strTo});
		i.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		i.putExtra(Intent.EXTRA_TEXT   , strBody);

		try {
			MERun.m_sInstance.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MERun.m_sInstance, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	public static void grabScreenshot()
	{
		grabScreenshot=true;
	}

	/**
	 * Returns true at the first device account whose name matches the Android email pattern;
	 * returns false when no account matches or there are none.
	 */
	public static boolean isEmailSetup() {
		Log.i("isEmailSetup", "iisEmailSetup");
		boolean bEmailFound = false;

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager AM = AccountManager.get(MERun.m_sInstance);
		Account[] accounts = AM.getAccounts();

		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				Log.i("EMAIL:", account.name);
				bEmailFound = true;
				break;
			}

		}
		return bEmailFound;
	}

	/**
	 * Needs the render loop's GL context; does nothing unless grabScreenshot is set, and then
	 * captures the whole viewport once.
	 */
	public static void ShouldSaveScreenshot(GL10 gl,int mViewportWidth,int mViewportHeight)
	{
		if (grabScreenshot) {
			final int TOTAL_PIXELS = mViewportWidth * mViewportHeight;

			// Four bytes per pixel for RGBA unsigned bytes; a 720x1280 viewport needs 3,686,400
			// bytes.
			ByteBuffer bb = ByteBuffer.allocateDirect(TOTAL_PIXELS * 4);
			bb.order(ByteOrder.nativeOrder());

			gl.glReadPixels(0, 0, mViewportWidth, mViewportHeight,
					GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);

			int pixelsBuffer[] = new int[TOTAL_PIXELS];
			bb.asIntBuffer().get(pixelsBuffer);
			bb = null;

			Bitmap bitmap = Bitmap.createBitmap(mViewportWidth, mViewportHeight,Bitmap.Config.RGB_565);

			// An offset of TOTAL_PIXELS - width with a stride of -width starts at the buffer's
			// last row and walks upward, flipping the bottom-up GL image; for width 4 and height
			// 3, the first bitmap row comes from indices 8 to 11.
			bitmap.setPixels(pixelsBuffer, TOTAL_PIXELS - mViewportWidth, -mViewportWidth, 0, 0,
					mViewportWidth, mViewportHeight);
			pixelsBuffer = null;

			// The bitmap is RGB_565, so copying out gives one short per pixel.
			short sBuffer[] = new short[TOTAL_PIXELS];
			ShortBuffer sb = ShortBuffer.wrap(sBuffer);
			bitmap.copyPixelsToBuffer(sb);

			// Making created bitmap (from OpenGL points) compatible with
			// Android bitmap
			for (int i = 0; i < TOTAL_PIXELS; ++i) {
				short v = sBuffer[i];
				// Swaps the 5-bit fields at bits 0-4 and 11-15 and keeps the 6-bit field at bits
				// 5-10: 0xF800 becomes 0x001F and 0x07E0 stays. Masking with 0xf800 after
				// promotion to int drops the short's sign extension, so the shift brings in no
				// stray bits.
				sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));

			}
			// Resets the position that copyPixelsToBuffer advanced, so copyPixelsFromBuffer reads
			// from the start.
			sb.rewind();
			bitmap.copyPixelsFromBuffer(sb);
			lastScreenshot = bitmap;

			// Always asks for screensh_01.jpg, so each later capture gets the next free numbered
			// name instead of replacing the first.
			strLastScreenshotPath = createDirectoryAndSaveBitmap(lastScreenshot, "DCIM", "screensh_01.jpg");

			grabScreenshot = false;
		}
	}
	/**
	 * True whenever the system reports an active network, without checking its connected state; a
	 * null result from getActiveNetworkInfo gives false.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm =
				(ConnectivityManager) MERun.m_sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		Log.i("MEUtils", "isNetworkConnected: "+ni);
		return ni != null;
	}


	/**
	 * Only a name lookup: the result is true once getByName returns without throwing, and any
	 * exception, such as an unknown host, gives false.
	 */
	public static boolean isInternetAvailable(String strURL) {
		boolean bRet = false;
		Log.i("MEUtils", "isInternetAvailable: "+strURL);
	    try {
	        InetAddress ipAddr = InetAddress.getByName(strURL);
			Log.i("MEUtils", "isInternetAvailable: "+ipAddr);
			if (!ipAddr.equals("")) {
		        bRet = true;
		    } 
		} catch (Exception e) {
	        bRet = false;
	    }
	    return bRet;
	}
	
	/**
	 * ShowMessage and showPasswordEdit also write strSTitle and strSMessage, so a call to either
	 * before this Runnable runs changes the text shown.
	 */
	static String strSTitle;
	static String strSMessage;
	static boolean bSCancelable;
	public static void ShowProgressBar(String strTitle,String strMessage,boolean bCancelable)
	{
		// The dialog is created inside the posted Runnable, so this check only sees a dialog that
		// the main thread has already shown; the Runnable checks again for one shown since.
		if (progressDialog == null) {
			strSTitle=strTitle;
			strSMessage=strMessage;
			bSCancelable=bCancelable;
			Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
			mainHandler.post(new Runnable() {
				public void run() {
					if (progressDialog != null) return;
					Log.i("MEUtils", "ShowProgressBar: "+strSTitle+" - "+strSMessage);
					progressDialog = new ProgressDialog(MERun.m_sInstance);
					progressDialog.setTitle(strSTitle);
					progressDialog.setMessage(strSMessage);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable( bSCancelable );
					progressDialog.show();
					// Tells native code to start its progress task once the dialog is visible.
					NativeLib.RunNativeCommand("RunProgressBarTask");
				}
			});
		}


	}
	
	/**
	 * Posts to the same main looper as ShowProgressBar, so a hide issued after a show runs after
	 * that show's Runnable and dismisses its dialog.
	 */
	public static void HideProgressBar()
	{

		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.i("MEUtils", "HideProgressBar ");
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	
	/**
	 * Opens the page in the Facebook app when its package is installed; getPackageInfo throws when
	 * the package is absent, which selects the web URL instead.
	 */
	public static void FacebookFanPage()
	{
		String facebookId="000000000000000";
		String url="https://www.facebook.com/examplegamepage";
		Intent res;
		try {
			MERun.m_sInstance.getPackageManager().getPackageInfo("com.facebook.katana",0);
			res= new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ facebookId));
		} catch (Exception e) {
			res = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		}
		MERun.m_sInstance.startActivity(res);

	}	
	
	/**
	 * Shows a two-button alert that can't be cancelled and reports the choice to native code; for
	 * a dialog named Quit, OK sends "ShowMessage Quit YES" and Cancel sends "ShowMessage Quit NO".
	 */
	public static void ShowMessage(String strCaption,String strMessage,String strOK,String strCancel,String strDialogName)
	{
		// A null or empty OK label falls back to "OK"; the cancel label has no default.
		if(strOK==null||strOK.equals("")) strOK="OK";
		strSTitle = strCaption;
		strSMessage	= strMessage;
		strSOK = strOK;	
		strSCancel = strCancel;
		strSCommand = "ShowMessage "+strDialogName;
		// Held in a final local so the button callback keeps this call's command even if a later
		// ShowMessage overwrites strSCommand; the title, message and labels are still read from
		// the static fields when the Runnable runs.
		final String strCommand = strSCommand;
		Log.i("MEUtils", "ShowMessage: "+strCaption+" - "+strMessage+" "+strOK+" "+strCancel);
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							NativeLib.RunNativeCommand(strCommand + " YES");
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							NativeLib.RunNativeCommand(strCommand + " NO");
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(MERun.m_sInstance);
				builder.setMessage(strSMessage).setTitle(strSTitle)
				.setCancelable(false)
				.setIcon(0)
				.setNegativeButton(strSCancel, dialogClickListener)
				.setPositiveButton(strSOK, dialogClickListener).show();
			}
		});	
	}		
	
	
	/**
	 * Runs on the caller's thread, unlike the store calls that are posted.
	 */
	public static void AddProductID(String strProduct)
	{
		Log.d("MEUtils", "AddProductID: "+strProduct);
		MERun.m_sBilling.AddProductID(strProduct);
	}	
	
	public static void AccessStore()
	{
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "AccessStore !!! ");

				MERun.m_sBilling.AccessStore();
			}
		});	
	}	
	
	/**
	 * Queried synchronously on the caller's thread.
	 */
	public static boolean IsAccessingStore()
	{
		return MERun.m_sBilling.IsAccessingStore();
	}
	
	static String strSProductName;
	/**
	 * Only the latest name is kept, so two calls before the main thread runs either Runnable both
	 * buy the second product.
	 */
	public static void BuyProduct(String productName)
	{
		strSProductName=productName;
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "BuyProduct !!! ");
				MERun.m_sBilling.BuyProduct(strSProductName);
			}
		});	
	}	
	
	public static void RateApp()
	{
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "RateApp !!! ");
				// Try Google play
				Uri uri = Uri.parse("market://details?id="+ MERun.m_sInstance.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					MERun.m_sInstance.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					MERun.m_sInstance.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + MERun.m_sInstance.getPackageName())));
				}
			}
		});	
	}	
	
	public static String strSNetwork;
	public static String strSOnCompleted;
	public static void ShowAds(String strNetwork,String strOnCompleted)
	{
		strSNetwork = strNetwork;
		strSOnCompleted = strOnCompleted;
		
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "showAds !!! ");
				MERun.m_sAds.showAds(strSNetwork,strSOnCompleted);
			}
		});	
	}

	public static boolean IsAdReady(String strNetwork)
	{
		return MERun.m_sAds.IsAdReady(strNetwork);
	}
	
	
	/**
	 * Reuses the subject, body and URL stored by the last ShareOnFacebook call; all three are null
	 * if none was made.
	 */
	public static void FacebookShare()
	{
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "FacebookShare !!! ");
				MERun.m_sFacebook.shareDialog(strSSubject, strSBody, strSUrl);
			}
		});	
	}	
	
	public static String strSLeaderboardID;
	public static void ShowLeaderboard(String strClientID,String strLeaderboardID)
	{
		strSLeaderboardID = strLeaderboardID;
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "ShowLeaderboard !!! ");
				MERun.m_sGoogle.showLeaderboard(strSLeaderboardID);
			}
		});	
	}

	public static int staticScore=0;
	/**
	 * Shares strSLeaderboardID with ShowLeaderboard, so interleaved calls made before their
	 * Runnables run all use the last ID and score set.
	 */
	public static void PostScore(String strLeaderboardID,int score)
	{
		strSLeaderboardID = strLeaderboardID;
		staticScore =score;
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "PostScore !!! ");
				MERun.m_sGoogle.postScore(strSLeaderboardID,staticScore);
			}
		});	
	}	
	
	/**
	 * Returns the identifier picked by the fallback chain in PortingJNI.getIdentifier.
	 */
	public static String getUniqueID()
	{
		return PortingJNI.getIdentifier();
	}

	/**
	 * Shows a text prompt that can't be cancelled. OK sends "ReceivedTextCallback|OK|" plus the
	 * typed text, e.g. "ReceivedTextCallback|OK|abc", and Cancel sends
	 * "ReceivedTextCallback|CANCEL".
	 */
	public static void showPasswordEdit(String strTitle,String strMessage)
	{
		strSTitle=strTitle;
		strSMessage=strMessage;
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				Log.d("MEUtils", "showPasswordEdit !!! ");
				
				LayoutInflater layoutInflater = LayoutInflater.from(MERun.m_sInstance);
				// The enter_text layout must contain views with ids textView and userInput;
				// otherwise findViewById returns null and the calls on them throw.
				View promptView = layoutInflater.inflate(R.layout.enter_text, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MERun.m_sInstance);
				alertDialogBuilder.setView(promptView);
				alertDialogBuilder.setTitle(strSTitle);

				TextView textView	= promptView.findViewById(R.id.textView);
				textView.setText(strSMessage);
				
				final EditText input = promptView.findViewById(R.id.userInput);
			    // setup a dialog window
			    alertDialogBuilder.setCancelable(false)
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	NativeLib.RunNativeCommand("ReceivedTextCallback|OK|"+input.getText());
			            }
			        })
			        .setNegativeButton("Cancel",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			                        NativeLib.RunNativeCommand("ReceivedTextCallback|CANCEL");
			                    }
			                });

			    AlertDialog alertD = alertDialogBuilder.create();

			    alertD.show();				
				
			}
		});		
	}
	
	/**
	 * Loads synchronously on the caller's thread, while PlaySound is posted to the main thread.
	 */
	public static int LoadSound(String strFileName)
	{
		return MERun.m_sSoundPool.LoadSound( strFileName );
	}

	static String strSFileName;
	public static void PlaySound(String strFileName)	
	{
		strSFileName=strFileName;
		
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		
		mainHandler.post(new Runnable() {
			public void run() {
				MERun.m_sSoundPool.PlaySound(strSFileName);
			}
		});			
		

	}
	static String strSCommand;
	static String strSCallback;
	static String strSOK;
	static String strSCancel;
	
	/**
	 * Login runs on the main thread with the callback name given here.
	 */
	public static void LoginToFacebook(String strCallback)
	{
		strSCallback = strCallback;
		Handler mainHandler = new Handler(MERun.m_sInstance.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				MEFacebook.Login(strSCallback);
			}
		});		
	}

	public static void onInit()
	{
		MERun.onInit();
	}
}
