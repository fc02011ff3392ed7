/*
 * Static helpers for the smart folio screens: array lookups, formatting of times, dates and phone
 * numbers, dp/px and screen-size conversions, resource lookups that add a theme suffix, and a
 * RenderScript blur. Most launch helpers first ask SmartFolioViewManager to exit the folio. They
 * then post the actual start of an activity or pending intent on a Handler after a short delay of
 * 50, 250 or 500 ms, so the exit request is made before the new screen opens. Failures in
 * launching, package lookups, screen queries and blurring are logged through
 * TrackingHelper.logException and become false, null, 0 or the input instead of propagating.
 */
package com.telmera.smartfolio.utils;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.session.MediaController;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;

public class Utils {
	/**
	 * Upper bound on the length of a cleaned phone number in isValidPhoneNumber; it is public and
	 * not final, so any caller can change it at runtime.
	 */
	public static int PHONE_MAX_DIGITS = 15;
	/**
	 * Model names that isModelSupportCenterText compares case-insensitively against its argument.
	 */
	private static String[] textCenterWikoModel = new String[] {
			"fever"
	};
	/**
	 * Millisecond units for getTimeAgo; DAY_MILLIS is 86,400,000, which still fits in an int.
	 */
	private static final int SECOND_MILLIS = 1 * 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
	public static int MAX_DEMO_NOTIF = 6;

	public static String getRandomText(String[] arrayString) {
		LogUtil.d(TAG, "arrayString " + arrayString.length);
		int randomNum = new Random().nextInt(arrayString.length - 1) + 1;
		LogUtil.d(TAG, "random " + randomNum);
		return arrayString[randomNum];
	}

	/**
	 * An index past the end is clamped to the last element rather than failing: for a
	 * three-element array, pos 7 returns element 2. A null or empty array gives the empty string,
	 * and pos must not be negative.
	 */
	public static String getRandomTextAtPosition(String[] arrayString,int pos) {
		if(arrayString != null && arrayString.length > 0) {
			if(arrayString.length > pos) {
				return arrayString[pos];
			} else {
				return  arrayString[arrayString.length - 1];
			}
		}
		return "";
	}

	/**
	 * Joins the parts as given with no zero padding, so ("9", "5") gives "9:5"; a null or empty
	 * part yields the empty string.
	 */
	public static String parseTime(String hour,String min) {
		if(hour != null && hour.length() > 0 && min != null && min.length() > 0)
			return  hour+":"+min;
		return "";
	}

	/**
	 * Bounds-checked lookup that returns null instead of throwing for a null array or a pos
	 * outside 0..length-1.
	 */
	public static String getStringItemFromArray(String[] arrayString,int pos)
	{
		if(arrayString == null || pos < 0 || pos > (arrayString.length -1)) return null;
		return arrayString[pos];
	}

	/**
	 * Gives the entry of R.array.day_of_week at index dayOfWeek, two spaces, then dayNumber; the
	 * index is used as-is, so the caller's numbering must match the array order. Returns the empty
	 * string for a null context or an out-of-range index.
	 */
	public static String parseDate(Context context,int dayNumber,int dayOfWeek) {
		if(context != null) {
			String dayOfWeeks[] = context.getResources().getStringArray(
					R.array.day_of_week);

			String dayOfWeekString = getStringItemFromArray(dayOfWeeks, dayOfWeek);
			LogUtil.d(TAG, "dayOfWeekString " + dayOfWeek);
			if(dayOfWeekString != null)
				return dayOfWeekString+"  "+String.valueOf(dayNumber);
		}
		return "";
	}

