/*
 * Declares two calls, starting a service and setting location, for a bound service's binder.
 */
package com.mimenex.service;

public interface ServiceInterface {

	void startMyService();

	void setLocation();
}
