/*
 * Builds one view per topic tag for a flow layout. getView inflates the tag layout, colors the
 * text by membership in selectedTags, and sets the delete and topic icons and padding from flags
 * given by the constructor and setters. A tap on the delete icon reports the tag's position, and a
 * selection reports the tag's text, to the listeners. The setters only store values, so they take
 * effect on views built after they are called.
 */
package topic.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TopicTagAdapter extends TagAdapter {
    private Context context;
    private List<String> selectedTags;
    private List<String> tags;
    /**
     * Reassigned in every getView call, so it refers to the most recently built tag.
     */
    private ImageView deleteIcon;
    private ImageView topicIcon;
    private int textColor;
    /**
     * A tag equal to this at position 0 gets no delete icon.
     */
    private String selectedTag;
    private boolean showDelete;
    private boolean showTopicIcon;
    private OnTagDeleteListener deleteListener;
    private OnTagClickListener itemClickListener;

    public TopicTagAdapter(Context context, List<String> tags, boolean showDelete){
        super(tags);
        this.context = context;
        // The same list is handed to the superclass and kept here, so getView and onSelected read
        // the caller's list as it is when they run.
        this.tags = tags;
        this.showDelete = showDelete;
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object t) {

        // Inflated with no parent, so no layout params come from the parent; they are created and
        // set below.
        View layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.addtopic_tag, null);
        // With a null or empty list, the bare inflated layout is returned before any text or icons
        // are set.
        if(null == tags || tags.size() <=0){//为防止异常出现的bug,直接返回空布局
            return layout;
        }
        TextView tagName = (TextView) layout.findViewById(R.id.tag_name);
        tagName.setText(tags.get(position));

        // A null selectedTags colors every tag with the normal color.
        if(null == selectedTags || !selectedTags.contains(tags.get(position))){
            textColor = context.getResources().getColor(R.color.addtopic_tag_txt_color_normal);
        }else{
            textColor = context.getResources().getColor(R.color.addtopic_tag_txt_color_select);
        }
        tagName.setTextColor(textColor);
        deleteIcon = (ImageView) layout.findViewById(R.id.tag_delete_img);
        topicIcon = (ImageView)layout.findViewById(R.id.tag_topic_icon);
        // Wrap-content FrameLayout params; the margins set on the next lines change this same
        // object after it is attached, giving right and bottom margins of 15 scaled units.
        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        layout.setLayoutParams(lp);
        lp.setMargins(0,0, CommonUtils.scaleByScreenWidth(15),CommonUtils.scaleByScreenWidth(15));
        if(showDelete){
            deleteIcon.setVisibility(View.VISIBLE);
            // With the delete icon shown, only left padding is set.
            layout.setPadding(CommonUtils.scaleByScreenWidth(24) , 0, 0, 0);
            //与selectedTag相同的首个标签不可删除
            if(position == 0 && !TextUtils.isEmpty(selectedTag) && selectedTag.equals(tags.get(0))){
                deleteIcon.setVisibility(View.GONE);
                layout.setPadding(CommonUtils.scaleByScreenWidth(24), 0, CommonUtils.scaleByScreenWidth(24), 0);
            }
        }else{
            deleteIcon.setVisibility(View.GONE);
            layout.setPadding(CommonUtils.scaleByScreenWidth(24),0,CommonUtils.scaleByScreenWidth(24),0);
        }

        if(showTopicIcon == true){
            topicIcon.setVisibility(View.VISIBLE);
        }else{
            topicIcon.setVisibility(View.GONE);
        }
        // The listener is set even when the icon is hidden, and it reports the position captured
        // for this view.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteListener != null){
                    deleteListener.onTagDelete(position);
                }
            }
        });
        //特定应用类型且有主题色时，处理删除按钮图标
        if(AppInitializer.appType == 8 && CommonUtils.getThemeColor() != 0){
            CommonUtils.applyThemeTint(context, deleteIcon);
        }

        return layout;
    }

    @Override
    public void onSelected(int position, View view) {
        if(itemClickListener != null){
            itemClickListener.onTagClick(tags.get(position));
        }
    }

    public void setSelectedTags(List<String> selectedTags) {
        // Stored by reference; it affects colors only in views built afterwards.
        this.selectedTags = selectedTags;
    }

    public void setSelectedColor(int color){
        textColor = color;
    }

    public void setSelectedTag(String tag) {
        this.selectedTag = tag;
    }

    public void setItemClickListener(OnTagClickListener listener){
        this.itemClickListener = listener;
    }

    public void setDeleteListener(OnTagDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setShowTopicIcon(boolean showTopicIcon) {
        this.showTopicIcon = showTopicIcon;
    }

    public interface OnTagDeleteListener {
        void onTagDelete(int position);
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

}
