package com.fentevel.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs the map given to setParams as an x-www-form-urlencoded body, in place of jsonRequest, and
 * parses the response as a JSON object. Keys and values are encoded in getParamsEncoding()
 * (UTF-8).
 */
public class PostFormRequest extends JsonObjectRequest {
	private Map<String, String> mParams = new HashMap<String, String>();

	public PostFormRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, jsonRequest, listener, errorListener);
	}

	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	@Override
	public byte[] getBody() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
						.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
			}
			return body.toString().getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
		}
	}
}
