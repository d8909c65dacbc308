/*
 * Empty extension of Loopj's ResponseHandlerInterface, which AsyncHttpResponseHandler here
 * implements.
 */
package com.mimenex.http;

public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
