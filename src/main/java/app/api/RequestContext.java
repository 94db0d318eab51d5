package app.api;

import app.net.ApiModel;

public interface RequestContext extends ApiModel
{
	/**
	 * URL that ActionRequest sends its action parameters to.
	 */
	String getServerUrl();
}
