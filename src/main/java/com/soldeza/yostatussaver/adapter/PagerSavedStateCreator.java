/*
 * Rebuilds CustmViewPager.SavedState from a parcel using the given class loader and allocates
 * typed arrays of it, serving as the ParcelableCompat creator used when pager state is restored.
 */
package com.soldeza.yostatussaver.adapter;

import android.os.Parcel;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

class PagerSavedStateCreator implements ParcelableCompatCreatorCallbacks<CustmViewPager.SavedState> {
    PagerSavedStateCreator() {
    }

    @Override
    public CustmViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new CustmViewPager.SavedState(parcel, classLoader);
    }

    @Override
    public CustmViewPager.SavedState[] newArray(int size) {
        return new CustmViewPager.SavedState[size];
    }
}
