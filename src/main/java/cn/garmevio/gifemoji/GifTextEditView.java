/*
 * Builds, in code, a full-page text editor for a GIF caption: a top bar with back and save, a
 * single-line input with a clear button, and a list of suggested texts under a label and loading
 * spinner. The constructor creates the callbacks first, then initViews builds the views and ends
 * by starting TextLoader, whose callbacks fill the items list that TextAdapter displays. Picking a
 * suggestion copies it into the input; save hands the typed text to the TextInputCallback and back
 * reports a cancel. release drops listeners, data and views, after which setText does nothing.
 */
package cn.garmevio.gifemoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.share2.TextInputCallback;
import model.TextItem;
import app.evtaren.util.BitmapTintUtils;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

public class GifTextEditView extends LinearLayout implements View.OnClickListener {

    private FrameLayout topBar;
    private PressedButton backButton;
    private TextView saveButton;
    private EditText editText;
    private FrameLayout inputContainer;
    private ImageView clearButton;
    private ProgressBar loadingBar;
    private TextView recommendText;
    private RecyclerView recyclerView;
    /**
     * Same list object that onStart takes from the loader and passes to the adapter, so inserting
     * into it changes what the list shows on the next notify.
     */
    private ArrayList<TextItem> items;
    private TextInputCallback listener;
    private TextLoader loader;
    private TextAdapter adapter;
    private TextLoader.LoadCallback loaderCallback;
    private Toast toast;
    /**
     * Kept in a field so release can drop it; it is how the watcher shows the length-limit toast.
     */
    private FileUtils2.LimitCallback pickerCallback;
    private FileUtils2.LengthLimitWatcher textWatcher;


    public GifTextEditView(Context context) {
        super(context);

        // showNumberTip builds the toast on first use, then it is shown; the same toast is reused
        // on later overflows.
        pickerCallback = new FileUtils2.LimitCallback() {
            @Override
            public void onLimitExceeded() {
                showNumberTip();
                toast.show();
            }
        };
        // The two limits and the callback go to the watcher; this override keeps the clear button
        // in step with the text, showing it for any non-empty text and hiding it once the field is
        // emptied.
        textWatcher = new FileUtils2.LengthLimitWatcher(16, 24, pickerCallback) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    if(clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        };

        // Created before loader and the views exist; it is handed to the loader only in
        // initAdapter, after every view it touches has been built.
        loaderCallback = new TextLoader.LoadCallback() {
            @Override
            public void onStart() {
                recommendText.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(VISIBLE);
                // Adopts the loader's result list as items and shows it at once, hiding the label
                // and showing the spinner until animateLoading swaps them back.
                items = loader.getResult();
                adapter.setItems(items);
            }

            @Override
            public void onLoaded(ArrayList result) {
                if(result == null) {
                    return;
                }
                // Walking backward and inserting each at index 0 keeps the result's order, ahead
                // of the existing items: result [a, b, c] with items [x] gives [c, x], then [b, c,
                // x], then [a, b, c, x]. Entries that are not Strings are skipped.
                for(int i = result.size() - 1; i >= 0; i--){

                    TextItem item = new TextItem();
                    Object object = result.get(i);
                    if(object instanceof String)
                    {
                        item.text = (String) object;
                        item.custom = false;
                        items.add(0, item);
                    }
                }
                animateLoading();
                adapter.setItems(items);
            }

            @Override
            public void onLoadFinish() {
                animateLoading();
            }
        };

        // Must run before initViews, whose sizes all come from ScreenUtils.scale and its status
        // bar values.
        ScreenUtils.init(context);

        setBackgroundColor(0xfff5f5f5);
        setOrientation(LinearLayout.VERTICAL);

        // Created after the callbacks and before initViews, because initViews ends in initAdapter,
        // which calls loader.load.
        loader = new TextLoader();

        initViews();

    }

