package com.apptimize;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public interface HttpSender {
    f8 send(URI uri, f2 config, List<BasicNameValuePair> params);
}
