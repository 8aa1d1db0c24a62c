/*
 * Records the Location header of a redirect response as a URI, which the HTTP client then follows.
 * GamePluginDownload reads this URI back to report the redirect host when a download fails.
 * isRedirectRequested has to run before getLocationURI, which only returns what it stored.
 */
package com.selnorio.plugin.utils;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

public class GameRedirectHandler implements RedirectHandler {
	
	private URI uri = null;

	public URI getURI() {
		return uri;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {
		return uri;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		String location = "";
		Header[] headers = response.getAllHeaders();
		for (Header head : headers) {
			if ("Location".equalsIgnoreCase(head.getName())) {
				location = head.getValue();
				break;
			}
		}
		GameLog.log_d("isRedirectRequested Location : " + location);
		if (!TextUtils.isEmpty(location)) {
			try {
	        	uri = new URI(location);
	        } catch (URISyntaxException e) {
	        	e.printStackTrace();
	        	return false;
	        }
	        return true;
		}
		return false;
	}

	
}
