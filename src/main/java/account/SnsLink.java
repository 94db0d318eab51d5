package account;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * 链接解析
 *
 * 解析链接的查询参数；sns:// 链接按 type 参数取出 url 与 wifi_url。
 */
public class SnsLink {

    public String wifiUrl;
    public String url;
    public String linkType = "inner_web";
    public HashMap<String, String> queryParams;
    public String rawUrl;

    public SnsLink() {

    }

    /**
     * Null or empty input leaves the defaults, with linkType inner_web; rawUrl is never copied
     * from the parsed result.
     */
    public SnsLink(String url) {
        SnsLink parsed = SnsLink.parse(url);
        if (parsed == null)
            return;
        wifiUrl = parsed.wifiUrl;
        this.url = parsed.url;
        linkType = parsed.linkType;
        queryParams = parsed.queryParams;
    }

    public static SnsLink parse(String str) {
        if (str == null || str.length() <= 0)
            return null;
        SnsLink link = new SnsLink();
        link.url = str;
        link.rawUrl = str;
        try {
            Uri uri = Uri.parse(str);
            Set<String> queryNames = uri.getQueryParameterNames();
            link.queryParams = new HashMap<String, String>();
            for (String name : queryNames) {
                link.queryParams.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception ex) {
            Log.d("parseurlexception", "open link exception--->" + ex.getMessage());
        }
        if (str.startsWith("sns://") && link.queryParams != null) {
            String type = link.queryParams.get("type");
            if (type != null && (type.equals("inner_web") || type.equals("outside_web") || type.equals("inner_app") || type.equals("outside_app"))) {
                link.linkType = type;
            }
            // A missing or unknown type keeps inner_web, so url becomes the url parameter, or null
            // when that parameter is absent.
            if (link.linkType != null && (link.linkType.equals("inner_web") || link.linkType.equals("outside_web"))) {
                link.url = link.queryParams.get("url");
                link.wifiUrl = link.queryParams.get("wifi_url");
            }
        }
        return link;
    }

    @Override
    public String toString() {
        // Returns Object's default text, not the link.
        return super.toString();
    }
}
