package com.velrivex.utils.fragmentanim;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garmevio.communitylib.R;

/**
 * Fragments fade in and out (the image browser opens over the slide page this way).
 */
public class AlphaAnimator extends FragmentAnimator implements Parcelable {
    public AlphaAnimator()
    {
        enterAnim = R.anim.anim_alpha_in;
        exitAnim = R.anim.anim_alpha_out;
        popEnterAnim = R.anim.anim_alpha_in;
        popExitAnim = R.anim.anim_alpha_out;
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

    public static final Creator<AlphaAnimator> CREATOR = new Creator<AlphaAnimator>()
    {
        @Override
        public AlphaAnimator createFromParcel(Parcel source)
        {
            return new AlphaAnimator(source);
        }

        @Override
        public AlphaAnimator[] newArray(int size)
        {
            return new AlphaAnimator[size];
        }
    };

    protected AlphaAnimator(Parcel in)
    {
        super(in);
    }
}
