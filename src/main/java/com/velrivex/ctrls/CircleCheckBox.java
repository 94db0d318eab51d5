/*
 * A round check box drawn with background drawables. Each click flips checked, and setChecked
 * swaps the image, tinting the checked one with the theme. Gray mode blocks the toggle and shows a
 * neutral image; leaving gray mode re-applies the stored checked state.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class CircleCheckBox extends ImageView
{
   public boolean     checked = false;
   /**
    * This flag is separate from the View's own clickable flag and only gates the toggle in the
    * click listener below.
    */
   private boolean       boxClickable = true;

   public CircleCheckBox(Context context, AttributeSet attrs)
   {
	  super(context, attrs);
	  this.initView();
   }

   private void initView()
   {
	  this.setBackgroundResource(R.drawable.checkbox_unchecked);
	  this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	  this.setOnClickListener(new OnClickListener()
	  {
		 @Override
		 public void onClick(View v)
		 {
			if (!CircleCheckBox.this.boxClickable)
			   return;
			if (CircleCheckBox.this.checked)
			{
			   CircleCheckBox.this.setChecked(false);
			}
			else
			{
			   CircleCheckBox.this.setChecked(true);
			}
		 }
	  });
   }

   public void setBoxClickable(boolean isClickable)
   {
	  this.boxClickable = isClickable;
   }

   public void setChecked(boolean check)
   {
	  this.checked = check;
	  // Background and image are both cleared first, so a view that is not clickable ends up
	  // blank. Setting the click listener in initView makes the view clickable, so the image is
	  // drawn unless setClickable(false) is called later.
	  this.setBackgroundResource(0);
	  setImageDrawable(null);
	  if (this.isClickable())
	  {
		 if (this.checked)
			{
				this.setBackgroundResource(R.drawable.cupid_check_btn_check);
				CommonUtils.applyThemeTint(getContext(), this);
			}
			else
				this.setBackgroundResource(R.drawable.checkbox_unchecked);
	  }
   }

   public void setGray(boolean isGray)
   {
	  this.setBoxClickable(!isGray);
	  if (isGray)
	  {
			this.setBackgroundResource(0);
			this.setBackgroundResource(R.drawable.checkbox_normal);
	  }
	  else
	  {
		 // Rebuilds the image from the remembered state, so leaving gray mode shows checked or
		 // unchecked again.
		 this.setChecked(this.checked);
	  }
   }

   public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
   }

	   public interface OnCheckedChangeListener {
	   }
}
