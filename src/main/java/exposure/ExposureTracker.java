package exposure;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the moving pictures (GIFs and other animated drawables) of a feed's rows while they are on
 * screen and the list rests: those of the visible rows start when scrolling stops or the page
 * comes back, and all stop while it scrolls, pauses or goes.
 */
public class ExposureTracker {
    private final List<Animatable> playing = new ArrayList<>();

    public void onScrolled(int visibleCount) {
        pause();
    }

    public void onScrollIdle(RecyclerView recyclerView, int visibleCount) {
        pause();
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < Math.min(visibleCount, recyclerView.getChildCount()); i++) {
            collect(recyclerView.getChildAt(i));
        }
        for (Animatable animatable : playing) {
            animatable.start();
        }
    }

    public void resume(RecyclerView recyclerView, int visibleCount) {
        onScrollIdle(recyclerView, visibleCount);
    }

    public void pause() {
        for (Animatable animatable : playing) {
            animatable.stop();
        }
        playing.clear();
    }

    public void release() {
        pause();
    }

    private void collect(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                playing.add((Animatable) drawable);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }
}
