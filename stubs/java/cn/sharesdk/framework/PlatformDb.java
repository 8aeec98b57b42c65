// Stand-in for the ShareSDK sign-in/share service, which no registry serves; the service is not rebuilt.
// The signed-in account of a Platform, as read from the setting file.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    HashMap<String, Object> account;

    public String getUserId() {
        return get("userId");
    }

    public String getToken() {
        return get("token");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    private String get(String key) {
        return account == null ? null : (String) account.get(key);
    }
}
