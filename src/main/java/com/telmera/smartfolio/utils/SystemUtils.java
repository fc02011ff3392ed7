/*
 * Window and process helpers for activities: draw content under transparent system bars, end the
 * current process, and check for a secured lock screen. The bar setup applies window flags and bar
 * colors through reflection. It then sets layout flags on the decor view whether or not the
 * reflective part succeeded.
 */
package com.telmera.smartfolio.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

  public static void setupSystemNavigationBarTransparent(final Activity activity,
                                                         boolean fullscreen) {
    // Below API 21 this method does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final String tag = activity.getLocalClassName();
      Window window = activity.getWindow();
      try {

        Field field =
            WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
        int flag = field.getInt(null);
        window.addFlags(flag);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flags cleared for the
        // bar colors set below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        Method setColorNav =
            Window.class.getDeclaredMethod("setNavigationBarColor", int.class);
        // Fullscreen gives a transparent navigation bar, otherwise a black one; the status bar is
        // transparent either way.
        if (fullscreen) {
          setColorNav.invoke(window, Color.TRANSPARENT);
        } else {
          setColorNav.invoke(window, Color.BLACK);
        }
        Method setColorStat =
            Window.class.getDeclaredMethod("setStatusBarColor", int.class);
        setColorStat.invoke(window, Color.TRANSPARENT);
      } catch (NoSuchFieldException e) {
        Log.w(tag, "NoSuchFieldException while setting up transparent bars");
      } catch (NoSuchMethodException e) {
        Log.w(tag, "NoSuchMethodException while setting up transparent bars");
      } catch (IllegalAccessException e) {
        Log.w(tag, "IllegalAccessException while setting up transparent bars");
      } catch (IllegalArgumentException e) {
        Log.w(tag, "IllegalArgumentException while setting up transparent bars");
      } catch (InvocationTargetException e) {
        Log.w(tag, "InvocationTargetException while setting up transparent bars");
      }

      final View decoView = window.getDecorView();
      // These flags let the layout extend behind the status and navigation bars without hiding the
      // bars.
      int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      decoView.setSystemUiVisibility(uiOptions);
    }
  }

  // kill app
  public static void killApp(boolean kill){
    // Ends this app's own process when kill is true; false does nothing.
    if(kill) android.os.Process.killProcess(android.os.Process.myPid());
  }

  public static boolean isDeviceWithPattern(Context context) {
      KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      // True when a PIN, pattern or password secures the device; this is the same check as
      // DeviceAdminUtil.isDeviceSecure.
      return keyguardManager.isDeviceSecure();
  }

}
