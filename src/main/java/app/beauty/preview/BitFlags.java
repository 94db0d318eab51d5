/*
 * Tests single bits of an int: hasFlag is true when value AND flag is above zero, e.g. 6 has flags
 * two and four but not one.
 */
package app.beauty.preview;

public class BitFlags
{
	public static boolean hasFlagOne(int value) {
		return hasFlag(value, 1);
	}

	public static boolean hasFlagFour(int value) {
		return hasFlag(value, 4);
	}

	public static boolean hasFlag(int value, int flag) {
		return (value & flag) > 0;
	}

	public static boolean hasFlagTwo(int value) {
		return hasFlag(value, 2);
	}
}
