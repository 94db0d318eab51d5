/*
 * Holds the fixed set of "r" routes whose successful replies CacheInterceptor saves to disk.
 */
package app.api2;

import java.util.ArrayList;
import java.util.List;

public class CacheWhitelist {

    private static List<String> cacheablePaths = new ArrayList<>();

    static {
        cacheablePaths.add("homePage/getBanner");
        cacheablePaths.add("UserVisitor/MasterDetail");
        cacheablePaths.add("article/friendsTimeline");
        cacheablePaths.add("recflow/recflow/list");
        cacheablePaths.add("UiMine/Index");
        cacheablePaths.add("Article/MyTimeline");
        cacheablePaths.add("Article/RecommendArticle");
    }

    public static boolean isCacheable(String r) {
        // Exact, case-sensitive match; a null route returns false.
        return cacheablePaths.contains(r);
    }
}
