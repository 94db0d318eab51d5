/*
 * A comment input bar inflated from an XML layout, holding an avatar, a text field, an emoji
 * toggle, a send button and a smiley panel that the host shows or hides. The send button starts at
 * half opacity, and a text watcher brightens it whenever the field holds text. The show and hide
 * methods swap the emoji button's icon and tint together with the panel's visibility. Click and
 * emoji-choice listeners are handed straight to the inner views. resetLayout returns the bar to
 * its collapsed state and also runs at the end of inflation.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.smiley.SmileyView1;

import app.emoji.EmojiSelectListener;
import emojipanel.EmojiPanelData;
import app.util2.CommonUtils;

public class BottomInputView extends RelativeLayout {
    private EditText inputView;
    private RoundedImageView avatarView;
    private ImageView emojiButton;
    private LinearLayout smileyLayout;
    private SmileyView1 smileyView;
    private LinearLayout containerLayout;
    private CustomImageButton sendButton;

    public BottomInputView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BottomInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context);
    }

    private void initLayout(Context context) {
        inflateViews(context);

        // The views are inflated first because the watcher reads inputView and sendButton.
        bindTextWatcher(context);
    }

    private void bindTextWatcher(Context context) {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the field itself rather than s. An empty field dims the send
                // button to 0.5 and any text makes it opaque. Only the look changes; clickability
                // is set separately through setSendBtnClickable.
                if (inputView.getText().length() > 0) {
                    sendButton.setAlpha(1f);
                } else {
                    sendButton.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void inflateViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout root's own params. That is why explicit
        // MATCH_PARENT by WRAP_CONTENT params are passed to addView.
        View view = inflater.inflate(R.layout.bottom_input_view, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // These casts require each id to exist in the layout with exactly this view type;
        // otherwise construction throws.
        containerLayout = (LinearLayout) view.findViewById(R.id.article_cmt_bottom_container);
        avatarView = (RoundedImageView) view.findViewById(R.id.bottom_input_view_avatar);
        avatarView.setImageResource(R.drawable.avatar_icon_default_bg);
        inputView = (EditText) view.findViewById(R.id.bottom_input_view_edittext);
        emojiButton = (ImageView) view.findViewById(R.id.bottom_input_view_emoji_btn);
        smileyLayout = (LinearLayout) view.findViewById(R.id.bottom_input_view_smiley_layout);
        smileyView = (SmileyView1) view.findViewById(R.id.bottom_input_view_smiley_view);
        sendButton = (CustomImageButton) view.findViewById(R.id.bottom_input_view_send_btn);
        // Half opacity matches the empty field the watcher starts from.
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.setTextColor(0xFFFFFFFF);
        sendButton.setBackgroundResource(R.drawable.chatpage_send_btn_normal);
        resetLayout();
    }

    /**
     * Unlike hideEmojiPicker, this uses the white variant of the emoji icon.
     */
    public void hideSmileyPanel() {
        smileyLayout.setVisibility(GONE);
        emojiButton.clearColorFilter();
        emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
    }

    public void showContainer(int margin) {
        containerLayout.setVisibility(View.VISIBLE);
        // The cast assumes the container's parent in the layout is a RelativeLayout. The margin is
        // changed on the existing params object, so requestLayout is needed for the change to take
        // effect.
        LayoutParams params = (LayoutParams) containerLayout.getLayoutParams();
        params.bottomMargin = margin;
        requestLayout();
        inputView.requestFocus();
    }

    public EditText getInputView(){
        return inputView;
    }

    public int getSmileyLayoutVisibility() {
        return smileyLayout.getVisibility();
    }

    public void resetLayout() {
        // Collapses the bar: zero bottom margin, hidden panel, and through hideEmojiPicker the
        // untinted normal icon.
        LayoutParams params = (LayoutParams) containerLayout.getLayoutParams();
        params.bottomMargin = 0;
        smileyLayout.setVisibility(GONE);
        hideEmojiPicker();
        requestLayout();
    }

    public void hideEmojiPicker() {
        emojiButton.clearColorFilter();
        emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
        smileyLayout.setVisibility(View.GONE);
    }

    public void showEmojiPicker() {
        // Tints the button with the theme before setting the selected icon. hideEmojiPicker and
        // hideSmileyPanel clear this filter.
        CommonUtils.applyThemeTint(getContext(),emojiButton);

        emojiButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
        smileyLayout.setVisibility(View.VISIBLE);
    }

    public void setHintText(String inputText,boolean isReply){
        if(isReply){
            // A reply target longer than 9 characters is cut to its first 9 and ends with an
            // ellipsis; shorter ones end with a colon. For example, "abcdefghijk" becomes the
            // reply prefix plus "abcdefghi…". inputText must not be null on this branch because
            // length() is called on it.
            if(inputText.length()>9){
                inputText=inputText.substring(0,9);
                inputView.setHint("回复"+inputText+"…");
            }else {
                inputView.setHint("回复"+inputText+":");
            }
        }else {
            inputView.setHint(inputText);
        }
    }

    public void setAvatar(String avatar){
        // Null or empty hides the avatar. A non-empty URL loads through Glide but does not make
        // the avatar visible again, so after hiding it, call setAvatarVisibility to show it.
        if (!TextUtils.isEmpty(avatar)){
            Glide.with(getContext()).load(avatar).into(avatarView);
        }else{
            avatarView.setVisibility(GONE);
        }
    }

    public void setAvatarVisibility(int visibility){
        avatarView.setVisibility(visibility);
    }

    public void setEmojiData(EmojiPanelData emojiData){
        // Null data is ignored, and the panel keeps whatever it already shows.
        if(emojiData!=null){
            smileyView.setData(emojiData);
        }
    }

    public void setKeyBoardVisibility(boolean isShow){
        if(isShow){
            CommonUtils.showKeyboard(inputView);
        }else {
            // After the keyboard is hidden, the field asks for focus again so it keeps the cursor.
            CommonUtils.hideKeyboardFromContext(getContext());
            inputView.requestFocus();
        }
    }

    public void setOnEmojiBtnClickListener(OnClickListener onEmojiBtnClickListener){
        emojiButton.setOnClickListener(onEmojiBtnClickListener);
    }

    public void setOnEmojiChooseListener(EmojiSelectListener onEmojiChooseListener){
       smileyView.setOnEmojiChooseListener(onEmojiChooseListener);
    }

    public void setOnInputViewClickListener(OnClickListener onInputViewClickListener){
        inputView.setOnClickListener(onInputViewClickListener);
    }

    public void setOnSmileyChooseListener(EmojiSelectListener onSmileyChooseListener){
        smileyView.setOnItemChooseListener(onSmileyChooseListener);
    }

    public void setSendBtnClickListener(OnClickListener sendBtnClickListener){
        sendButton.setOnClickListener(sendBtnClickListener);
    }

    public void setSendBtnClickable(boolean clickable){
        this.sendButton.setClickable(clickable);
    }
    public void setSmileyLayoutVisibility(int visibility){
        smileyLayout.setVisibility(visibility);
    }
}
