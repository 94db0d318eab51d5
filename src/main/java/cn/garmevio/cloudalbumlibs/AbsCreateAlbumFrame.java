/*
 * Builds the screen for naming a new cloud album or renaming one: a title bar with a Next button,
 * a single-line name field with a clear button, a hint, and a tappable list of preset names.
 * initViews puts these together in order by calling the create methods, and each of those also
 * stores its view in a shared field. The name field's watcher then keeps the clear button and the
 * Next button in step with whether any text is present. Tapping a preset or going over the length
 * limit is reported through DelegateCallback, and the Route decides whether the field starts
 * filled with the existing album's name.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.evtaren.model.TemplateInfo;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import cn.garmevio.cloudalbumlibs.view.TitleBar;

/**
 * Preset names are read once, during initViews, so they must be set before it runs. The delegate
 * is read when each event happens, so it can be set at any time.
 */
public class AbsCreateAlbumFrame extends BaseCreateAlbumFrame {

    /**
     * 快捷方式中的各个相册名称
     */
    private List<String> shortcutNames = new ArrayList<>();

    /**
     * Same object as the inherited contentView, cast so children can be stacked vertically.
     */
    protected LinearLayout contentLayout;

    /**
     * list about shortcutNames
     */
    protected LinearLayout menuContainer;

    /**
     * 用来修改和填写相册名
     */
    protected EditText inputField;

    /**
     * 输入框右边的×
     */
    protected ImageView clearButton;

    /**
     * Null until set; every call site checks for null, so events are dropped when no delegate is
     * set.
     */
    public DelegateCallback delegate;
    /**
     * 用于快速填写
     */
    protected TextView shortcutHint;
    /**
     * White row holding the name field on the left and the clear button on the right, overlapping
     * in one FrameLayout.
     */
    protected FrameLayout inputContainer;

    /**
     * Created on the first over-limit input and reused after that; release cancels and clears it,
     * so the next over-limit input builds a new one and notifies the delegate again.
     */
    private Toast limitToast;

    /**
     *所有的路由图
     */
    protected Route route;

    /**
     * Only set by the three-argument constructor; EDIT_ALBUM needs it because createInputContainer
     * reads its name.
     */
    private TemplateInfo album;

    public AbsCreateAlbumFrame(Context context, Route route) {
        super(context);
        this.route = route;

    }

    public AbsCreateAlbumFrame(Context context, Route route, TemplateInfo album) {
        super(context);
        this.route = route;
        this.album = album;
    }

    /**
     * Call when the frame is going away: it hides the soft keyboard and cancels any toast still
     * showing.
     */
    protected void release() {
        hideKeyboard();
        if (limitToast != null) {
            limitToast.cancel();
            limitToast = null;
        }
    }


    /**
     * Order matters: the title bar is made before the name field, whose watcher toggles the title
     * bar's right button, and the name field is made before the preset menu, whose click handlers
     * write into it. Ends by calling onViewsCreated for subclass extras.
     */
    public void initViews(Context context) {
        titleBar = createTitleBar();

        LinearLayout.LayoutParams title_bar_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.scale(90));
        addView(titleBar, title_bar_params);

