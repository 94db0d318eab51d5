/*
 * Builds the patch prompt panels. create picks a content view by type, configures it, and returns
 * it paired with the outer view that holds it. Types 1, 3 and 4 use a PatchTipsView framed in a
 * white rounded FrameLayout of differing heights. Type 2 uses a PatchConfirmView that is its own
 * container, and any other type yields null. Each content view passes button taps to the
 * OnPatchActionListener as onLeftAction or onRightAction, with the type and a button index.
 * PatchTipsView needs setType before refreshLayout, because its texts and layout are chosen from
 * the stored type.
 */
package app.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.DrawableUtils;
import app.util3.ScreenUtils;

public class PatchViewFactory {
    /**
     * The inner PatchTipsView or PatchConfirmView that owns the buttons; it is the same object as
     * containerView for type 2.
     */
    public View contentView;
    /**
     * The outermost view built for the panel; for types 1, 3 and 4 it is a FrameLayout wrapping
     * contentView.
     */
    public View containerView;

    /**
     * Forwards to setBitmapBackground, so the bitmap is applied only when the context, view and
     * bitmap are all present and the bitmap is not recycled.
     */
    static void applyBitmapBackground(Context context, View view, Bitmap bitmap) {
        setBitmapBackground(context, view, bitmap);
    }

    /**
     * Returns null for any type other than 1 to 4, so callers must check the result before reading
     * its fields.
     */
    public static PatchViewFactory create(Context context, int type, OnPatchActionListener listener) {
        PatchViewFactory view = null;
        switch (type){
            // Type 1 puts the tips content in a white box with corner radius scaleAdaptive(32);
            // the box is 570 by 408 in the scale units and centred in its FrameLayout.
            case 1:
                PatchTipsView tipsView = new PatchTipsView(context);
                // setType must come before refreshLayout; with the default type 0,
                // updateLayoutByType matches no case and the views keep their initViews defaults.
                tipsView.setType(type);
                tipsView.setListener(listener);
                PatchTipsView.refreshLayout(tipsView);
                ViewGroup containerView = new FrameLayout(context);
                applyBackground(context, containerView, createRoundRect(ScreenScale.scaleAdaptive(32), Color.WHITE));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenScale.scaleBy720(570), ScreenScale.scaleAdaptive(408));
                layoutParams.gravity = Gravity.CENTER;
                containerView.addView(tipsView, layoutParams);

                view = new PatchViewFactory();
                view.contentView = tipsView;
                view.containerView = containerView;
                break;
            // Type 2's confirm view paints its own white background, so it serves as both content
            // and container, with no frame or rounded corners.
            case 2:
                PatchConfirmView confirmView = new PatchConfirmView(context);
                confirmView.setType(type);
                confirmView.setListener(listener);
                view = new PatchViewFactory();
                view.contentView = confirmView;
                view.containerView = confirmView;
                break;
            // Type 3 uses the same frame as type 1 but 581 tall, leaving room for the image, which
            // stays visible in this type.
            case 3:
                PatchTipsView tipsView2 = new PatchTipsView(context);
                tipsView2.setType(type);
                tipsView2.setListener(listener);
                PatchTipsView.refreshLayout(tipsView2);
                ViewGroup containerView2 = new FrameLayout(context);
                applyBackground(context, containerView2, createRoundRect(ScreenScale.scaleAdaptive(32), Color.WHITE));
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ScreenScale.scaleBy720(570), ScreenScale.scaleAdaptive(581));
                layoutParams2.gravity = Gravity.CENTER;
                containerView2.addView(tipsView2, layoutParams2);

