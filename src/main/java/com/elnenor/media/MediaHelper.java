/*
 * Declares an empty final helper class with no members.
 */
package com.elnenor.media;

public final class MediaHelper
{
}