        contentView = new LinearLayout(context);
        LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentView, content_params);

        // contentView was just created as a LinearLayout, so this cast holds.
        contentLayout = (LinearLayout) contentView;
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        inputContainer = createInputContainer();
        LinearLayout.LayoutParams input_container_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.scale(88));
        input_container_params.topMargin = ScreenUtils.scale(40);
        inputContainer.setBackgroundColor(Color.WHITE);
        contentLayout.addView(inputContainer, input_container_params);

        shortcutHint = createShortcutHint();
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = ScreenUtils.scale(30);
        hintParams.topMargin = ScreenUtils.scale(90);
        contentLayout.addView(shortcutHint, hintParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.scale(20);
        menuContainer = createShortcutMenu();
        contentLayout.addView(menuContainer, params);


        onViewsCreated();
    }

    @Override
    protected String getUserId() {
        return null;
    }

    @Override
    protected String getAccessToken() {
        return null;
    }

    /**
     * Asks the input method service, with no flags, to hide the keyboard for the window this view
     * is attached to.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);

    }

    /**
     * Outside EDIT_ALBUM the field starts empty, so Next starts disabled at 0.2 alpha; in
     * EDIT_ALBUM the field is prefilled, so Next stays enabled. The name field's watcher flips
     * these same two settings as the text changes.
     */
    protected TitleBar createTitleBar() {
        titleBar = new TitleBar(getContext());
        titleBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        int color = getResources().getColor(R.color.beauty_vesion4_theme_color);
        titleBar.setRightText(getResources().getString(R.string.cloud_album_next), color, 17);

        if (route != Route.EDIT_ALBUM) {
            int textColor = Color.parseColor("#E6000000");
            titleBar.setTitleText(getResources().getString(R.string.cloud_album_create_album), textColor, 18);
            titleBar.getRightTextBtn().setEnabled(false);
            titleBar.getRightTextBtn().setAlpha(0.2f);
        } else if (route == Route.EDIT_ALBUM) {
            int textColor = Color.parseColor("#E6000000");
            titleBar.setTitleText(getResources().getString(R.string.cloud_album_edit_album), textColor, 18);
        }
        titleBar.setUpLeftImageBtn(R.drawable.evtaren_navitation_icon_bg);
        return titleBar;
    }

    /**
     * Builds one row per preset name, in list order; with an empty list the container stays empty
     * but is still added to the layout.
     */
    protected LinearLayout createShortcutMenu() {
        menuContainer = new LinearLayout(getContext());
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        for (String name : shortcutNames) {
            // indexOf finds the first match, so if the last name also occurs earlier, no row is
            // marked last and no bottom divider is drawn; for example, with [A, B, A] the third
            // row gets indexOf(A) = 0.
            boolean isLast = shortcutNames.indexOf(name) == shortcutNames.size() - 1;
            final CommonMenuItem item = new CommonMenuItem(getContext(), isLast);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row's label into the field and moves the cursor to the end; this
                    // change runs the length watcher just as typing would, which enables Next.
                    inputField.setText(item.getLabel());
                    inputField.setSelection(inputField.length());
                    if (delegate != null) {
                        delegate.onShortcutSelected();
                    }

                }
            });
            item.setLabel(name);
            menuContainer.addView(item, params);
        }
        return menuContainer;
    }

    /**
     * Hook run once at the end of initViews, when every view field is already set; empty here.
     */
    protected void onViewsCreated() {
    }

    protected TextView createShortcutHint() {
        shortcutHint = new TextView(getContext());
        shortcutHint.setText(getResources().getString(R.string.cloud_album_create_album_shortcut));
        shortcutHint.setTextColor(Color.parseColor("#acacac"));
        shortcutHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        return shortcutHint;
    }

    /**
     * The container itself is not focusable, so focus goes to the field, which requests it when it
     * is created.
     */
    protected FrameLayout createInputContainer() {
        inputContainer = new FrameLayout(getContext());
        inputContainer.setFocusable(false);
        inputContainer.setFocusableInTouchMode(false);
        inputContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Enter key presses are consumed so no line break can be typed into the one-line name.
        inputField = new EditText(getContext()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        inputField.setHint(getContext().getResources().getString(R.string.cloud_album_create_album_hint));
        inputField.setMaxLines(1);
        inputField.setHintTextColor(Color.parseColor("#c3c3c3"));
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // The prefill happens before the watcher is attached, so no watcher callback runs while
        // clearButton does not yet exist, and the clear button stays hidden until the first edit.
        // With EDIT_ALBUM, album must be non-null or this throws.
        if (route == Route.EDIT_ALBUM) {
            inputField.setText(album.getName());
            inputField.setSelection(inputField.length());
        }

        inputField.setPadding(ScreenUtils.scale(30), 0, 0, 0);
        // Has an effect only up to API 28; see setCursorColor.
        setCursorColor(inputField, getResources().getColor(R.color.beauty_vesion4_theme_color));
        // Removes the default field background so only the white container shows.
        inputField.setBackgroundDrawable(null);
        inputContainer.addView(inputField, params);
        // Both limit numbers are passed straight to FileUtils2.LengthLimitWatcher, which calls
        // onLimitExceeded when the input goes over its limit.
        inputField.addTextChangedListener(new FileUtils2.LengthLimitWatcher(16, 32, new FileUtils2.LimitCallback() {
            @Override
            public void onLimitExceeded() {
                // The delegate is told only when the toast is first built, not on every over-limit
                // input, while the toast itself is shown each time.
                if (limitToast == null) {
                    limitToast = Toast.makeText(getContext(), getResources().getString(R.string.cloud_album_exceed_character), Toast.LENGTH_SHORT);
                    if (delegate != null) {
                        delegate.onLimitReached();
                    }
                }
                limitToast.show();
            }
        }) {
            @Override
            public void afterTextChanged(Editable s) {
                // The parent's limit handling runs before the visibility checks below.
                super.afterTextChanged(s);
                String str = s.toString();
                // Any text at all, even a single space, shows the clear button and enables Next;
                // an empty field hides the button and dims Next back to 0.2.
                if (str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    // Guards against a title bar that has no right button.
                    if (titleBar.getRightTextBtn() != null) {
                        titleBar.getRightTextBtn().setEnabled(true);
                        titleBar.getRightTextBtn().setAlpha(1f);
                    }
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    if (titleBar.getRightTextBtn() != null) {
                        titleBar.getRightTextBtn().setEnabled(false);
                        titleBar.getRightTextBtn().setAlpha(0.2f);
                    }
                }

            }
        });
        clearButton = new ImageView(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        clearButton.setImageResource(R.drawable.evtaren_delete_bg);
        // Starts hidden; the watcher shows it once the field has text.
        clearButton.setVisibility(View.INVISIBLE);
        inputContainer.addView(clearButton, params2);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which also disables Next.
                inputField.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        return inputContainer;
    }


    /**
     * With the defaults in this class both values come out null; subclasses override getUserId and
     * getAccessToken to supply real ones.
     */
    protected void loadCredentials() {
        userId = getUserId();
        accessToken = getAccessToken();
    }

    /**
     * Tints the cursor drawable through reflection; only applied up to API 28.
     */
    protected void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT > 28) {
            return;
        }
        // Any failure, such as getDeclaredField not finding a field, is swallowed and the cursor
        // keeps its default look.
        try {
            Field cursorDrawableResField;
            // Reads the cursor drawable resource id from TextView, then the Editor object, then
            // replaces the Editor's cursor drawable array with two tinted copies of that resource.
            cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableResField.setAccessible(true);
            int cursorDrawableRes = cursorDrawableResField.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Class<?> editorClass = editor.getClass();
            Field cursorField = editorClass.getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), cursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), cursorDrawableRes);
            // SRC_IN keeps the drawable's shape and replaces its pixels with the given color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            cursorField.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Can be set before or after initViews, since the listeners read this field only when events
     * happen.
     */
    public void setAbsCreateAlbumFrameDelegate(DelegateCallback callback) {
        this.delegate = callback;
    }

    /**
     * 设置快速输入相册名称list
     */
    public void setShortCutAlbumNameList(List<String> list) {
        // Keeps the caller's list itself rather than a copy; it must not be null, because
        // createShortcutMenu iterates over it.
        this.shortcutNames = list;
    }

    /**
     * One preset row: a top divider, a label, and a bottom divider only on the last row, so
     * stacked rows show one line between each pair and a closing line at the end.
     */
    private static class CommonMenuItem extends LinearLayout {

        private TextView topDivider;

        private TextView labelView;

        private TextView bottomDivider;

        public CommonMenuItem(Context context, boolean isLast) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            initViews(context, isLast);
        }

        /**
         * Builds no children, so labelView stays null and getLabel or setLabel would throw on an
         * item made this way.
         */
        public CommonMenuItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void initViews(Context context, boolean isLast) {
            topDivider = new TextView(context);
            topDivider.setBackgroundColor(Color.parseColor("#e2e2e2"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.scale(1));

            addView(topDivider, dividerParams);

            labelView = new TextView(context);
            LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.scale(86));

            labelView.setGravity(Gravity.CENTER_VERTICAL);
            labelView.setPadding(ScreenUtils.scale(30), 0, 0, 0);
            addView(labelView, labelViewParams);

            if (isLast) {
                bottomDivider = new TextView(context);
                bottomDivider.setBackgroundColor(Color.parseColor("#e2e2e2"));
                LinearLayout.LayoutParams dividerBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        ScreenUtils.scale(1));

                addView(bottomDivider, dividerBottomParams);
            }
        }


        public String getLabel() {
            return labelView.getText().toString();
        }

        /**
         * Null text is ignored and the previous label is kept.
         */
        public void setLabel(CharSequence text) {
            if (text != null) {
                labelView.setText(text);
            }
        }

    }

    /**
     * onShortcutSelected fires after a preset row fills the field; onLimitReached fires when the
     * over-limit toast is first created.
     */
    public interface DelegateCallback {

        void onShortcutSelected();

        void onLimitReached();
    }

}
