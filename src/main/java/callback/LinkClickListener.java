package callback;

import android.view.View;

/**
 * A click on a link or a control that hands on what was clicked: the view and its arguments (a
 * link's target, a state code …), as the community's text, progress and web views report it.
 */
public interface LinkClickListener {
    void onClick(View v, Object... args);
}
