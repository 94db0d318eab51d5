/*
 * Inherits every hook from SmsRegisterSite unchanged; RegisterSite pushes it as its login target.
 */
package app.login.site;

public class RegisterEntrySite extends SmsRegisterSite {
	public RegisterEntrySite() {}

}
