/*
 * Pairs two string fields, carNo and carCode, both empty at first; toString returns carNo alone.
 */
package com.mimenex.widget;

public class CustemObject
{
    public String carNo;
    public String carCode;

    public CustemObject()
    {
        carNo = "";
        carCode = "";
    }

    public String toString()
    {
        return carNo;
    }
}
