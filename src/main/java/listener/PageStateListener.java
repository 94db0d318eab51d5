package listener;

/**
 * A listener that a share panel (ShareMoreView.setOnPageStateListener) takes for its page's
 * state; the panel tells it of nothing.
 */
public interface PageStateListener {
}
