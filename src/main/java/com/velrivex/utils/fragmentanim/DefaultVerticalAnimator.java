/*
 * Supplies the vertical slide animations for fragment transitions as a Parcelable
 * FragmentAnimator. The public constructor gives each of the four inherited animation fields its
 * own v_fragment resource. Parceling and the CREATOR hand everything to the superclass, so a
 * restored instance carries what FragmentAnimator wrote rather than these defaults.
 */
package com.velrivex.utils.fragmentanim;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garmevio.communitylib.R;

public class DefaultVerticalAnimator extends FragmentAnimator implements Parcelable {
    public DefaultVerticalAnimator()
    {
        enterAnim = R.anim.v_fragment_enter;
        exitAnim = R.anim.v_fragment_exit;
        popEnterAnim = R.anim.v_fragment_pop_enter;
        popExitAnim = R.anim.v_fragment_pop_exit;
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


    public static final Creator<DefaultVerticalAnimator> CREATOR = new Creator<DefaultVerticalAnimator>()
    {
        @Override
        public DefaultVerticalAnimator createFromParcel(Parcel source)
        {
            return new DefaultVerticalAnimator(source);
        }

        @Override
        public DefaultVerticalAnimator[] newArray(int size)
        {
            return new DefaultVerticalAnimator[size];
        }
    };

    protected DefaultVerticalAnimator(Parcel in)
    {
        super(in);
    }
}
