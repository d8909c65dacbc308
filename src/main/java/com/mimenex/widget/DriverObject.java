/*
 * Wraps one driver string, empty at first, which toString returns as is.
 */
package com.mimenex.widget;

public class DriverObject
{
    public String driver;

    public DriverObject()
    {
        driver = "";
    }

    public String toString()
    {
        return driver;
    }
}