                view = new PatchViewFactory();
                view.contentView = tipsView2;
                view.containerView = containerView2;
                break;
            // Type 4 uses the same frame at 340 tall, for a layout with only the title and one
            // button.
            case 4:
                PatchTipsView permissionView = new PatchTipsView(context);
                permissionView.setType(type);
                permissionView.setListener(listener);
                PatchTipsView.refreshLayout(permissionView);
                ViewGroup permissionContainer = new FrameLayout(context);
                applyBackground(context, permissionContainer, createRoundRect(ScreenScale.scaleAdaptive(32), Color.WHITE));
                FrameLayout.LayoutParams permissionParams = new FrameLayout.LayoutParams(ScreenScale.scaleBy720(570), ScreenScale.scaleAdaptive(340));
                permissionParams.gravity = Gravity.CENTER;
                permissionContainer.addView(permissionView, permissionParams);

                view = new PatchViewFactory();
                view.contentView = permissionView;
                view.containerView = permissionContainer;
                break;
        }
        return view;
    }

    /**
     * Builds a filled, anti-aliased rounded rectangle. RoundRectShape reads the eight floats as x
     * and y radii for the four corners, so setting all of them to radius gives equal round
     * corners; a null inner rectangle means no hollow centre.
     */
    private static final ShapeDrawable createRoundRect(int radius, int color){
        float[] rectArr = new float[8];
        rectArr[0] = radius;
        rectArr[1] = radius;
        rectArr[2] = radius;
        rectArr[3] = radius;
        rectArr[4] = radius;
        rectArr[5] = radius;
        rectArr[6] = radius;
        rectArr[7] = radius;
        RoundRectShape rr = new RoundRectShape(rectArr, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setDither(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Wraps the bitmap with the context's resources so the drawable uses the display density; a
     * recycled bitmap is skipped because drawing it would throw.
     */
    private static void setBitmapBackground(Context context, View view, Bitmap bitmap){
        if(context != null && view != null && bitmap != null && !bitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            view.setBackground(drawable);
        }
    }

    /**
     * Does nothing if any argument is null, leaving the view's current background in place.
     */
    public static void applyBackground(Context context, View view, Drawable drawable){
        if(context != null && view != null && drawable != null){
            view.setBackground(drawable);
        }

    }

    /**
     * Button callbacks from both content views. The method name does not follow the button side,
     * so the meaning comes from the type and index, as traced in each onClick.
     */
    public interface OnPatchActionListener{
        void onLeftAction(View view, int type, int index);
        void onRightAction(View view, int type, int index);
    }

    /**
     * Vertical panel body with an image, a title, content and optional sub-content, followed by a
     * row of two buttons. The type chooses texts, margins and which parts show. Clicks update
     * canQuitPatch and rotate before notifying the listener.
     */
    public static class PatchTipsView extends LinearLayout implements View.OnClickListener {
        protected TextView titleView;
        protected TextView contentView;
        protected TextView subContentView;
        protected LinearLayout buttonRow;
        protected Button leftButton;
        protected Button rightButton;
        protected ImageView imageView;
        /**
         * Set by setType and zero until then; a zero type falls into the default branches of
         * onClick.
         */
        private int type;

        public PatchTipsView(Context context) {
            super(context);

            initViews();
        }

        /**
         * Changes the views made by initViews, so it must run after construction and after
         * setType. Each case only touches what it lists, so calling it twice with different types
         * keeps settings from both.
         */
        private void updateLayoutByType(){
            switch (type){
                case 1:
                    // The casts below hold because initViews added every child with
                    // LinearLayout.LayoutParams. Margins are edited in place, so requestLayout is
                    // needed for them to take effect. Type 1 is the only layout that shows
                    // subContentView.
                    titleView.setText(R.string.camerapage_patch_view_tips_type_0_title);
                    ((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin = ScreenScale.scaleAdaptive(44);
                    titleView.requestLayout();

                    ((LinearLayout.LayoutParams)contentView.getLayoutParams()).topMargin = ScreenScale.scaleAdaptive(17);
                    contentView.requestLayout();

                    LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams)subContentView.getLayoutParams();
                    subParams.topMargin = ScreenScale.scaleAdaptive(26);
                    subParams.bottomMargin = ScreenScale.scaleAdaptive(12);
                    subContentView.requestLayout();
                    subContentView.setVisibility(VISIBLE);

                    contentView.setText(R.string.camerapage_patch_view_tips_type_0_content);
                    subContentView.setText(R.string.camerapage_patch_view_tips_type_0_content2);
                    imageView.setVisibility(GONE);

                    leftButton.setText(R.string.camerapage_patch_view_tips_type_0_btn_left);
                    rightButton.setText(R.string.camerapage_patch_view_tips_type_0_btn_right);
                    break;
                // Type 2 changes only text sizes, colour and strings; the margins keep their
                // initViews values and the sub-content stays hidden.
                case 2:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    contentView.setTextColor(0xCC000000);
                    titleView.setText(R.string.camerapage_patch_view_tips_type_1_title);
                    imageView.setVisibility(GONE);

                    contentView.setText(R.string.camerapage_patch_view_tips_type_1_content);
                    leftButton.setText(R.string.camerapage_patch_view_tips_type_1_btn_left);
                    rightButton.setText(R.string.camerapage_patch_view_tips_type_1_btn_right);
                    break;

                // Type 3 leaves the image visible and shrinks the title and content text, with
                // small top margins below the image.
                case 3:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    ((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin = ScreenScale.scaleAdaptive(15);
                    titleView.requestLayout();

                    ((LinearLayout.LayoutParams)contentView.getLayoutParams()).topMargin = ScreenScale.scaleAdaptive(8);
                    contentView.requestLayout();
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    contentView.setTextColor(0xCC000000);
                    titleView.setText(R.string.camerapage_patch_view_tips_type_2_title);

                    contentView.setText(R.string.camerapage_patch_view_tips_type_2_content);
                    leftButton.setText(R.string.camerapage_patch_view_tips_type_2_btn_left);
                    rightButton.setText(R.string.camerapage_patch_view_tips_type_2_btn_right);
                    break;
                // Type 4 keeps only the title and the right button. Gravity on the title's params
                // centres it within the vertical parent.
                case 4:
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    titleParams.gravity = Gravity.CENTER;
                    titleParams.topMargin = ScreenScale.scaleAdaptive(83);
                    titleView.requestLayout();
                    // Undoes the fake bold set in initViews.
                    titleView.getPaint().setFakeBoldText(false);

                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    titleView.setText(R.string.camerapage_patch_view_tips_type_3_title);
                    imageView.setVisibility(GONE);
                    contentView.setVisibility(GONE);

                    leftButton.setVisibility(GONE);

                    // LayoutParams here resolves to LinearLayout.LayoutParams, inherited by this
                    // class. Replacing buttonRow's params raises its top margin from 20 to 83
                    // scaled units.
                    LayoutParams buttonRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    buttonRowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    buttonRowParams.topMargin = ScreenScale.scaleAdaptive(83);
                    buttonRowParams.bottomMargin = ScreenScale.scaleAdaptive(40);
                    buttonRow.setLayoutParams(buttonRowParams);

                    // The single remaining button is widened from 220 to 420; its width goes
                    // through ScreenUtils.scale rather than ScreenScale, unlike the other sizes.
                    LayoutParams params = new LayoutParams(ScreenUtils.scale(420), ScreenScale.scaleAdaptive(84));
                    params.setMargins(ScreenScale.scaleBy720(15), 0, ScreenScale.scaleBy720(15), 0);

                    // Replaces the tinted bitmap background from initViews with a rounded drawable
                    // of radius 60, coloured by BitmapTintUtils.getColorOrDefault.
                    rightButton.setBackgroundDrawable(DrawableUtils.createCornerRoundedDrawable(true, true, true, true, BitmapTintUtils.getColorOrDefault(0xFFE75887), 60));
                    rightButton.setLayoutParams(params);
                    rightButton.setText(R.string.close);

                    break;
            }
        }

        /**
         * Static hook used by create to run the private updateLayoutByType after setType.
         */
        static void refreshLayout(PatchTipsView tipsView){
            tipsView.updateLayoutByType();
        }

        /**
         * Runs from the constructor, so every child exists before any setter is called. Children
         * are added as image, title, content, sub-content and button row, which is their
         * top-to-bottom order in this vertical layout.
         */
        private void initViews() {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);

            // The image slot is 218 by 326 and stays visible unless a type hides it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(218), ScreenScale.scaleAdaptive(326));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ScreenScale.scaleAdaptive(20);
            imageView = new ImageView(getContext());
            addView(imageView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(0xff333333);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(titleView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentView = new TextView(getContext());
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            contentView.setTextColor(0xff333333);
            addView(contentView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subContentView = new TextView(getContext());
            subContentView.setGravity(Gravity.CENTER_HORIZONTAL);
            subContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            subContentView.setTextColor(0xff333333);
            // Hidden by default; only type 1 shows it.
            subContentView.setVisibility(GONE);
            addView(subContentView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.topMargin = ScreenScale.scaleAdaptive(20);
            params.bottomMargin = ScreenScale.scaleAdaptive(40);
            buttonRow = new LinearLayout(getContext());
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.CENTER);
            addView(buttonRow, params);

            params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(220), ScreenScale.scaleAdaptive(78));
            params.setMargins(ScreenScale.scaleBy720(20), 0, ScreenScale.scaleBy720(20), 0);
            params.gravity = Gravity.CENTER;
            leftButton = new Button(getContext());
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The background goes through applyBitmapBackground, which skips it when the tinted
            // bitmap is null or recycled.
            applyBitmapBackground(getContext(), leftButton, BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_page_patch_btn_bg)));
            leftButton.setGravity(Gravity.CENTER);
            leftButton.setTextColor(Color.WHITE);
            // Both buttons send clicks to this view's onClick, which tells them apart by identity.
            leftButton.setOnClickListener(this);
            buttonRow.addView(leftButton, params);

            params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(220), ScreenScale.scaleAdaptive(78));
            params.setMargins(ScreenScale.scaleBy720(20), 0, ScreenScale.scaleBy720(20), 0);
            params.gravity = Gravity.CENTER;
            rightButton = new Button(getContext());
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            applyBitmapBackground(getContext(), rightButton, BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_page_patch_btn_bg)));
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setOnClickListener(this);
            buttonRow.addView(rightButton, params);
        }

        /**
         * Starts true. Each click sets it false, and only three branches set it back to true: the
         * left button in types 1 and 3, and the right button in type 4.
         */
        private boolean canQuitPatch = true;
        private OnPatchActionListener listener;
        /**
         * Image rotation in degrees. Only onClick changes it, starting from 0 and wrapping modulo
         * 360, so it is always 0, 90, 180 or 270.
         */
        private int rotate;

        public boolean isCanQuit() {
            return canQuitPatch;
        }

        public int getRotate() {
            return rotate;
        }

        @Override
        public void onClick(View v) {
            // Cleared first, so any branch that does not restore it reports false through
            // isCanQuit.
            canQuitPatch = false;
            if(v == leftButton){
                // In type 1 the left button sends onRightAction with index 0, not onLeftAction.
                if(type == 1){
                    canQuitPatch = true;
                    if (listener != null)
                        listener.onRightAction(this, type, 0);
                }else if(type == 3){
                    // rotate the preview picture in 90 degree steps
                    rotate = (rotate + 90) % 360;
                    // Example: three taps take rotate from 0 to 90, 180 and 270, and a fourth
                    // wraps back to 0; the listener is not told of a rotation.
                    this.imageView.setRotation(rotate);
                    canQuitPatch = true;
                }else{
                    // Any type other than 1 and 3 sends onLeftAction with index 0.
                    if(listener != null)
                        listener.onLeftAction(this, type, 0);
                }
            }else if(v == rightButton){

                // Type 4 sends two callbacks in order: onRightAction with index 0, then
                // onLeftAction with index 1.
                if(type == 4){
                    canQuitPatch = true;
                    if(listener != null) {
                        listener.onRightAction(this, type, 0);
                        listener.onLeftAction(this, type, 1);
                    }
                }else if(type == 3){
                    // Types other than 4 send onLeftAction with index 1 and leave canQuitPatch
                    // false.
                    if(listener != null)
                        listener.onLeftAction(this, type, 1);
                }else{
                    if(listener != null)
                        listener.onLeftAction(this, type, 1);
                }
            }
        }

        /**
         * Lets the caller override the value that onClick last set.
         */
        public void setCanQuitPatch(boolean canQuitPatch) {
            this.canQuitPatch = canQuitPatch;
        }

        public void setListener(OnPatchActionListener listener) {
            this.listener = listener;
        }

        /**
         * Ignores a null or recycled bitmap and keeps the current image. Any rotation set by
         * onClick still applies to the new picture, because rotation belongs to imageView.
         */
        public void setPicture(Bitmap bitmap){
            if(bitmap == null || bitmap.isRecycled()){
                return;
            }
            if(imageView!=null) {
                BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                imageView.setImageDrawable(drawable);
            }
        }


        /**
         * Only stores the type. refreshLayout must be called afterwards for the layout to change,
         * while onClick reads the new value at once.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Fixed two-button confirm panel on a white background. Its texts always come from the type 1
     * strings, whatever type is set, and both buttons report through onLeftAction, told apart by
     * index.
     */
    public static class PatchConfirmView extends LinearLayout implements View.OnClickListener {
        private TextView titleView;
        private TextView contentView;
        private LinearLayout buttonRow;
        private Button leftButton;
        private Button rightButton;

        public PatchConfirmView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);
            // Clickable, so taps on the panel's blank area are consumed here.
            setClickable(true);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(0xff000000);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            params.topMargin = ScreenScale.scaleAdaptive(64);
            addView(titleView, params);

            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentView = new TextView(getContext());
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            contentView.setTextColor(0xcc000000);
            params.topMargin = ScreenScale.scaleAdaptive(8);
            addView(contentView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ScreenScale.scaleAdaptive(40);
            buttonRow = new LinearLayout(getContext());
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.CENTER);
            addView(buttonRow, params);

            // These buttons are 240 wide with margins of 30, against 220 and 20 in the tips view.
            params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(240), ScreenScale.scaleAdaptive(78));
            params.setMargins(ScreenScale.scaleBy720(30), 0, ScreenScale.scaleBy720(30), 0);
            leftButton = new Button(getContext());
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            leftButton.setGravity(Gravity.CENTER);
            leftButton.setTextColor(Color.WHITE);
            leftButton.setOnClickListener(this);
            leftButton.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_page_patch_btn_bg))));
            buttonRow.addView(leftButton, params);

            params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(240), ScreenScale.scaleAdaptive(78));
            params.setMargins(ScreenScale.scaleBy720(30), 0, ScreenScale.scaleBy720(30), 0);
            rightButton = new Button(getContext());
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setOnClickListener(this);
            rightButton.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_page_patch_btn_bg))));
            buttonRow.addView(rightButton, params);

            // Texts are set once here, and setType never changes them.
            titleView.setText(R.string.camerapage_patch_view_tips_type_1_title);
            contentView.setText(R.string.camerapage_patch_view_tips_type_1_content);
            leftButton.setText(R.string.camerapage_patch_view_tips_type_1_btn_left);
            rightButton.setText(R.string.camerapage_patch_view_tips_type_1_btn_right);
        }


        /**
         * Defaults to 2, the type create passes; it is only echoed back to the listener.
         */
        private int type = 2;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The right button reports index 0 and the left button index 1, the reverse of
            // PatchTipsView's default branches.
            if(v == rightButton){
                if(listener != null)
                    listener.onLeftAction(this, type, 0);
            }else if(v == leftButton){
                if(listener != null)
                    listener.onLeftAction(this, type, 1);
            }
        }

        /**
         * Public, so it can also be set without setListener; while it is null, clicks are ignored.
         */
        public OnPatchActionListener listener;

        public void setListener(OnPatchActionListener listener) {
            this.listener = listener;
        }
    }


}
