/*
 * Specializes AbstractSpinerAdapter for DriverObject items and passes the Context straight to the
 * base constructor.
 */
package com.mimenex.widget;

import android.content.Context;

public class DriverSpinerAdapter extends AbstractSpinerAdapter<DriverObject>
{
    public DriverSpinerAdapter(Context mContext)
    {
        super(mContext);
    }
}
