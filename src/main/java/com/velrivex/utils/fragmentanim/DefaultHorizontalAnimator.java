/*
 * Supplies the horizontal slide animations for fragment transitions as a Parcelable
 * FragmentAnimator. The public constructor fills the four inherited animation fields with
 * h_fragment resources. Parceling and the CREATOR hand everything to the superclass, so a restored
 * instance carries whatever FragmentAnimator wrote rather than re-running these defaults.
 */
package com.velrivex.utils.fragmentanim;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garmevio.communitylib.R;

public class DefaultHorizontalAnimator extends FragmentAnimator implements Parcelable{
    public DefaultHorizontalAnimator()
    {
        enterAnim = R.anim.h_fragment_enter;
        exitAnim = R.anim.h_fragment_exit;
        popEnterAnim = R.anim.h_fragment_pop_enter;
        popExitAnim = R.anim.h_fragment_exit;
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


    public static final Creator<DefaultHorizontalAnimator> CREATOR = new Creator<DefaultHorizontalAnimator>()
    {
        @Override
        public DefaultHorizontalAnimator createFromParcel(Parcel source)
        {
            return new DefaultHorizontalAnimator(source);
        }

        @Override
        public DefaultHorizontalAnimator[] newArray(int size)
        {
            return new DefaultHorizontalAnimator[size];
        }
    };

    protected DefaultHorizontalAnimator(Parcel in)
    {
        super(in);
    }
}
