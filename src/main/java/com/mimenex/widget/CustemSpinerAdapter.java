/*
 * Specializes AbstractSpinerAdapter for CustemObject items and forwards the Context to its
 * constructor unchanged.
 */
package com.mimenex.widget;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject>
{

    public CustemSpinerAdapter(Context mContext)
    {
        super(mContext);
    }
}
