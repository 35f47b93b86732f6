package com.seldavel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.facebook.Session;
import com.seldavel.fragments.travelinfo.City;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True while the active Facebook session is open.
	 */
	public static boolean checkFacebookLogin(Context context) {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Closes the Facebook session, clearing its cached token, and ends the local login session.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		new SessionManager(context).logoutUser();
	}

	/**
	 * True from Android 4.2 (API 17) on.
	 */
	public static boolean checkAndroidVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Returns a blurred copy: each pixel becomes the mean of the square of side 2 * radius + 1
	 * around it (a horizontal pass, then a vertical pass). A null bitmap gives null.
	 */
	public static Bitmap blurRenderScript(Bitmap smallBitmap, int radius, Context context) {
		if (smallBitmap == null) {
			return null;
		}
		int w = smallBitmap.getWidth();
		int h = smallBitmap.getHeight();
		int[] pix = new int[w * h];
		smallBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, radius, 1, w);
		boxBlur(tmp, pix, h, w, radius, w, 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages along lines of length len (pixel step) for count lines (line step).
	 */
	private static void boxBlur(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	/**
	 * Draws the view at its current size into a new bitmap.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws bmp2 over bmp1 into a new bitmap of bmp1's size.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}

	/**
	 * Decodes assets/name + ext, or returns null when the asset cannot be read.
	 */
	public static Drawable getAssetImage(Context context, String name, String ext) {
		try {
			return Drawable.createFromStream(context.getAssets().open(name + ext), null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * "300.15" gives "27".
	 */
	public static String kelvinToCelcius(String kelvin) {
		return Integer.toString(Math.round(Float.parseFloat(kelvin) - 273.15f));
	}

	/**
	 * The full name of a currency code from the loaded list in Static.CITY, or the code itself when
	 * the list lacks it.
	 */
	public static String getCurrencyName(String currency) {
		ArrayList<City.Exchange> exchanges = Static.CITY.getExchange();
		for (int i = 0; i < exchanges.size(); i++) {
			if (exchanges.get(i).getCurrency().equalsIgnoreCase(currency)) {
				return exchanges.get(i).getCurrencyFull();
			}
		}
		return currency;
	}

	public static void buildAlertMessageNoGps(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
