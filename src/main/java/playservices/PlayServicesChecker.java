/*
 * Checks whether the Play services package is installed with an acceptable signature, caching the
 * answer in static flags so only the first call queries the package manager. Device builds whose
 * type is not "user" report available, whatever the check found.
 */
package playservices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import wrappers.PackageWrappers;

public class PlayServicesChecker {

  public static boolean playServicesAvailable;
  public static boolean checked;
  public static final AtomicBoolean atomicFlag;

  static {
    new AtomicBoolean();
    atomicFlag = new AtomicBoolean();
  }

  public static boolean isPlayServicesAvailable(Context context) {
    if (!checked) {
      try {
        PackageManager pm = PackageWrappers.forContext(context).context.getPackageManager();
        // Flag 64 is PackageManager.GET_SIGNATURES, so the info carries the signatures that
        // SignatureChecker compares.
        PackageInfo packageInfo = pm.getPackageInfo("com.google.android.gms", 64);

        SignatureChecker.initialize(context);

        if (packageInfo != null
            && !SignatureChecker.matchesSignature(packageInfo, false)
            && SignatureChecker.matchesSignature(packageInfo, true)) {

          playServicesAvailable = true;
        } else {
          playServicesAvailable = false;
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("GooglePlayServicesUtil", "Cannot find Google Play services package name.", e);
      } finally {
        // Set in finally, so a missing package leaves the result false and is never looked up
        // again.
        checked = true;
      }
    }
    // Non-user builds are always treated as available
    return playServicesAvailable || !"user".equals(Build.TYPE);
  }
}
