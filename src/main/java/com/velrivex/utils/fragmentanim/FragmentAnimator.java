package com.velrivex.utils.fragmentanim;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The four animations of a fragment transaction (enter, exit, pop enter, pop exit) as anim
 * resource ids; 0 means no animation.
 */
public class FragmentAnimator implements Parcelable {
    protected int enterAnim;
    protected int exitAnim;
    protected int popEnterAnim;
    protected int popExitAnim;

    public FragmentAnimator() {
    }

    protected FragmentAnimator(Parcel in) {
        enterAnim = in.readInt();
        exitAnim = in.readInt();
        popEnterAnim = in.readInt();
        popExitAnim = in.readInt();
    }

    public static final Parcelable.Creator<FragmentAnimator> CREATOR = new Parcelable.Creator<FragmentAnimator>() {
        @Override
        public FragmentAnimator createFromParcel(Parcel in) {
            return new FragmentAnimator(in);
        }

        @Override
        public FragmentAnimator[] newArray(int size) {
            return new FragmentAnimator[size];
        }
    };

    public int getEnter() {
        return enterAnim;
    }

    public int getExit() {
        return exitAnim;
    }

    public int getPopEnter() {
        return popEnterAnim;
    }

    public int getPopExit() {
        return popExitAnim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enterAnim);
        dest.writeInt(exitAnim);
        dest.writeInt(popEnterAnim);
        dest.writeInt(popExitAnim);
    }
}
