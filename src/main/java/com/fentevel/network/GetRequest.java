/*
 * A Volley JSON request fixed to the GET method whose headers are set to keep-alive, a fixed Host
 * value and the device's "http.agent" system property as User-Agent.
 */
package com.fentevel.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetRequest extends JsonObjectRequest{

        public GetRequest(String url, JSONObject jsonRequest,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
                super(Method.GET, url, jsonRequest, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Connection", "Keep-Alive");
                params.put("Host", "www.sample-host.example");
                params.put("User-Agent", System.getProperty("http.agent"));

                return params;
        }

}
