/*
 * Presents the integers from start to end inclusive as strings with a suffix appended. For
 * example, start 1, end 31 and suffix "d" give 31 items, "1d" to "31d". indexOf reverses this by
 * removing the suffix and parsing the number.
 */
package app.wheel;

public class NumberRange implements ItemList {
	private int rangeStart;
	private int rangeEnd;
	private String suffix;

	public NumberRange(int start, int end, String suffix) {
		this.rangeStart = start;
		this.rangeEnd = end;
		this.suffix = suffix;
	}

	@Override
	public int size() {
		return rangeEnd - rangeStart + 1;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < size()) {
			return rangeStart + index + suffix;
		}
		// An out-of-range index returns the Integer 0, not a string.
		return 0;
	}

	@Override
	public int indexOf(Object o) {
		// The item must be a String ending with the suffix; anything else throws on the cast or on
		// parsing.
		String text = (String) o;
		// Strips the suffix: "5d" parses as 5.
		String numText = text.substring(0, text.length() - suffix.length());
		int num = Integer.parseInt(numText);
		// No range check: with start 1, "40d" yields 39 even when the range ends at 31.
		return num - rangeStart;
	}
}