	/**
	 * Accepts seconds or milliseconds: values below 10^12 are taken as seconds and scaled, so
	 * 1,500,000,000 becomes 1,500,000,000,000.
	 */
	public static String getTimeAgo(long time,Context mContext) {
		if (time < 1000000000000L) {
			// if timestamp given in seconds, convert to millis
			time *= 1000;
		}

		long now = Calendar.getInstance().getTimeInMillis();
		// Future or non-positive timestamps give null, so callers must handle a null label.
		if (time > now || time <= 0) {
			return null;
		}
		// Counts use integer division: a diff of 185 minutes is under 24 hours and prints as 3
		// hours, while anything from 50 to 89 minutes reads as one hour.
		final long diff = now - time;
		if (diff < MINUTE_MILLIS) {
			return mContext.getString(R.string.label_time_minute_ago);
		} else if (diff < 2 * MINUTE_MILLIS) {
			return mContext.getString(R.string.label_time_minute_ago);
		} else if (diff < 50 * MINUTE_MILLIS) {
			return mContext.getString(R.string.label_time_n_minutes_ago,diff / MINUTE_MILLIS);
		} else if (diff < 90 * MINUTE_MILLIS) {
			return mContext.getString(R.string.label_time_hour_ago);
		} else if (diff < 24 * HOUR_MILLIS) {
			return mContext.getString(R.string.label_time_n_hours_ago,diff / HOUR_MILLIS);
		} else if (diff < 48 * HOUR_MILLIS) {
			return mContext.getString(R.string.label_time_yesterday);
		} else {
			// From 48 hours on, days are floored, so 71 hours gives 2.
			return mContext.getString(R.string.label_time_n_days_ago,diff / DAY_MILLIS);
		}
	}

