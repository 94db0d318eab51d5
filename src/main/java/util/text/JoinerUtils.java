/*
 * Creates a java.util.StringJoiner with the given delimiter, prefix and suffix.
 */
package util.text;

import java.util.StringJoiner;

public final class JoinerUtils {
	public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
		return new StringJoiner(delimiter, prefix, suffix);
	}
}
