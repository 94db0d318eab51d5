/*
 * Shows an explanatory card over the activity while a PermissionX request runs, and fades it out
 * when a wired PermissionX callback fires. RequestBuilder2 collects the activity, permissions,
 * callbacks and overlay settings. Its request method stores the result callback, prepares or
 * clears the card and container, and then constructs PermissionRequester. That constructor does
 * all the work at once: it adds the card if some permission is not yet granted, wires the optional
 * explain and settings callbacks, and starts the request. Each wired callback calls the caller's
 * callback first and fades the card out afterwards.
 */
package app.permissionui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util3.ScreenUtils;

public class PermissionRequester {
    public static RequestBuilder2 newBuilder(@NonNull Context context){
        return new RequestBuilder2(context);
    }

    /**
     * The card is added before PermissionX starts. The request itself is only issued when a result
     * callback was supplied.
     */
    public PermissionRequester(RequestBuilder2 builder) {
        //是否显示提示界面
        showOverlayIfNeeded(builder);
        PermissionBuilder requestBuilder = PermissionX.init(RequestBuilder2.getActivity(builder))
                .permissions(RequestBuilder2.getPermissions(builder));
        if(RequestBuilder2.getExplainCallback(builder) != null){
            requestBuilder.onExplainRequestReason((explainScope, deniedList) -> {
                onExplainRequest(builder, explainScope, deniedList);
            });
        }

        if(RequestBuilder2.getForwardCallback(builder) != null){
            requestBuilder.onForwardToSettings((forwardScope, deniedList) -> {
                onForwardToSettings(builder, forwardScope, deniedList);
            });
        }

        if(RequestBuilder2.getRequestCallback(builder) != null){
            requestBuilder.request(
                    (allGranted, grantedList, deniedList) -> {
                        onRequestResult(builder, allGranted, grantedList, deniedList);
                    }
            );
        }

    }

    private void showOverlayIfNeeded(RequestBuilder2 builder) {
        //判断是否要显示遮图，如果要的话显示出来
        String[] Permissions = RequestBuilder2.getPermissions(builder);
        // One missing permission is enough to show the card, so a set that is already fully
        // granted adds nothing.
        boolean needToShow = false;
        for (String permission : Permissions) {
            if (!isGranted(RequestBuilder2.getActivity(builder), permission)) {
                needToShow = true;
                break;
            }
        }
        if(needToShow) {
            showOverlay(RequestBuilder2.containerOf(builder), RequestBuilder2.overlayOf(builder));
        }
    }

    private void showOverlay(ViewGroup container, View overlay) {
        // Either can be null when the overlay is off or a weak reference was cleared, and then
        // nothing is shown.
        if (container == null || overlay == null) return;

        // Starts fully transparent so the posted fadeIn can animate it to opaque.
        overlay.setAlpha(0f);

        overlay.setOnClickListener(v -> onOverlayClick(container, overlay, v));

        // 先清理可能残留的同 overlay
        removeOverlay(container, overlay, false);

        // Full width minus 20 on each side, as tall as its content, and 50 from the top, each
        // value passed through ScreenUtils.dpToPx.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils.dpToPx(50.0F);
        lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(20.0F);
        container.addView(overlay, lp);
        // Posting runs the fade on a later main-thread pass, after the add has taken effect.
        overlay.post(() -> fadeIn(overlay));
    }

    private void onOverlayClick(ViewGroup container, View overlay, View v) {
        dismissOverlay(container, overlay);
    }

    // ===================== 动画：显示/关闭（只动画提示框 overlay） =====================
    private static void fadeIn(View overlay) {
        // The listener must be cleared because ViewPropertyAnimator keeps it between animations.
        // Otherwise a removal listener left from an earlier fade-out would remove the card as soon
        // as this fade-in ends.
        overlay.animate().setListener(null).alpha(1f).start();
    }

    private void dismissOverlay(ViewGroup container, View overlay) {
        removeOverlay(container, overlay, true);
    }

