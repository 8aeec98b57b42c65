// Stand-in for the ShareSDK sign-in/share service, which no registry serves; the service is not rebuilt.
// Accounts come from a setting file, the user's input: the system property xws.sharesdk names it, else
// stubs/sharesdk.properties under the working directory. Keys are <platform>.<field>, e.g. QQ.userId=...
package cn.sharesdk.framework;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ShareSDK {
    public static final List<String> PLATFORMS = Arrays.asList(
            "SinaWeibo", "QZone", "Wechat", "WechatMoments", "WechatFavorite", "QQ", "ShortMessage");

    public static Platform getPlatform(String name) {
        return new Platform(null, name);
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    static String settingFile() {
        return System.getProperty("xws.sharesdk", "stubs/sharesdk.properties");
    }

    /** The platform's fields from the setting file (userId, token, userName, userIcon, ...), keyed without the prefix. */
    static HashMap<String, Object> account(String platform) {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(settingFile()), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            // no file: no accounts
        }
        HashMap<String, Object> res = new HashMap<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(platform + ".")) res.put(key.substring(platform.length() + 1), p.getProperty(key));
        }
        return res;
    }
}
