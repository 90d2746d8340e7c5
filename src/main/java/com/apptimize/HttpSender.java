/*
 * Sends name-value parameters to a URI under a given configuration, returning a result.
 */
package com.apptimize;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public interface HttpSender {
    SendResult send(URI uri, SendConfig config, List<BasicNameValuePair> params);
}
