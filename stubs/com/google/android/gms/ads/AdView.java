// Stand-in for Google Mobile Ads' banner AdView: a plain View of a standard banner's size (320x50 dp)
// that draws nothing; shown means an ad shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(320 * density), Math.round(50 * density));
    }
}
