// Stand-in for the ShareSDK sign-in/share service, which no registry serves; the service is not rebuilt.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
