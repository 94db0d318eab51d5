/*
 * Builds the white card shown while permissions are being requested. For each permission group
 * present in the input, it shows a bold title and a smaller explanation, both read from string
 * resources. The constructor first maps the array to the parallel reasons and descriptions lists,
 * then buildLayout turns each index of those lists into two TextViews, so the lists must be filled
 * before layout. Permissions outside the known groups add nothing.
 */
package app.permissionui;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;

import app.util3.ScreenUtils;

import ui.ViewRoundUtils;

//申请权限的时候的提示界面
public class PermissionReasonView extends LinearLayout {
    /**
     * Parallel to descriptions: both lists are always appended together, so index i of each
     * belongs to the same group.
     */
    private final ArrayList<String> reasons = new ArrayList<>();
    private final ArrayList<String> descriptions = new ArrayList<>();

    public PermissionReasonView(@NonNull Context context, String... permissions) {
        super(context);
        collectReasons(context, permissions);
        buildLayout();
    }

    private void collectReasons(Context context, String[] permissions) {
        // A null array leaves both lists empty, so buildLayout adds no text rows and the card
        // shows only its background and padding.
        if (permissions == null) {
            return;
        }

        // An empty array counts as a caller error and throws, so callers must filter it out before
        // building the view.
        if (permissions.length == 0){
            throw new RuntimeException("permissions不能为空，如果为空需要在类调用前面做处理");
        }

        // One flag per group lets each group add at most one row, however many of its permissions
        // appear. Rows follow the order of each group's first permission; for example, {CAMERA,
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} yields two rows, camera then storage.
        boolean needStorage = true;
        boolean needAudio = true;
        boolean needCamera = true;
        boolean needPhone = true;
        boolean needMic = true;
        boolean needLocation = true;

        for (String permission : permissions) {
            switch (permission) {
                // Legacy external-storage and API 33 media image/video permissions share the
                // storage row, so either set gives the same text.
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_MEDIA_VIDEO:
                    if (needStorage) {
                        reasons.add(context.getResources().getString(R.string.permissions_storage_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_storage_reason_description));
                        needStorage = false;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (needCamera) {
                        reasons.add(context.getResources().getString(R.string.permissions_camera_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_camera_reason_description));
                        needCamera = false;
                    }
                    break;
                // Media audio access and RECORD_AUDIO are separate groups, each with its own row.
                case Manifest.permission.READ_MEDIA_AUDIO:
                    if (needAudio) {
                        reasons.add(context.getResources().getString(R.string.permissions_audio_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_audio_reason_description));
                        needAudio = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (needMic) {
                        reasons.add(context.getResources().getString(R.string.permissions_microphohe_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_microphohe_reason_description));
                        needMic = false;
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                    if (needPhone) {
                        reasons.add(context.getResources().getString(R.string.permissions_phone_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_phone_reason_description));
                        needPhone = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (needLocation) {
                        reasons.add(context.getResources().getString(R.string.permissions_location_reason));
                        descriptions.add(context.getResources().getString(R.string.permissions_location_reason_description));
                        needLocation = false;
                    }
                    break;
                // Unrecognised permissions are skipped; an array made only of them yields an empty
                // card without throwing.
                default:
                    break;
            }
        }
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Card styling: elevation 2, corner radius 12 and padding 16 on every side, each value
        // passed through ScreenUtils.dpToPx.
        setElevation(ScreenUtils.dpToPx(2.0F));
        ViewRoundUtils.setCornerRadius(this, ScreenUtils.dpToPx(12.0F));
        setPadding(ScreenUtils.dpToPx(16.0F), ScreenUtils.dpToPx(16.0F),
                ScreenUtils.dpToPx(16.0F), ScreenUtils.dpToPx(16.0F));

        for (int i = 0; i < reasons.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(16);
            tv.setText(reasons.get(i));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first title gets no top margin because the padding already spaces it, and later
            // titles get 16 to separate groups. For two groups the children run title,
            // description, title with margin 16, description.
            if (i == 0) {
                tvLp.topMargin = 0;
            } else {
                tvLp.topMargin = ScreenUtils.dpToPx(16.0F);
            }
            addView(tv, tvLp);

            TextView desc = new TextView(getContext());
            desc.setTextColor(Color.BLACK);
            desc.setTextSize(13);
            desc.setText(descriptions.get(i));
            LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each description sits 2 below its own title, closer than the gap between groups.
            descLp.topMargin = ScreenUtils.dpToPx(2.0F);
            addView(desc, descLp);
        }
    }
}
