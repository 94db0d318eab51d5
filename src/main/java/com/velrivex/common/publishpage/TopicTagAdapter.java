/*
 * Builds one tag view per topic string for a flow layout, colouring tags found in the selected
 * list and showing a delete icon when the adapter is deletable. getView reads the selected list,
 * the single selected tag and the delete listener at build time, so the setters need to run before
 * the flow layout asks for views. A tap on a tag goes through onSelected to the select listener as
 * the tag's text. A tap on a delete icon goes to the delete listener as the tag's position.
 */
package com.velrivex.common.publishpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import account.AppInitializer;

import app.util2.CommonUtils;

class TopicTagAdapter extends TagAdapter {

    private Context context;
    private List<String> tags;
    private List<String> selectedTags;
    private String selectedTag;
    private OnTagSelectListener tagSelectListener;
    private OnTagDeleteListener deleteListener;
    private boolean deletable;
    /**
     * Recomputed for each tag in getView, so it only ever holds the colour of the last tag built.
     */
    private int tagTextColor;
    /**
     * Hold the images of the most recently built tag only; each getView call overwrites them.
     */
    private ImageView tagDeleteImg;
    private ImageView tagTopicIcon;
    private boolean showTopicIcon;

    public TopicTagAdapter(Context context, List<String> tags, boolean deletable) {
        super(tags);
        this.context = context;
        this.tags = tags;
        this.deletable = deletable;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // A new layout is inflated for every position and no view is reused. If tags is null or
        // empty, the bare inflated layout is returned with no text or listeners.
        LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.addtopic_tag, null);
        if (tags != null && tags.size() > 0) {
            TextView tagName = (TextView) tagLayout.findViewById(R.id.tag_name);
            tagName.setText(tags.get(position));
            // Membership uses equals on the tag string, so duplicate strings all get the selected
            // colour together.
            if (selectedTags != null && selectedTags.contains(tags.get(position))) {
                tagTextColor = context.getResources().getColor(R.color.addtopic_tag_txt_color_select);
            } else {
                tagTextColor = context.getResources().getColor(R.color.addtopic_tag_txt_color_normal);
            }
            tagName.setTextColor(tagTextColor);

            tagDeleteImg = (ImageView)tagLayout.findViewById(R.id.tag_delete_img);
            tagTopicIcon = (ImageView)tagLayout.findViewById(R.id.tag_topic_icon);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            tagLayout.setLayoutParams(layoutParams);
            // The margins go onto the params object that is already attached, which leaves 15
            // scaled units of space to the right of and below each tag.
            layoutParams.setMargins(0,0,CommonUtils.scaleByScreenWidth(15),CommonUtils.scaleByScreenWidth(15));
            if(deletable){
                tagDeleteImg.setVisibility(View.VISIBLE);
                // There is no right padding here because the delete icon takes that side; the
                // non-deletable branch adds 24dp on the right instead.
                tagLayout.setPadding(CommonUtils.dpToPx(24),0,0,0);

                // The first tag cannot be deleted when it is the selected tag
                if(position == 0){
                    // Example: with selectedTag "food" and tags ["food","travel"], tag 0 loses its
                    // icon and gets 24dp on both sides, while "travel" keeps its icon. An empty or
                    // null selectedTag leaves every tag deletable.
                    if(!TextUtils.isEmpty(selectedTag) && selectedTag.equals(tags.get(0))){
                        tagDeleteImg.setVisibility(View.GONE);
                        tagLayout.setPadding(CommonUtils.dpToPx(24),0,CommonUtils.dpToPx(24),0);
                    }
                }
            }else{
                tagDeleteImg.setVisibility(View.GONE);
                tagLayout.setPadding(CommonUtils.dpToPx(24),0,CommonUtils.dpToPx(24),0);
            }
            if(showTopicIcon){
                tagTopicIcon.setVisibility(View.VISIBLE);
            }else{
                tagTopicIcon.setVisibility(View.GONE);
            }

            // The listener is attached even when the icon is hidden, and it reports the position
            // captured when this view was built.
            tagDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteListener != null){
                        deleteListener.onDelete(position);
                    }
                }
            });
            // Tint the delete icon with the theme color for this app type
            if(AppInitializer.appType == 8){
                // Tinting happens only when the app type is 8 and a non-zero theme colour exists.
                if (CommonUtils.getThemeColor() != 0) {
                    CommonUtils.applyThemeTint(context, tagDeleteImg);
                }
            }
        }
        return tagLayout;
    }

    @Override
    public void onSelected(int position, View view) {
        if (tagSelectListener != null) {
            // Forwards the tag text, looked up by position, rather than the position itself.
            tagSelectListener.onSelected(tags.get(position));
        }
    }

    public void setSelectedTags(List<String> selectedTags) {
        // Only stores the list; tags already drawn keep their colour until getView runs again.
        this.selectedTags = selectedTags;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void setTagSelectListener(OnTagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public void setDeleteListener(OnTagDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnTagDeleteListener {
        void onDelete(int postion);
    }

    public interface OnTagSelectListener {
        void onSelected(String tag);
    }

}