	/**
	 * Divides by xdpi, the physical horizontal dots per inch, over the 160 dpi baseline, then
	 * rounds: at xdpi 320, 100 px gives 50.
	 */
	public static int pxToDp(final Context context, final float px) {
		return Math.round(px / (context.getResources()
				.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Uses the application context, so the toast does not keep a reference to a short-lived
	 * activity context.
	 */
	public static void showToast(final Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns false when the package has no launch intent or when starting it throws; the
	 * exception is logged, not rethrown.
	 */
	public static boolean openApp(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			Intent i = manager.getLaunchIntentForPackage(packageName);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
				return true;
		} catch (Exception e) {
			TrackingHelper.logException(e);
		}
		return false;
	}

	/**
	 * Exits the folio first, then opens the power-usage summary screen 50 ms later through
	 * delayOpenAppFromIntent.
	 */
	public static void openBatteryApp(final Context context) {
		Intent launchIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
		delayOpenAppFromIntent(context, launchIntent);
	}


	/**
	 * Returns min plus a value in 0..max-1, so the result lies in min..min+max-1; max acts as a
	 * span here, not as an upper bound.
	 */
	public static int getRandomInt(int max, int min) {
		int randomNum = min + (int) (Math.random() * max);
		return randomNum;
	}

	/**
	 * Inclusive on both ends: (2, 5) gives 2, 3, 4 or 5.
	 */
	public static int getRandomRange(int min, int max) {
		return min + (int) (Math.random() * ((max - min) + 1));
	}

	/**
	 * A null or empty package name falls back to a fixed default package. Only errors raised while
	 * scheduling are caught here; the delayed open reports its own failures inside openApp.
	 */
	public static void launchSpecificApp(final Context context,String packageName) {
		SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
		try {
			if(packageName == null || packageName.isEmpty())packageName= "com.ape.music";
			delayOpenAppFromPkgName(context,packageName);
		} catch (Exception e) {
			TrackingHelper.logException(e);
		}
	}

	public static void launchSpecificPendingIntent(final Context context,
												   final PendingIntent pendingIntent) {
		final Handler handler = new Handler();
		SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
		// The pending intent is sent 500 ms after the exit request, and a null intent only closes
		// the folio; a cancelled intent is logged.
		if (pendingIntent != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						pendingIntent.send();
					} catch (PendingIntent.CanceledException e) {
						TrackingHelper.logException(e);
					}
				}
			}, 500);
		}
	}

	/**
	 * Calls exitSmartFolio, not the dismiss variant the other launchers use, and waits 250 ms;
	 * NEW_TASK is required whenever context is not an activity.
	 */
	public static void closeAndExecuteIntent(final Context context, final Intent intent) {
		SmartFolioViewManager.getInstance(context).exitSmartFolio();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}, 250);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so these delayed helpers must be called
	 * on a thread that has one. The intent itself gets NEW_TASK added when the runnable fires.
	 */
	public static void delayOpenAppFromIntent(final Context context, final Intent intent) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}, 50);
	}

	/**
	 * Defers openApp by 500 ms and drops its boolean result, so a missing app shows nothing beyond
	 * the logging inside openApp.
	 */
	public static void delayOpenAppFromPkgName(final Context context, final String pkgName) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				openApp(context, pkgName);


			}
		}, 500);

	}

	/**
	 * Closes the folio, then opens the still-image camera action meant to run over the lock
	 * screen.
	 */
	public static void launchCameraIntent(Context context) {
		try {
			SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
			Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
			delayOpenAppFromIntent(context, camera);
		} catch (Exception e) {
			TrackingHelper.logException(e);
		}
	}
	/**
	 * Uniform in 0..maxNumber-1; maxNumber must be positive or Random.nextInt throws.
	 */
	public static int randomNumber(int maxNumber) {
		return new Random().nextInt(maxNumber);
	}

	/**
	 * The cast truncates: 1.5 dp at density 3.0 is 4.5 px and comes back as 4.
	 */
	public static int fromDpTopx(Context context,float dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns -1 as a marker for a null context; getDimension already gives pixels, and the cast
	 * drops the fraction.
	 */
	public static int getDimension(Context context,int id) {
		if (context != null)
			return (int)context.getResources().getDimension(id);
		return -1;
	}

	/**
	 * Builds R.string.player_open_app, a space and the installed app's label, using the default
	 * package when the name is null or empty. If that package is not installed, the raw
	 * packageName is returned, which may be null.
	 */
	public static String getAppLabel(Context context,String packageName) {
		try {
			String targetPackage = packageName;
			if(targetPackage==null||targetPackage.isEmpty())targetPackage="com.ape.music";
			PackageManager packageManager = context.getApplicationContext().getPackageManager();
			ApplicationInfo info = packageManager.getApplicationInfo(targetPackage,  PackageManager.GET_META_DATA);
			String label = context.getResources().getString(R.string.player_open_app) + " " + packageManager.getApplicationLabel(info);
			return label;
		} catch (final PackageManager.NameNotFoundException e) {
			TrackingHelper.logException(e);
		}
		return packageName;
	}


	/**
	 * Removes hyphens, parentheses and spaces and lower-cases the rest, leaving other characters
	 * such as dots: "(555) 12-34" becomes "5551234".
	 */
	public static String cleanPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		return phoneNumber.replace("-", "").replace("(", "").replace(")", "").replace(" ", "").trim().toLowerCase();
	}

	/**
	 * Valid only when the cleaned number passes PhoneNumberUtils.isGlobalPhoneNumber and has at
	 * most PHONE_MAX_DIGITS characters, a leading + counting as one.
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) return false;

		String number = cleanPhoneNumber(phoneNumber);
		boolean isFormatted = PhoneNumberUtils.isGlobalPhoneNumber(number);
		boolean lengthIsOk = false;
		if (number.length() <= PHONE_MAX_DIGITS) lengthIsOk = true;
		return isFormatted&&lengthIsOk;
	}
	/**
	 * True while the keyguard restricts input, i.e. the lock screen is up.
	 */
	public static boolean isDeviceLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		final boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();

		return  isLocked;
	}

	private static final String TAG = "ContentValues";
	/**
	 * Trims and lower-cases Build.MODEL, turns spaces into underscores and removes every "3g" and
	 * "4g", so "Ab Cd 4G" becomes "ab_cd_".
	 */
	public static String getWikoModelName() {
		String model = android.os.Build.MODEL.trim().toLowerCase().replace(" ", "_").replace("3g", "").replace("4g", "");
		LogUtil.d(TAG, " wiko model: " + model);
		return model;
	}

	public static boolean isModelSupportCenterText(String model) {
		for (int i = 0; i < textCenterWikoModel.length; i++) {
			LogUtil.d(TAG, "isModelSupportCenterText: "+textCenterWikoModel[i]+"  "+model);
			if (textCenterWikoModel[i].equalsIgnoreCase(model)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Display.getSize reports the area available to apps, which can be smaller than the physical
	 * screen; 0 comes back if the lookup throws.
	 */
	public static int getHeightScreen(Context context) {
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} catch (Exception e) {
			TrackingHelper.logException(e);
			return 0;
		}
	}

	/**
	 * Same lookup as getHeightScreen, returning the x extent instead; 0 on failure.
	 */
	public static int getWidthScreen(Context context) {
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} catch (Exception e) {
			TrackingHelper.logException(e);
			return 0;
		}
	}

	/**
	 * Resolves a dimen by name at runtime, falls back to defaultId when the name does not exist,
	 * and returns 0 when defaultId is also 0; the result is in pixels.
	 */
	public static float getDimensionByName(String resName, Context mContext, int defaultId) {
		int resourceId = mContext.getResources().getIdentifier(resName, "dimen", mContext.getPackageName());
		if (resourceId != 0) {
			return mContext.getResources().getDimension(resourceId);
		} else if (defaultId != 0) {
			return mContext.getResources().getDimension(defaultId);
		} else {
			return 0;
		}
	}

	/**
	 * Radius passed to ScriptIntrinsicBlur, which accepts values above 0 and up to 25.
	 */
	private static final float BLUR_RADIUS = 0.5F;
	/**
	 * The bitmap is shrunk to 40% before blurring, so 1000x500 becomes 400x200, and the returned
	 * bitmap keeps that smaller size.
	 */
	private static final float BITMAP_SCALE = 0.4f;
	// Transform bitmap
	public static Bitmap blurImg(Context mContext, Bitmap bitmap){
		// The output bitmap starts as a copy of the scaled input and is overwritten with the blur
		// result; any exception is logged and null is returned.
		try {
			int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
			int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

			Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

			// On API 24 only, points RenderScript's disk cache at the code cache directory by
			// reflection before the context is created; errors from this step are swallowed and
			// blurring goes on.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				try {
					Class<?> cl;
					cl = Class.forName("android.renderscript.RenderScriptCacheDir");
					Method method = cl.getMethod("setupDiskCache", File.class);
					method.invoke(null, mContext.getCodeCacheDir());
				} catch (Exception e) {
				}
			}
			// Every RenderScript object is destroyed after copyTo, so only outputBitmap outlives
			// the call.
			RenderScript renderScript = RenderScript.create(mContext);
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
			Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
			theIntrinsic.setRadius(BLUR_RADIUS);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			tmpIn.destroy();
			tmpOut.destroy();
			theIntrinsic.destroy();
			renderScript.destroy();

			return outputBitmap;
		} catch (Exception e) {
			TrackingHelper.logException(e);
		}
		return null;
	}

	/**
	 * Adds the current theme's suffix to the name, so "bg" under LIME resolves "bg_lime";
	 * getIdentifier returns 0 when that themed drawable does not exist.
	 */
	public static int getDrawableId(String name, Context context){
		return context.getResources().getIdentifier(name+getSuffixTheme(context), "drawable",
				context.getPackageName());
	}

	/**
	 * LIME, LILA and CHERRY_RED each get their own suffix, CHERRY_RED a separate one on the
	 * wim_lite model; every other theme gets "_bleen".
	 */
	private static String getSuffixTheme(Context context){
		SmartFolioThemeManager.SmartFolioTheme smartFolioTheme = SmartFolioThemeManager.getInstance(context).getCurrentTheme();
		if(smartFolioTheme == SmartFolioThemeManager.SmartFolioTheme.LIME){
			return "_lime";
		} else if(smartFolioTheme == SmartFolioThemeManager.SmartFolioTheme.LILA){
			return "_lila";
		} else if(smartFolioTheme == SmartFolioThemeManager.SmartFolioTheme.CHERRY_RED){
			if(Utils.getWikoModelName().equalsIgnoreCase("wim_lite")){
				return "_cherry_lite";
			}
			return "_cherry";
		}
		return "_bleen";
	}

	/**
	 * False for a null controller; otherwise compares its package name, ignoring case, with the
	 * same fixed package used as a default above.
	 */
	public static boolean isApeMusic(MediaController mediaController) {
		if (mediaController != null)
			return mediaController.getPackageName().equalsIgnoreCase("com.ape.music");
		return false;
	}

	/**
	 * Case-insensitive "true" check on the element; getStringItemFromArray returns null for a bad
	 * index, so index must be in range.
	 */
	public static boolean fromStringToBoolean(String[] array, int index) {
		return getStringItemFromArray(array, index).equalsIgnoreCase("true");
	}

	/**
	 * Prefixes the installed versionName with "v", e.g. "v2.1"; empty string if the app's own
	 * package cannot be found.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = "v"+info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			TrackingHelper.logException(e);
		}
		return version;
	}

	/**
	 * Returns null when no default SMS app is set.
	 */
	public static String getDefaultSmsApp(Context context) {
		return Telephony.Sms.getDefaultSmsPackage(context);
	}
}