    //影藏键盘
    private void hideSoftInput()
    {
        InputMethodManager imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    private void initAdapter()
    {
        adapter = new TextAdapter();
        // A tapped suggestion replaces the input, focuses it and puts the cursor after the last
        // character; the clear button is shown directly as well.
        adapter.setListener(new TextAdapter.OnTextSelectListener() {
            @Override
            public void onSelect(String text) {
                if(text != null) {
                    editText.setText(text);
                    editText.requestFocus();
                    editText.setCursorVisible(true);
                    CharSequence charSequence = editText.getText();
                    editText.setSelection(charSequence.length());
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, because onStart immediately pushes
        // the loader's list into it.
        loader.load(getContext(), loaderCallback);
    }

    private void showNumberTip() {

        // The toast is built and styled once and then cached; later calls just return, leaving the
        // caller to show it.
        if(toast == null) {
            toast = Toast.makeText(getContext(), R.string.gif_text_number_tip, Toast.LENGTH_SHORT);
            LinearLayout toastView = (LinearLayout) toast.getView();
            if (toastView != null) {
                //toast背景
                toastView.setBackgroundDrawable(null);
                //toast中的文本
                TextView textView = (TextView) toastView.findViewById(android.R.id.message);

                if (textView instanceof TextView) {
                    TextView tv = textView;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setTextColor(0xffffffff);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.gif_edit_toast_bk);
                    // 204 of 255 leaves the bubble at about 80% opacity.
                    tv.getBackground().setAlpha(204);
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ScreenUtils.scale(80);
                    // LayoutParams here resolves to LinearLayout.LayoutParams because this class
                    // extends LinearLayout.
                    tv.setLayoutParams(new LayoutParams(width, height));

                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

    }

    private void initViews()
    {
        //顶栏
        topBar = new FrameLayout(getContext());
        topBar.setBackgroundColor(Color.WHITE);
        if(ScreenUtils.translucentStatusBar) {topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);}
        // With a translucent status bar the bar grows by the status bar height and the matching
        // top padding keeps its buttons below it: with a 60 px status bar it is scale(80) + 60 px
        // tall and its content starts 60 px down.
        int height = ScreenUtils.scale(80) + (ScreenUtils.translucentStatusBar?(ScreenUtils.statusBarHeight):(0));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);

        // Children are added in their on-screen order: top bar, input row, label and spinner
        // container, then the list, which takes the remaining height.
        addView(topBar, params);

        //返回按钮
        backButton = new PressedButton(getContext());
        backButton.setButtonImage(R.drawable.framework_back_btn, R.drawable.framework_back_btn, BitmapTintUtils.getDefaultColor(), 0.5f);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        backButton.setOnClickListener(this);
        topBar.addView(backButton, buttonParams);

        //保存按钮
        saveButton = new TextView(getContext());
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tvParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        tvParams.rightMargin = ScreenUtils.scale(28);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        saveButton.setTextColor(BitmapTintUtils.getDefaultColor());
        saveButton.setText(R.string.gif_edit_save);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setOnClickListener(this);
        topBar.addView(saveButton, tvParams);
        //标题
        TextView title = new TextView(getContext());
        tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setText(R.string.gif_edit_title);
        title.setTextColor(0xff333333);
        topBar.addView(title, tvParams);

        //输入框布局
        inputContainer = new FrameLayout(getContext());
        inputContainer.setBackgroundColor(Color.WHITE);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
        params.topMargin = ScreenUtils.scale(30);
        addView(inputContainer, params);

        //输入框
        editText = new EditText(getContext());
        editText.setOnClickListener(this);
        editText.setPadding(ScreenUtils.scale(1),0,ScreenUtils.scale(10),0);
        // A null background removes the default underline.
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setHintTextColor(0xffc3c3c3);
        editText.setTextColor(0xff333333);
        editText.setHint(R.string.gif_edittext_hint);
        editText.clearFocus();
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Attaching the watcher here means any later setText, including a picked suggestion, also
        // updates the clear button.
        editText.addTextChangedListener(textWatcher);
        tintCursor(editText, BitmapTintUtils.getDefaultColor());
        tvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvParams.leftMargin = ScreenUtils.scale(30);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        inputContainer.addView(editText, tvParams);

        //清空按钮
        clearButton = new ImageView(getContext());
        clearButton.setImageResource(R.drawable.beauty_login_delete_logo);
        // Hidden until the watcher sees text.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(this);
        tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        tvParams.rightMargin = ScreenUtils.scale(10);
        inputContainer.addView(clearButton, tvParams);

        // The label and spinner overlap in this FrameLayout; animateLoading fades one in while
        // sliding the other out.
        FrameLayout container = new FrameLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, params);
        //推荐文字
        recommendText = new TextView(getContext());
        recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        recommendText.setTextColor(0xffacacac);
        recommendText.setText(R.string.gif_recommend);
        tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(ScreenUtils.scale(30),ScreenUtils.scale(36),0,ScreenUtils.scale(18));
        container.addView(recommendText, tvParams);

        loadingBar = new ProgressBar(getContext());
        loadingBar.setVisibility(GONE);
        // The spinner is scale(48) tall, the same distance animateLoading slides it upward.
        tvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(48));
        tvParams.gravity = Gravity.CENTER;
        container.addView(loadingBar, tvParams);

        //推荐文字列表
        recyclerView = new RecyclerView(getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any change of scroll state, such as the start of a drag, hides the keyboard.
                hideSoftInput();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager)layoutManager).setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);

        // Last, because the adapter and the loader callbacks reference recyclerView,
        // recommendText, loadingBar and clearButton.
        initAdapter();
    }

    /**
     * Tints the text cursor by reading the TextView's cursor drawable resource through reflection
     * and filling both slots of its Editor's cursor drawable array with copies filtered to the
     * color. Above API 28 it returns at once, and any failure is swallowed, so the default cursor
     * simply stays.
     */
    private void tintCursor(EditText editText, int color) {
        if(Build.VERSION.SDK_INT > 28) {
            return;
        }
        try {
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Class<?> clazz = editor.getClass();
            Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    //动画显示推荐布局和消失loading布局
    private void animateLoading() {

        // Slides the spinner up by its own scale(48) height while fading it out and fading the
        // label in, all together over 300 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(loadingBar, "translationY", -ScreenUtils.scale(48));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(recommendText, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(loadingBar, "alpha", 1.0F, 0.0F);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The label was made INVISIBLE in onStart, so it must be visible again for the
                // fade-in to show.
                recommendText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE only after the animation ends, so the slide and fade stay visible.
                loadingBar.setVisibility(GONE);
            }
        });

        set.setDuration(300);
        set.start();

    }

