/*
 * Shared Graph API JSON callback that holds no state: each completed request's JSON object and
 * response go unchanged to UserProfile.handleProfileLink, so a single instance serves every
 * request.
 */
package com.fenrera.solmeria.service.profile;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class GraphCompletionCallback
	implements GraphRequest.GraphJSONObjectCallback
{

	private static final GraphCompletionCallback INSTANCE = new GraphCompletionCallback();

	private GraphCompletionCallback()
	{
		super();
	}

	public static GraphRequest.GraphJSONObjectCallback getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onCompleted(JSONObject jsonobject, GraphResponse graphresponse)
	{
		UserProfile.handleProfileLink(jsonobject, graphresponse);
	}

}
