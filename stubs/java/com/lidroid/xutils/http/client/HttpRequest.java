// Stand-in for xUtils 2's HttpRequest, holding only its HttpMethod: written from the app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { POST }
}
