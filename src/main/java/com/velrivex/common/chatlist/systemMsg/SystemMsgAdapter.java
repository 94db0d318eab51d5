package com.velrivex.common.chatlist.systemMsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;

import java.util.List;

import app.textlink.LinkTextBuilder;
import app.util2.CommonUtils;
import app.util2.LinkRouter;

import callback.LinkClickListener;

/**
 * 文件描述：系统消息列表adapter
 */
public class SystemMsgAdapter extends BaseAdapter {
    public List<SystemMsgInfo> msgList;
    private Context context;
    private OnSystemMsgListener listener;
    private AlphaAnimation fadeIn;


    public SystemMsgAdapter(Context context, List<SystemMsgInfo> msgList) {
        this.context = context;
        this.msgList = msgList;
        // One animation instance is shared by every row. It fades a newly checked checkbox from
        // transparent to opaque over 200 ms.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(false);
    }

    public void setListener(OnSystemMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ItemView. Any other kind is dropped and a new
        // row is built.
        if (convertView == null || !(convertView instanceof ItemView)) {
            convertView = new ItemView(context);
        }
        ((ItemView) convertView).setData(msgList.get(position));
        return convertView;
    }


    public interface OnSystemMsgListener {
        void onItemChecked(SystemMsgInfo msgInfo);

        void onItemClick(View v, SystemMsgInfo msgInfo);

        void onItemUnchecked(SystemMsgInfo msgInfo);
    }

    /**
     * Row view for one system message. It keeps the bound SystemMsgInfo so the checkbox and click
     * listeners report the item the row currently shows.
     */
    public class ItemView extends LinearLayout {
        private SystemMsgInfo data;
        private TextView titleView;
        private TextView timeView;
        private TextView commentView;
        private TextView contentText;
        private LinearLayout contentLayout;
        private ImageView imageView;
        private CheckBox checkBox;
        private ImageView spotView;


        public ItemView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(context).inflate(R.layout.edit_system_item_layout, null);
            this.addView(view, layoutParams);
            titleView = (TextView) view.findViewById(R.id.edit_system_title);
            timeView = (TextView) view.findViewById(R.id.edit_system_time);
            commentView = (TextView) view.findViewById(R.id.edit_system_comment);
            commentView.setLineSpacing(CommonUtils.dpToPx(10), 1f);
            contentText = (TextView) view.findViewById(R.id.edit_system_str);
            contentText.setLineSpacing(CommonUtils.dpToPx(10), 1f);
            LayoutParams layoutParams1 = new LayoutParams(CommonUtils.dpToPx(140), CommonUtils.dpToPx(140));
            imageView = (ImageView) view.findViewById(R.id.edit_system_iv);
            imageView.setLayoutParams(layoutParams1);
            spotView = (ImageView) view.findViewById(R.id.edit_system_spot);
            contentLayout = (LinearLayout) view.findViewById(R.id.edit_content_layout);

            checkBox = (CheckBox) view.findViewById(R.id.edit_system_ischeck);
            // The checkbox starts hidden. setData shows it only when the item's visicheck is 1.
            checkBox.setVisibility(GONE);
            // CompoundButton also reports programmatic changes. When setData calls setChecked with
            // a state different from the recycled checkbox's, this runs too: it calls
            // onItemChecked or onItemUnchecked and may start the fade.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setBackgroundResource(R.drawable.cupid_check_btn_check);
                        CommonUtils.tintBackground(checkBox);
                        checkBox.startAnimation(fadeIn);
                        if (listener != null) {
                            listener.onItemChecked(data);
                        }
                    } else {
                        checkBox.setBackgroundResource(R.drawable.circle_msg_un_check);
                        if (listener != null) {
                            listener.onItemUnchecked(data);
                        }
                    }

                }
            });

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the unread dot view, not the row itself.
                        listener.onItemClick(spotView, data);
                    }
                }
            });
        }

        /**
         * A null item leaves the row showing whatever it was last bound to.
         */
        private void setData(SystemMsgInfo data) {
            if (data == null) {
                return;
            }
            // When the same instance is bound again, only the check state and checkbox visibility
            // are refreshed. Text, links and the image load are left as they are.
            if (this.data != null && this.data == data) {
                // isSelect and visicheck values other than 0 or 1 keep the checkbox's current
                // state.
                if (data.isSelect == 0) {
                    checkBox.setChecked(false);
                } else if (data.isSelect == 1) {
                    checkBox.setChecked(true);
                }

                if (data.visicheck == 0) {
                    hideCheckBox();
                } else if (data.visicheck == 1) {
                    showCheckBox();
                }
                return;
            }
            this.data = data;

            if (this.data.isSelect == 0) {
                checkBox.setChecked(false);
            } else if (this.data.isSelect == 1) {
                checkBox.setChecked(true);
            }

            if (this.data.visicheck == 0) {
                hideCheckBox();
            } else if (this.data.visicheck == 1) {
                showCheckBox();
            }
            titleView.setText(this.data.title);
            timeView.setText(this.data.add_time);
            // extra_data and extra_data.main are dereferenced without checks, so every item must
            // carry both.
            if (TextUtils.isEmpty(this.data.extra_data.comment)) {
                commentView.setVisibility(GONE);
            } else {
                commentView.setVisibility(VISIBLE);
                commentView.setText(this.data.extra_data.comment);
                Log.i("comment", "cacheInfo.comment------->" + this.data.extra_data.comment);
                LinkTextBuilder builder = LinkTextBuilder.create();
                // Link colours are changed only when a theme colour is set (non-zero).
                if (CommonUtils.getThemeColor() != 0) {
                    builder.setTextColor(CommonUtils.getPrimaryColor())
                            .setHighlightColor(CommonUtils.getTranslucentColor());
                }
                builder.bind(commentView)
                        .setListener(new LinkClickListener() {
                            @Override
                            public void onClick(View v, Object... data) {
                                // Only a non-empty first link argument is opened through
                                // LinkRouter.
                                if (data != null && data[0] != null && data[0].toString().length() > 0) {
                                    LinkRouter.getInstance().openUrl(context, data[0].toString());
                                }
                            }
                        });
            }

            // is_read values other than "0" or "1", including null, keep the dot visibility of the
            // recycled row.
            if ("0".equals(this.data.is_read)) {
                spotView.setVisibility(VISIBLE);
            } else if ("1".equals(this.data.is_read)) {
                spotView.setVisibility(GONE);
            }

            // Both views are reset before binding so a recycled row cannot keep the previous
            // item's content. The container becomes visible if either text or an image is present.
            contentLayout.setVisibility(GONE);
            contentText.setVisibility(GONE);

            if (!TextUtils.isEmpty(this.data.extra_data.main.content)) {
                contentLayout.setVisibility(VISIBLE);
                contentText.setVisibility(VISIBLE);
                contentText.setText(this.data.extra_data.main.content);
            }

            imageView.setVisibility(GONE);
            if (!TextUtils.isEmpty(this.data.extra_data.main.img)) {
                contentLayout.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                // The previous bitmap is cleared and a grey background is shown while Glide loads.
                // The load is sized to 140 dp, the same size set in initViews.
                imageView.setImageBitmap(null);
                imageView.setBackgroundColor(0xffcdcdcd);
                String url = this.data.extra_data.main.img;
                Glide.with(context).load(url).override(CommonUtils.dpToPx(140),
                        CommonUtils.dpToPx(140)).into(imageView);
            }
        }

        public void hideCheckBox() {
            checkBox.setVisibility(GONE);
        }

        public void showCheckBox() {
            checkBox.setVisibility(VISIBLE);
        }

    }

    public void release(){};
}
