/*
 * Specializes AbstractSpinerAdapter for plain String items and passes the Context straight to the
 * base constructor.
 */
package com.mimenex.widget;

import android.content.Context;

public class NormalSpinerAdapter extends
        AbstractSpinerAdapter<String>
{

    public NormalSpinerAdapter(Context context)
    {
        super(context);
    }
}
