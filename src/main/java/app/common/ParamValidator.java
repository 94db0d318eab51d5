/*
 * Validation hooks for key, value and name strings; their bodies are empty, so every call returns
 * without checking or throwing.
 */
package app.common;

import androidx.annotation.NonNull;

public class ParamValidator
{
	public static void validatePair(String key, String value)
	{
	}

	public static void validateKey(@NonNull String key)
	{
	}

	public static void validateName(@NonNull String name)
	{
	}
}
