/*
 * Builds a non-cancelable dialog that explains, one row per permission group, the Android
 * permissions the caller is about to request. The constructor maps the permission strings to
 * PermissionItem rows, inflates the layout, and binds a RecyclerView whose PermissionAdapter reads
 * the dialog's items list through a weak reference. With a callback, the answer button runs it and
 * then dismisses the dialog, and the dialog shows itself at once. Without one, the caller must
 * call show(), and the button has no click listener.
 */
package cn.garmevio.permissions;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends Dialog {

    private Button answerButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    /**
     * The list exactly as passed in, later returned by getPermissionsToRequest.
     */
    private List<String> permissions;

    /**
     * Rows shown by the adapter: at most one per group, in the order each group first appears in
     * permissions.
     */
    private ArrayList<PermissionItem> items = new ArrayList<PermissionItem>();

    /**
     * 清空列表
     */
    public void clearList()
    {
        // Only empties the backing list; the adapter is not notified here, so rows already on
        // screen stay until the RecyclerView rebinds.
        items.clear();
    }

    public PermissionDialog(@NonNull Context context, String[] permissions, Runnable callback)
    {
        // A null or empty array becomes null in toPermissionList, so construction then throws
        // RuntimeException from addPermissionItems.
        this(context, toPermissionList(permissions), callback);
    }

    private void addPermissionItems(Context context, List<String> permissions)
    {
        // One flag per group so each group adds its row once; for example, COARSE and FINE
        // location together yield a single location row.
        boolean addLocation = true;
        boolean addMicrophone = true;
        boolean addCamera = true;
        boolean addPhone = true;
        boolean addStorage = true;

        if (permissions == null || permissions.isEmpty())
        {
            throw new RuntimeException("permissions不能为空，如果为空需要在类调用前面做处理");
        }

        // Strings that match no case add no row, so a non-empty list of unknown permissions still
        // produces an empty list of rows.
        for(String permission : permissions)
        {
            switch (permission)
            {
                case Manifest.permission.ACCESS_COARSE_LOCATION:    //仅获取网络定位
                case Manifest.permission.ACCESS_FINE_LOCATION:      //获取精准定位
                    if(addLocation)
                    {
                        addLocation = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_location,
                                R.string.permission_access_location,
                                R.string.permission_access_location_instructions));
                    }
                    break;

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_MEDIA_VIDEO:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if(addStorage) {
                        addStorage = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_photo_album,
                                R.string.permission_save_picture,
                                R.string.permission_save_picture_instructions));
                    }
                    break;

                case Manifest.permission.CAMERA:
                    if(addCamera) {
                        addCamera = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_camera,
                                R.string.permissions_open_camera,
                                R.string.permissions_open_camera_instructions));
                    }
                    break;

                case Manifest.permission.RECORD_AUDIO:
                    if(addMicrophone) {
                        addMicrophone = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_microphone,
                                R.string.permissions_turn_on_microphone,
                                R.string.permissions_turn_on_microphone_instructions));
                    }
                    break;

                case Manifest.permission.CALL_PHONE:
                    if(addPhone) {
                        addPhone = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_phone,
                                R.string.permissions_access_mobile_phone,
                                R.string.permissions_access_mobile_phone_instructions));
                    }
                    break;

                // These share addPhone with CALL_PHONE, so CALL_PHONE plus READ_PHONE_STATE still
                // give just one phone row.
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.WRITE_CALL_LOG:
                    if(addPhone) {
                        addPhone = false;
                        items.add(new PermissionDialog.PermissionItem(R.drawable.permissions_phone,
                                R.string.permissions_access_mobile_phone,
                                R.string.permissions_access_mobile_phone_instructions));
                    }
                    break;
            }
        }
    }

    public PermissionDialog(@NonNull Context context, List<String> permissions, Runnable callback)
    {
        super(context, R.style.permission_dialog2);
        this.permissions = permissions;

        //设置内容
        addPermissionItems(context, permissions);
        // Items are already filled by this point, so the adapter sees the full list when it first
        // counts rows.
        View view = LayoutInflater.from(context).inflate(R.layout.permissions_dialog_layout, null, false);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setText(context.getResources().getString(R.string.permissions_title));

        recyclerView = view.findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads this dialog's items directly on every count and bind rather than
        // holding a copy.
        recyclerView.setAdapter(new PermissionDialog.PermissionAdapter(PermissionDialog.this));

        answerButton = view.findViewById(R.id.bn_answer);
        answerButton.setText(context.getResources().getText(R.string.permissions_button_text));

        //如果有设置callback，则点击回调callback并关闭dialog
        if(callback != null) {
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                    {
                        callback.run();
                    }
                    // Dismiss runs after the callback returns, so the callback still sees the
                    // dialog showing.
                    PermissionDialog.this.dismiss();
                }
            });
        }

        setContentView(view);
        // Neither outside taps nor the back key close the dialog; only the answer button's
        // listener dismisses it, and that listener is set only when a callback exists.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //显示弹出窗口，有callback则会显示
        if(callback != null)
        {
            // Without a callback the dialog is built but left hidden for the caller to show.
            show();
        }
    }

    /**
     * Holds only resource ids; the drawable and strings are resolved at bind time using the row
     * view's context.
     */
    private static class PermissionItem
    {
        private int iconRes;
        private int titleRes;
        private int descriptionRes;

        public PermissionItem(int resId, int titleRes, int descriptionRes)
        {
            this.iconRes = resId;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getDescriptionRes() {
            return descriptionRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    private static class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ItemViewHolder>
    {

        /**
         * Weak, so the adapter on its own does not keep the dialog reachable; both getItemCount
         * and onBindViewHolder read items through it.
         */
        private WeakReference<PermissionDialog> dialogRef;

        public PermissionAdapter(PermissionDialog dialog)
        {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionAdapter.ItemViewHolder holder, int position) {
            // position comes from RecyclerView and stays below the size reported by getItemCount.
            PermissionItem item = dialogRef.get().items.get(position);

            // A null theme is passed, so the drawable is loaded without theme attributes.
            holder.iconView.setImageDrawable(ResourcesCompat.getDrawable(holder.iconView.getContext().getResources(), item.getIconRes(), null));

            holder.titleView.setText(item.getTitleRes());
            // Text sizes are set in dp here, overriding whatever size the item layout declares.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            holder.descriptionView.setText(item.getDescriptionRes());
            holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, so the row gets RecyclerView layout
            // params and RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pernissions_dialog_recyclerview_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return dialogRef.get().items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder{

            ImageView iconView;
            TextView titleView;
            TextView descriptionView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.im_image);
                titleView = itemView.findViewById(R.id.tv_text1);
                descriptionView = itemView.findViewById(R.id.tv_text2);
            }
        }
    }

    /**
     * 获取dialog上按钮实例
     */
    @Nullable
    public View getNegativeButton()
    {
        // This dialog has a single button, so there is never a negative one.
        return null;
    }

    @NonNull
    public View getPositiveButton()
    {
        // The answer button found in the constructor, whether or not a click listener was set on
        // it.
        return answerButton;
    }

    /**
     * 返回dialog中向用户进行说明的权限
     */
    @NonNull
    public List<String> getPermissionsToRequest()
    {
        // Never null or empty for a constructed dialog, since the constructor throws on such input
        // before finishing.
        return permissions;
    }

    /**
     * Returns null rather than an empty list for null or empty input; otherwise it copies the
     * elements in order, duplicates included.
     */
    private static List<String> toPermissionList(String[] permissions)
    {
        List<String> permissionList = null;
        if(permissions != null && permissions.length > 0)
        {
            permissionList = new ArrayList<>();
            for(String permission : permissions)
            {
                permissionList.add(permission);
            }
        }

        return permissionList;
    }
}
