/*
 * At class load, builds a User-Agent string from the app's package name, version name and code,
 * the SDK level and the first supported ABI, with non-printable characters replaced. It also
 * builds one shared e0_2 configuration from a builder whose r_2 has B set to 20 before u() runs.
 */
package useragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import bc.d0_2;
import bc.e0_2;
import bc.r_2;

import fc.i_2;

import org.maplibre.android.MapLibre;

import app.bytes.j;

import app.pushtt.ui.b_2;

public final class UserAgentClient implements ad.a_2 {

  public static final String userAgent;
  public static final e0_2 clientConfig;

  static {
    Context context = MapLibre.getApplicationContext();
    String appInfo;
    // If package info cannot be read, the error goes to b_2.I and appInfo stays empty, so the
    // agent string then begins with a space.
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appInfo = context.getPackageName() + "/" + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
    } catch (Exception e) {
      b_2.I(e);
      appInfo = "";
    }

    String ua = appInfo + " MapLibre Android/12.3.1 (ee9ddeb) Android/" + Build.VERSION.SDK_INT + " (" + Build.SUPPORTED_ABIS[0] + ")";
    // Replace every code point outside printable ASCII with '?'
    int l = ua.length();
    // A string made only of codes 0x20 to 0x7E passes through unchanged. From the first code point
    // outside that range, the prefix goes to sb.V and the rest is rewritten one code point at a
    // time, so "café" ends as "caf?". A surrogate pair counts as one code point and yields a
    // single '?'.
    for (int i = 0; i < l; ) {
      int c = ua.codePointAt(i);
      if (c <= 0x1f || c >= 0x7f) {
        j sb = new j();
        sb.V(0, i, ua);
        while (i < l) {
          c = ua.codePointAt(i);
          sb.X(c > 0x1f && c < 0x7f ? c : '?');
          i += Character.charCount(c);
        }
        ua = sb.F();
        break;
      }
      i += Character.charCount(c);
    }
    userAgent = ua;

    d0_2 clientBuilder = new d0_2();

    r_2 taskDispatcher = new r_2(0);
    // B is written while holding the object's own lock, and u() is called only after that write.
    synchronized (taskDispatcher) {
      taskDispatcher.B = 20;
    }
    taskDispatcher.u();
    clientBuilder.a = taskDispatcher;

    clientConfig = new e0_2(clientBuilder);
  }

  public i_2 httpClient;
}