    /**
     * Drops listeners, callbacks and list data and detaches the views; afterwards clearButton,
     * editText, recyclerView and adapter are null, so the view can no longer be used.
     */
    public void release()
    {
        listener = null;
        pickerCallback = null;
        textWatcher.release();
        textWatcher = null;
        clearButton.setOnClickListener(null);
        adapter.setListener(null);
        saveButton.setOnClickListener(null);
        editText.setOnClickListener(null);
        backButton.setOnClickListener(null);
        if(items != null) {
            // Clearing also empties the list the adapter holds, since setItems stored this same
            // reference.
            items.clear();
            items = null;
        }
        editText.clearFocus();
        inputContainer.removeView(editText);
        loader.release();
        loaderCallback = null;
        loader = null;
        recyclerView.clearOnScrollListeners();
        recyclerView.setAdapter(null);
        adapter.release();
        FrameLayout rootView = null;
        TextView textView = null;
        // Removes the shared touch listener from each row's text view that is still a child of the
        // list.
        for(int i = 0;i < recyclerView.getChildCount();i ++)
        {
            View v = recyclerView.getChildAt(i);
            if(v != null && v instanceof FrameLayout)
            {
                rootView = (FrameLayout) v;
                textView = rootView.findViewById(R.id.edit_page_list_text);
                textView.setOnTouchListener(null);
            }
        }
        removeAllViews();
        clearButton = null;
        recommendText = null;
        editText = null;
        recyclerView = null;
        adapter = null;
    }

    public void setListener(TextInputCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the four views this class registered itself on.
        if(v == clearButton) {
            editText.setText("");
            clearButton.setVisibility(GONE);
        }else if(v == editText) {
            editText.requestFocus();
            editText.setCursorVisible(true);
        }else if(v == saveButton) {
            // For both save and back the event is logged before the page end, and the keyboard is
            // hidden even when no listener is set.
            StatAgent.onEventResId(getContext(), R.string.拍照_表情包预览页_主页面_文字编辑_确定);
            StatAgent.onPageEndResId(getContext(), R.string.拍照_表情包预览页_主页面);
            hideSoftInput();
            if(listener != null) {
                String text = editText.getText().toString();
                listener.onTextInputDone(text);
            }
        }else if(v == backButton) {
            StatAgent.onEventResId(getContext(), R.string.拍照_表情包预览页_主页面_文字编辑_返回);
            StatAgent.onPageEndResId(getContext(), R.string.拍照_表情包预览页_主页面);
            hideSoftInput();
            if(listener != null) {
                listener.onTextInputCancel();
            }
        }
    }

    public void showSoftInput()
    {
        // Goes through onClick so it gets the same focus and cursor handling as a real tap.
        editText.performClick();
        InputMethodManager inputManager =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even where the system would not show it implicitly.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Loads existing text into the input with the cursor at the end; a null text, or a call after
     * release, is ignored.
     */
    public void setText(String text) {
        if(text != null && editText != null) {
            // The add-text placeholder string counts as no text, so the field shows its hint
            // instead.
            if(text.equals(getResources().getString(R.string.gif_edit_add_text_tip))) {
                text = "";
            }
            editText.setText(text);
            editText.requestFocus();
            editText.setCursorVisible(true);
            CharSequence charSequence = editText.getText();
            editText.setSelection(charSequence.length());
        }
    }
}
