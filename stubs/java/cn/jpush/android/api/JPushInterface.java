// Stand-in for the JPush push service, which no registry serves; the service is not rebuilt.
// setAlias keeps the alias in the SharedPreferences "jpush" (key "alias") and reports success.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
        // no push server to register with
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) callback.gotResult(0, alias, null);
    }
}
