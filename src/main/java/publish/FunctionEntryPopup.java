/*
 * Bottom popup offering camera, beauty, record and clip entries, plus a photo picker and a close
 * button, shown over a dimmed window. Entry taps report a one-key map to the UserStateListener
 * given through setCallback. The picker, after a permission check, fires a tracker call, and
 * onActivityResult later hands the result to the ChooseImageCallback. show slides the content in,
 * rotates the close icon and bounces the entries 100 ms later; hiding plays a slide-out and
 * dismisses only when it ends, and the dismiss listener restores the window alpha and clears the
 * shown flag.
 */
package publish;

import account.AppInitializer;
import account.PermissionChecker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import androidx.fragment.app.Fragment;

import app.event.UserStateListener;

import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.ClickScaleListener;

import stat.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class FunctionEntryPopup extends ClickScaleListener implements PublishEntry {

    /**
     * Guards show against reopening; it is set in show and cleared only by the popup's dismiss
     * listener.
     */
    private boolean shown = false;

    private Context context;
    private PopupWindow popupWindow;
    private Fragment fragment;
    PhotoViewListener dismissListener;
    private View rootView, container;

    private LinearLayout cameraLayout;
    private LinearLayout beautyLayout;
    private LinearLayout recordLayout;
    private LinearLayout clipLayout;
    private ImageView photopickerView;
    private ImageView closeView;

    private UserStateListener callback;
    private ChooseImageCallback resultListener;
    /**
     * Bound to the looper of the thread that builds the popup; used to delay the entry animation
     * after show.
     */
    private Handler handler = new Handler();

    public FunctionEntryPopup(Context context) {
        init(context);
    }

    /**
     * Closing always goes through the slide-out animation, and the window is dismissed only when
     * that animation finishes.
     */
    private void hide() {
        animateOut();
    }

    /**
     * Each view moves from its current offset up by 20 dp (25 dp for beauty) and back to 0, and
     * all start together. The durations stagger them: camera 480 ms, beauty 520 ms, and record,
     * clip and picker 560 ms.
     */
    private void animateEntriesIn() {
        final int duration = 160;
        final int delay = 40;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cameraLayout, "translationY", cameraLayout.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        animator1.setDuration(duration * 3L);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(beautyLayout, "translationY", beautyLayout.getTranslationY(), -CommonUtils.dpToPx(25), 0);
        animator2.setDuration(duration * 3L + delay);

        AnimatorSet animation = new AnimatorSet();
        // An interpolator set on the AnimatorSet applies to every child animator, so all five
        // decelerate.
        animation.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(recordLayout, "translationY", recordLayout.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        animator3.setDuration(duration * 3L + delay * 2);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(clipLayout, "translationY", clipLayout.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        animator4.setDuration(duration * 3L + delay * 2);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(photopickerView, "translationY", photopickerView.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        animator5.setDuration(duration * 3L + delay * 2);
        animation.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5);
        animation.start();
    }

    private void animateIn() {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.animated_slide_bottom_in);
        in.setDuration(200);
        rootView.startAnimation(in);

        // The close icon turns from -90 to 0 degrees over 500 ms while the content slides in over
        // 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeView, "rotation", -90, 0);
        animator.setDuration(500);
        animator.start();
    }

    private void animateOut() {
        Animation out = AnimationUtils.loadAnimation(context, R.anim.animated_slide_bottom_out);
        out.setDuration(200);
        rootView.startAnimation(out);
        // Dismissal waits for onAnimationEnd, so the window stays up until the 200 ms slide-out
        // completes.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void init(Context context) {
        this.context = context;
        // Order matters: views must be inflated before the popup takes rootView as its content and
        // before click listeners are bound to them.
        findViews(context);
        setupPopup(context);
        bindClicks();
    }

    private void bindClicks() {
        // Each entry reports its key under OPEN_FUNCTION_EXTRA; with no callback set, the tap does
        // nothing.
        cameraLayout.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                if(callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OPEN_FUNCTION_EXTRA", "camera");
                    callback.onUserDataChanged(map);
                }
            }
        });
        beautyLayout.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                if(callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OPEN_FUNCTION_EXTRA", "beauty");
                    callback.onUserDataChanged(map);
                }
            }
        });
        recordLayout.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                if(callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OPEN_FUNCTION_EXTRA", "record");
                    callback.onUserDataChanged(map);
                }
            }
        });
        clipLayout.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                if(callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OPEN_FUNCTION_EXTRA", "clip");
                    callback.onUserDataChanged(map);
                }
            }
        });

        photopickerView.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                // If the permission check fails, the picker is not opened.
                if (!PermissionChecker.hasPermission(context, R.integer.好朋友_发布照片_右上角icon))
                    return;
                openPublish();
            }
        });
        closeView.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                hide();
            }
        });
        // Any touch delivered to the root starts hiding; returning false leaves the event
        // unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return false;
            }
        });
    }

    private void findViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.interphoto_function_entry_view, null);
        cameraLayout = rootView.findViewById(R.id.interphoto_function_entry_camera_layout);
        beautyLayout = rootView.findViewById(R.id.interphoto_function_entry_beauty_layout);
        recordLayout = rootView.findViewById(R.id.interphoto_function_entry_record_layout);
        clipLayout = rootView.findViewById(R.id.interphoto_function_entry_video_clip_layout);
        photopickerView = rootView.findViewById(R.id.interphoto_function_entry_photopicker);
        closeView = rootView.findViewById(R.id.interphoto_function_entry_close);

        // container is the view that receives the rounded background from setBackgroundBitmap.
        container = rootView.findViewById(R.id.interphoto_function_entry_container);
    }

    private void setupPopup(Context context) {
        // Full width with wrapped height; show anchors it to the bottom of the screen.
        popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rootView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The host window is dimmed to 0.7 here, when the popup is built rather than in show; the
        // dismiss listener sets it back to 1.
        CommonUtils.setWindowAlpha(0.7f, this.context);
        //设置菜单消失的时候的监听
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setWindowAlpha(1f, FunctionEntryPopup.this.context);
                if (dismissListener != null)
                    dismissListener.onDismiss();
                // Clearing the flag here lets show open the popup again after any kind of
                // dismissal.
                shown = false;
            }
        });

    }

    private void openPublish() {
        Map<String, Object> map = new HashMap<>();
        // The picker is capped at 9 items; 33 is the same request code that onActivityResult
        // handles for the 'IS_VIDEO' and 'path' extras.
        map.put("choose_max_key", 9);
        // A set fragment takes precedence over the context as the caller.
        Object caller = fragment == null ? context : fragment;
        AnalyticsTracker.trackEvent(caller, "1280021111", map, 33, 0);
    }

    @Override
    public void setBackgroundBitmap(Bitmap bg) {
        // Converts a 21 dp on-screen radius into bitmap pixels by scaling it by the bitmap width
        // over the screen's short side. Example: 21 dp = 63 px, bitmap width 540, short side 1080
        // gives 63 * 540 / 1080 = 31; multiplying first keeps integer precision. bg must be
        // non-null.
        int radius = CommonUtils.dpToPx(21) * bg.getWidth() / CommonUtils.getScreenShortSide();
        // 3: 只给左上、右上两个角画圆角
        container.setBackground(new BitmapDrawable(context.getResources(),
                CornerRounder.roundCorners(bg, radius, 3)));
    }

    @Override
    public void setFragment(Fragment fragmentCaller) {
        this.fragment = fragmentCaller;
    }

    @Override
    public void setCallback(UserStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void setOnResultListener(ChooseImageCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void setOnDismissListener(PhotoViewListener photoViewListener) {
        this.dismissListener = photoViewListener;
    }

    @Override
    public void show(View anchor) {
        // A second show while the popup is already shown is ignored.
        if (shown) {
            return;
        }
        shown = true;
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        animateIn();
        // The entries start bouncing 100 ms after the slide-in begins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateEntriesIn();
            }
        }, 100);
    }

    /**
     * Dispatches by view id to the same actions as the listeners bound in bindClicks.
     */
    @Override
    public void onPressReleased(View view) {
        int id = view.getId();
        HashMap<String, Object> map = new HashMap<>();
        if(id == R.id.interphoto_function_entry_camera_layout) {
            if(callback != null) {
                map.put("OPEN_FUNCTION_EXTRA", "camera");
                callback.onUserDataChanged(map);
            }
        } else if(id == R.id.interphoto_function_entry_beauty_layout) {
            if(callback != null) {
                map.put("OPEN_FUNCTION_EXTRA", "beauty");
                callback.onUserDataChanged(map);
            }
        }  else if(id == R.id.interphoto_function_entry_record_layout) {
            if(callback != null) {
                map.put("OPEN_FUNCTION_EXTRA", "record");
                callback.onUserDataChanged(map);
            }
        } else if(id == R.id.interphoto_function_entry_video_clip_layout) {
            if(callback != null) {
                map.put("OPEN_FUNCTION_EXTRA", "clip");
                callback.onUserDataChanged(map);
            }
        } else if(id == R.id.interphoto_function_entry_photopicker) {
            if (!PermissionChecker.hasPermission(context, R.integer.好朋友_发布照片_右上角icon))
                return;
            openPublish();
        } else if(id == R.id.interphoto_function_entry_close) {
            hide();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read only when a listener is set and the result is OK, and data must then be
        // non-null. Request codes 1001, 1002 and 1003 carry paths under 'PUT_PATH' with a publish
        // type that defaults to 1, while code 33 derives the type from 'IS_VIDEO'.
        if (resultListener != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
                int publishType = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
                String[] files = data.getStringArrayExtra("PUT_PATH");
                String extra = data.getStringExtra("PUT_PUBLISH_EXTRA");
                // The flag is true only when appType is 4 and the type is not 2. For example,
                // appType 4 with type 1 gives true, and with type 2 gives false.
                boolean isWorks = AppInitializer.appType == 4 && publishType != 2;
                resultListener.onResult(files, publishType, extra, isWorks);
            } else if (requestCode == 33) {
                boolean isVideo = data.getBooleanExtra("IS_VIDEO", false);
                // Video maps to type 2 and anything else to type 1; when appType is 4, only photos
                // get the uneditable flag.
                int publishType = isVideo ? 2 : 1;
                String[] files = data.getStringArrayExtra("path");
                boolean isWorks = AppInitializer.appType == 4 && publishType == 1;
                resultListener.onResult(files, publishType, null, isWorks);
            }
        }
        // Every result, handled or not, ends by hiding the popup, and false is always returned.
        hide();
        return false;
    }
}
