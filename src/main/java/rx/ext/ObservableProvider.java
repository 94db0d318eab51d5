package rx.ext;

import io.reactivex.m_2;

/**
 * Implementers expose their content through asObservable.
 */
public interface ObservableProvider<T> {
	m_2<T> asObservable();
}
