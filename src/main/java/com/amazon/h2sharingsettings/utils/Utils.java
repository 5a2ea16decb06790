package com.amazon.h2sharingsettings.utils;

import android.content.Context;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.amazon.alta.h2shared.models.HouseholdError;
import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.h2sharingsettings.R;
import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;

/**
 * Static util methods for caller convenience
 *
 */
public class Utils {

  private static final String SOFTKEYBAR_SERVICE = "softkeybar";

  private static final String TAG = LogUtils.getTag(Utils.class);

  /**
   * Clears the softkey bar and adds a single softkey in place of the BACK button.
   **/
  public static void hideBackButton(Context context) {
    // The service may be absent. Then, or without a bar, only a warning is logged and the bar
    // stays as it was.
    SoftkeyBarManager softkeyBarManager = (SoftkeyBarManager) context.getSystemService(SOFTKEYBAR_SERVICE);

    if (softkeyBarManager != null) {
      SoftkeyBar softkeyBar = softkeyBarManager.getSoftkeyBar();

      if (softkeyBar != null) {
        // Clearing first leaves the bar holding just the one softkey added next.
        softkeyBar.removeAll();
        softkeyBar.addSoftkey(1016);
      }
      else {
        Log.w(TAG, "Not able to get the softkey bar");
      }

    }
    else {
      Log.w(TAG, "Not able to get softkey bar service !");
    }
  }

  /**
   * A standard utility api which takes in the context and displays an Toast for a generic failure
   * 
   * @param context
   */
  public static void showOperationFailureToast(Context context) {
    // Toast must be created on a thread with a Looper, normally the UI thread.
    Toast errorToast = Toast.makeText(context, R.string.default_failure_msg, Toast.LENGTH_LONG);
    errorToast.show();
  }

  /**
   * Method to return error code name
   * 
   * @param errorcode
   * @return
   */
  public static String getErrorCodeName(ErrorCode errorcode) {
    // Gives the enum constant name, or null for a null code.
    return (errorcode == null) ? null : errorcode.name();
  }

  /**
   * Method to return error code name
   * 
   * @param errorcode
   * @return
   */
  public static String getErrorCodeName(HouseholdError errorcode) {
    // Gives the enum constant name, or null for a null code.
    return (errorcode == null) ? null : errorcode.name();
  }

  /**
   * Method to check if the device is running in Explore by touch mode.
   * 
   * @param context
   *          The context
   * @return true if Explore by touch mode is enabled, and false otherwise
   */
  public static boolean isExploreByTouchEnabled(Context context) {
    AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Assumes the context returns an accessibility manager; the result is not checked for null.
    return am.isTouchExplorationEnabled();
  }
}
