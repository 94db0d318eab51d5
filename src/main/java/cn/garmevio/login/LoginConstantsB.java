/*
 * Declares an empty final class with no members.
 */
package cn.garmevio.login;

public final class LoginConstantsB {
}
