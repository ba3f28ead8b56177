// Stand-in for the platform's DefaultHttpClient (org.apache.http is part of Android there): it routes through the system proxy settings, as the platform's does.
package org.apache.http.impl.client;

import java.net.ProxySelector;

import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.RequestClientConnControl;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.params.SyncBasicHttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

@SuppressWarnings("deprecation")
public class DefaultHttpClient extends AbstractHttpClient {

	public DefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}

	public DefaultHttpClient(HttpParams params) {
		super(null, params);
	}

	public DefaultHttpClient() {
		super(null, null);
	}

	@Override
	protected HttpParams createHttpParams() {
		HttpParams params = new SyncBasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, System.getProperty("http.agent", "Apache-HttpClient"));
		return params;
	}

	@Override
	protected BasicHttpProcessor createHttpProcessor() {
		BasicHttpProcessor processor = new BasicHttpProcessor();
		processor.addInterceptor(new RequestContent());
		processor.addInterceptor(new RequestTargetHost());
		processor.addInterceptor(new RequestClientConnControl());
		processor.addInterceptor(new RequestUserAgent());
		processor.addInterceptor(new RequestAddCookies());
		processor.addInterceptor(new ResponseProcessCookies());
		return processor;
	}

	@Override
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
