/*
 * Empty subclass of Loopj's RequestParams, usable anywhere the library's type is expected.
 */
package com.mimenex.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