    /**
     * With animate false the view is removed at once. With true it fades to transparent and is
     * removed in onAnimationEnd; the animator starts on its own without start().
     */
    private void removeOverlay(ViewGroup container, View overlay, boolean animate) {
        if (container == null || overlay == null) return;
        overlay.clearAnimation();
        if (animate) {
            overlay.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.removeView(overlay);
                        }
                    });
        } else {
            container.removeView(overlay);
        }
    }

    /**
     * This bridge and the two below it call the caller's callback first and only then fade the
     * card out, so the card is still on screen while the caller reacts.
     */
    private void onExplainRequest(RequestBuilder2 builder,
                                  ExplainScope explainScope,
                                  List<String> deniedList) {
        ExplainReasonCallback callback = RequestBuilder2.getExplainCallback(builder);
        callback.onExplainReason(explainScope, deniedList);
        dismissOverlay(RequestBuilder2.containerOf(builder), RequestBuilder2.overlayOf(builder));
    }

    private void onForwardToSettings(RequestBuilder2 builder,
                                      ForwardScope forwardScope,
                                      List<String> deniedList) {
        ForwardToSettingsCallback callback = RequestBuilder2.getForwardCallback(builder);
        callback.onForwardToSettings(forwardScope, deniedList);
        dismissOverlay(RequestBuilder2.containerOf(builder), RequestBuilder2.overlayOf(builder));
    }

    private void onRequestResult(RequestBuilder2 builder, boolean allGranted,
                                 List<String> grantedList, List<String> deniedList) {
        RequestCallback callback = RequestBuilder2.getRequestCallback(builder);
        callback.onResult(allGranted, grantedList, deniedList);
        dismissOverlay(RequestBuilder2.containerOf(builder), RequestBuilder2.overlayOf(builder));
    }

    public static boolean isGranted(@NonNull Context context, @NonNull String permission) {
       return ContextCompat.checkSelfPermission(
               context,
               permission
       ) == PackageManager.PERMISSION_GRANTED;
    }

    // ===================== 可选：请求输入 =====================
    public static class RequestBuilder2 {

        private FragmentActivity activity;
        /**
         * The container and overlay are held through weak references and read through getContainer
         * and getOverlay, which return null once a reference is cleared.
         */
        private WeakReference<ViewGroup> containerRef;
        private WeakReference<View> overlayRef;
        private ExplainReasonCallback explainCallback;
        private ForwardToSettingsCallback forwardCallback;
        private RequestCallback requestCallback;
        private String[] permissions;
        private boolean showOverlayFlag; //是否显示遮罩

        public RequestBuilder2(@NonNull Context context) {
            // The context must be a FragmentActivity; any other Context type makes this cast throw
            // ClassCastException.
            activity = (FragmentActivity) context;
        }


        public RequestBuilder2 setShowOverlay(boolean on) {
            this.showOverlayFlag = on;
            return this;
        }

        public RequestBuilder2 setContainer(ViewGroup c) {
            this.containerRef = new WeakReference<>(c);
            return this;
        }

        public RequestBuilder2 setForwardCallback(ForwardToSettingsCallback cb) {
            this.forwardCallback = cb;
            return this;
        }

        /**
         * Needed before request, because the card, the granted check and PermissionX all read this
         * array.
         */
        public RequestBuilder2 setPermissions(@NonNull String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Must be the last builder call, since it starts the request at once; settings changed
         * afterwards have no effect.
         */
        public void request(RequestCallback cb) {
            this.requestCallback = cb;

            // 懒求：仅当开启 show 时再创建 view 和绑定 container
            if (showOverlayFlag) {
                // Reuses a card still alive from an earlier request on this builder; otherwise it
                // builds a new one from the current permissions.
                if (overlayRef == null || overlayRef.get() == null) {
                    overlayRef = new WeakReference<>(new PermissionReasonView(activity, permissions));
                }
                if (containerRef == null || containerRef.get() == null) {
                    // Without a live container the card goes into the activity's content view. If
                    // that is not a ViewGroup, the container stays unset and no card is shown.
                    View content = activity.findViewById(android.R.id.content);
                    if (content instanceof ViewGroup) {
                        containerRef = new WeakReference<>((ViewGroup) content);
                    }
                }
            } else {
                // With the overlay off both references are cleared, so showOverlay returns early
                // and every dismiss does nothing.
                overlayRef = null;
                containerRef = null;
            }
            new PermissionRequester(this);
        }

        static FragmentActivity getActivity(RequestBuilder2 b) { return b.activity;}

        private ViewGroup getContainer() { return containerRef != null ? containerRef.get() : null; }

        private View getOverlay() { return overlayRef != null ? overlayRef.get() : null; }

        static ViewGroup containerOf(RequestBuilder2 b) { return b.getContainer(); }

        static View overlayOf(RequestBuilder2 b) { return b.getOverlay(); }

        static String[] getPermissions(RequestBuilder2 b) { return b.permissions; }

        static ExplainReasonCallback getExplainCallback(RequestBuilder2 b) {
            return b.explainCallback;
        }

        static ForwardToSettingsCallback getForwardCallback(RequestBuilder2 b) {
            return b.forwardCallback;
        }

        static RequestCallback getRequestCallback(RequestBuilder2 b) {
            return b.requestCallback;
        }
    }
}
