package rx.ext;

import reactive.Upstream;

/**
 * Combines ValueObserver and Upstream and adds no members.
 */
public interface SafeObserver<T> extends ValueObserver<T>, Upstream {
}
