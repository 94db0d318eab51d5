/*
 * A Flowable subscriber that also offers tryOnNext, which returns a boolean for each item.
 */
package rx.ext;

public interface ConditionalObserver<T> extends io.reactivex.FlowableSubscriber<T> {
	boolean tryOnNext(T t);
}
