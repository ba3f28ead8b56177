package com.fentevel.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs jsonRequest as an application/json body and parses the response as a JSON object.
 */
public class PostRequest extends JsonObjectRequest {

	public PostRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, jsonRequest, listener, errorListener);
	}
}
