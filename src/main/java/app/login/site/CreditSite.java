package app.login.site;

/**
 * The signed-in user's page that the script's credit pages (22, 38) open; a caller that knows the
 * user passes "id" and "isHideCredit".
 */
public class CreditSite extends HomeSite
{
	public CreditSite() {}
}
