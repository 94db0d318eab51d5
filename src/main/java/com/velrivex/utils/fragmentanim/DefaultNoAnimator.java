/*
 * A Parcelable FragmentAnimator whose four animation resource ids are all 0, the value Android
 * uses for no resource. Writing to a parcel is handed to the superclass, and the CREATOR rebuilds
 * instances through the protected Parcel constructor.
 */
package com.velrivex.utils.fragmentanim;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultNoAnimator extends FragmentAnimator implements Parcelable {
    public DefaultNoAnimator()
    {
        enterAnim = 0;
        exitAnim = 0;
        popEnterAnim = 0;
        popExitAnim = 0;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }


    public static final Creator<DefaultNoAnimator> CREATOR = new Creator<DefaultNoAnimator>()
    {
        @Override
        public DefaultNoAnimator createFromParcel(Parcel source)
        {
            return new DefaultNoAnimator(source);
        }

        @Override
        public DefaultNoAnimator[] newArray(int size)
        {
            return new DefaultNoAnimator[size];
        }
    };

    protected DefaultNoAnimator(Parcel in)
    {
        super(in);
    }
}
