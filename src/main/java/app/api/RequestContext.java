/*
 * API model that also supplies the server URL ActionRequest requests.
 */
package app.api;

import network.ApiModel;

public interface RequestContext extends ApiModel
{
	String getServerUrl();
}
