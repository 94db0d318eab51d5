package like;

import android.view.View;

/**
 * Told by a feed card when its like state changed: the like icon, the new count text and is_like
 * (1 liked, 0 not), so the list can write them back into its item.
 */
public interface LikeActionListener {
    void onLikeChanged(View view, String likeCount, int isLike);
}
