package com.soldeza.yostatussaver.adapter;

import android.os.Parcel;

class PagerSavedStateCreator implements b.h.e.d_2<CustmViewPager.SavedState> {
    PagerSavedStateCreator() {
    }

    /**
     * Hands the parcel and class loader straight to the SavedState constructor, which does all the
     * reading.
     */
    @Override
    public CustmViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new CustmViewPager.SavedState(parcel, classLoader);
    }

    /**
     * Returns an array of the requested length with every slot null.
     */
    @Override
    public CustmViewPager.SavedState[] newArray(int i) {
        return new CustmViewPager.SavedState[i];
    }
}
