/*
 * Holds the face-reshaping settings as ShapeArgs entries in the inherited mData map, keyed by
 * integer shape types, together with an eye type and an enabled flag. Each feature's getter and
 * setter reads or writes the strength or radius of one fixed key through the inherited
 * getStrength/setStrength/getRadius/setRadius. initData must fill the map before those keys carry
 * values; each entry gets a strength range and a UI range. Clone, HasDiff4Data and UpdateAllDataTo
 * copy, compare or push these per-type strengths between two FaceShapeData instances.
 */
package jallatec;

import android.util.SparseArray;

import cn.garmevio.camera3.beauty.base.AbsArgs;
import cn.garmevio.camera3.beauty.base.AbsBeautyData;
import cn.garmevio.camera3.beauty.base.ShapeArgs;
import cn.garmevio.camera3.beauty.base.StrengthArea;
import cn.garmevio.camera3.beauty.base.UIArea;
import cn.garmevio.camera3.beauty.data.IShapeDataImpl;

import com.elnenor.gl.filter.data.shape.IShapeData;

/**
 * Implementing Cloneable lets the super.clone() call in Clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class FaceShapeData extends AbsBeautyData<ShapeArgs> implements Cloneable, IShapeData {

    /**
     * Defaults to OvalEyes, so isOvalEye returns true on a fresh instance until setEyeType changes
     * it.
     */
    private IShapeDataImpl.EyeType eyeType = IShapeDataImpl.EyeType.OvalEyes;
    /**
     * Off by default; nothing in this class reads it except getEnabled.
     */
    private boolean enabled = false;

    /**
     * Picks the slider range from the shape type alone, so every entry built in initData gets its
     * UI range through this one rule.
     */
    private static UIArea CreateUIArea(int type) {
        // two-way shape types get a UI range centred on zero
        if (MathUtil.isBidirectional(type)) {
            return new UIArea(type, -100, 100, 0);
        }

        // One-way types use the three-argument constructor, so no fourth value is passed, unlike
        // the two-way branch.
        return new UIArea(type, 0, 100);
    }

    @Override
    public FaceShapeData Clone() {
        FaceShapeData clone = null;
        try {
            // Object.clone copies fields shallowly, so at this point the clone holds the same
            // mData reference as this instance.
            clone = (FaceShapeData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The fallback instance starts from its own field defaults, so only the eye type and data
        // set below come from this instance.
        if (clone == null) {
            clone = new FaceShapeData();
        }

        clone.setEyeType(eyeType);
        // Replaces the shared data reference from the shallow copy with whatever cloneData()
        // returns.
        clone.setData(cloneData());

        return clone;
    }

    public IShapeDataImpl.EyeType getEyeType() {
        return eyeType;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public float getBigEye() {
        return getStrength(3);
    }

    public void setBigEye(float bigEye) {
        setStrength(3, bigEye);
    }

    @Override
    public float getSmile() {
        return getStrength(14);
    }

    public void setSmile(float smile) {
        setStrength(14, smile);
    }

    @Override
    public float getSmileRadius() {
        return getRadius(14);
    }

    public void setSmileRadius(float radius) {
        setRadius(14, radius);
    }

    @Override
    public float getThinFace() {
        return getStrength(0);
    }

    public void setThinFace(float radius) {
        setStrength(0, radius);
    }

    public void setThinFaceRadius(float radius) {
        setRadius(0, radius);
    }

    @Override
    public float getWholeFace() {
        return getStrength(37);
    }

    public void setWholeFace(float scale) {
        setStrength(37, scale);
    }

    @Override
    public float getLittleFace() {
        return getStrength(1);
    }

    public void setLittleFace(float scale) {
        setStrength(1, scale);
    }

    @Override
    public float getLowJaw() {
        return getStrength(65);
    }

    public void setLowJaw(float scale) {
        setStrength(65, scale);
    }

    @Override
    public float getBigEyeRadius() {
        return getRadius(3);
    }

    public void setBigEyeRadius(float scale) {
        setRadius(3, scale);
    }

    @Override
    public float getLittleFaceRadius() {
        return getRadius(1);
    }

    public void setLittleFaceRadius(float radius) {
        setRadius(1, radius);
    }

    @Override
    public float getLowJawRadius() {
        return getRadius(65);
    }

    @Override
    public float getForeheadOffset() {
        return 1.0F;
    }

    @Override
    public float getMaleFeatureType() {
        return -1;
    }

    @Override
    public float getMaleFeature() {
        return 0;
    }

    @Override
    public float getMaleFeatureRadius() {
        return 0;
    }

    @Override
    public float getThinFaceRadius() {
        return getRadius(0);
    }

    @Override
    public boolean isShrinkNoseTwoWay() {
        return false;
    }

    @Override
    public float getWholeFaceRadius() {
        return getRadius(37);
    }

    @Override
    public float getForehead() {
        return getStrength(7);
    }

    public void setForehead(float strength) {
        setStrength(7, strength);
    }

    @Override
    public float getForeheadRadius() {
        return getRadius(7);
    }

    public void setForeheadRadius(float forehead) {
        setRadius(7, forehead);
    }

    @Override
    public float getNoseRidge() {
        return getStrength(25);
    }

    public void setNoseRidge(float noseRidge) {
        setStrength(25, noseRidge);
    }

    @Override
    public float getNoseRidgeRadius() {
        return getRadius(25);
    }

    @Override
    public float getNoseTip() {
        return getStrength(21);
    }

    public void setNoseTip(float noseTip) {
        setStrength(21, noseTip);
    }


    @Override
    public float getNoseTipRadius() {
        return getRadius(21);
    }

    public void setNoseTipRadius(float scale) {
        setRadius(21, scale);
    }

    @Override
    public float getNoseWing() {
        return getStrength(11);
    }

    public void setNoseWing(float noseWing) {
        setStrength(11, noseWing);
    }

    @Override
    public float getNoseWingRadius() {
        return getRadius(11);
    }
    public void setNoseWingRadius(float radius) {
        setRadius(11, radius);
    }

    @Override
    public float getNoseHeight() {
        return getStrength(12);
    }

    public void setNoseHeight(float height) {
        setStrength(12, height);
    }

    public void setNoseHeightRadius(float radius) {
        setRadius(12, radius);
    }

    @Override
    public float getNoseHeightRadius() {
        return getRadius(12);
    }

    @Override
    public float getCheekBones() {
        return getStrength(8);
    }

    public void setCheekBones(float scale) {
        setStrength(8, scale);
    }

    public void setCheekBonesRadius(float radius) {
        setRadius(8, radius);
    }

    @Override
    public float getCheekBonesRadius() {
        return getRadius(8);
    }

    @Override
    public float getMouth() {
        return getStrength(6);
    }

    public void setMouth(float scale) {
        setStrength(6, scale);
    }

    @Override
    public float getMouthRadius() {
        return getRadius(6);
    }

    public void setMouthRadius(float scale) {
        setRadius(6, scale);
    }

    @Override
    public float getMouthHeight() {
        return getStrength(13);
    }

    public void setMouthHeight(float height) {
        setStrength(13, height);
    }

    public void setMouthHeightRadius(float radius) {
        setRadius(13, radius);
    }

    @Override
    public float getMouthHeightRadius() {
        return getRadius(13);
    }

    public void setCanthus(float scale) {
        setStrength(9, scale);
    }

    @Override
    public float getCanthus() {
        return getStrength(9);
    }

    @Override
    public float getCanthusRadius() {
        return getRadius(9);
    }

    public void setCanthusRadius(float scale) {
        setRadius(9, scale);
    }

    public void setEyeSpan(float scale) {
        setStrength(10, scale);
    }

    @Override
    public float getEyeSpan() {
        return getStrength(10);
    }

    public void setEyeSpanRadius(float scale) {
        setRadius(10, scale);
    }

    @Override
    public float getEyeSpanRadius() {
        return getRadius(10);
    }

    public void setChin(float scale) {
        setStrength(5, scale);
    }

    @Override
    public float getChin() {
        return getStrength(5);
    }



    @Override
    public float getChinRadius() {
        return getRadius(5);
    }
    public void setChinRadius(float scale) {
        setRadius(5, scale);
    }

    @Override
    public float getShrinkNose() {
        return getStrength(4);
    }

    public void setShrinkNose(float scale) {
        setStrength(4, scale);
    }

    @Override
    public float getShrinkNoseRadius() {
        return getRadius(4);
    }

    public void setShrinkNoseRadius(float radius) {
        setRadius(4, radius);
    }



    @Override
    public float getShaveFace() {
        return getStrength(2);
    }

    public void setShaveFace(float scale) {
        setStrength(2, scale);
    }

    @Override
    public float getShaveFaceRadius() {
        return getRadius(2);
    }

    public void setShaveFaceRadius(float radius) {
        setRadius(2, radius);
    }

    @Override
    public float getMouthThickness() {
        return getStrength(23);
    }

    public void setMouthThickness(float scale) {
        setStrength(23, scale);
    }

    @Override
    public float getMouthThicknessRadius() {
        return getRadius(23);
    }

    @Override
    public float getMouthWidth() {
        return getStrength(24);
    }

    public void setMouthWidth(float scale) {
        setStrength(24, scale);
    }

    @Override
    public float getMouthWidthRadius() {
        return getRadius(24);
    }


    /**
     * Accepts null; isOvalEye then returns false.
     */
    public void setEyeType(IShapeDataImpl.EyeType type) {
        this.eyeType = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void initData() {
        // 小脸
        ShapeArgs shape = new ShapeArgs(1);
        // Each entry follows the same pattern: strength range from the second and third arguments,
        // UI range from CreateUIArea, then a put under the entry's own type.
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 80));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        // 瘦脸
        shape = new ShapeArgs(0);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        // 削脸
        shape = new ShapeArgs(2);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 80));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        // 大眼
        shape = new ShapeArgs(3);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //缩鼻
        shape = new ShapeArgs(4);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 80));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        // 下巴
        shape = new ShapeArgs(5);
        // This StrengthArea call passes a fourth argument of 50, unlike the three-argument entries
        // above.
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //嘴巴
        shape = new ShapeArgs(6);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //额头
        shape = new ShapeArgs(7);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //颧骨
        shape = new ShapeArgs(8);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);
        //眼角
        shape = new ShapeArgs(9);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 80,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);
        //眼距
        shape = new ShapeArgs(10);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 80,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //鼻翼
        shape = new ShapeArgs(11);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 30, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);
        //鼻子高度
        shape = new ShapeArgs(12);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 80,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //嘴高度
        shape = new ShapeArgs(13);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //微笑
        shape = new ShapeArgs(14);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);


        //嘴宽度
        shape = new ShapeArgs(24);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 80,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //嘴厚度
        shape = new ShapeArgs(23);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //鼻头收缩
        shape = new ShapeArgs(21);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 20, 100,50));
        // This radius is applied before the entry is stored, so getNoseTipRadius returns 34 until
        // setNoseTipRadius changes it.
        shape.setRadius(34);
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //鼻梁
        shape = new ShapeArgs(25);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 30, 100,50));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //整体大小
        shape = new ShapeArgs(37);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

        //下颚
        shape = new ShapeArgs(65);
        shape.setStrengthArea(new StrengthArea(shape.getShapeType(), 0, 100));
        shape.setUIArea(CreateUIArea(shape.getShapeType()));
        mData.put(shape.getShapeType(), shape);

    }

    @Override
    public boolean isOvalEye() {
        return eyeType != null && eyeType.getValue() == IShapeDataImpl.EyeType.OvalEyes.getValue();
    }

    @Override
    public boolean HasDiff4Data(AbsBeautyData data) {
        if (data instanceof FaceShapeData) {
            FaceShapeData shape = (FaceShapeData) data;

            SparseArray<ShapeArgs> array = getData();
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    AbsArgs item = array.valueAt(i);
                    if (item != null) {
                        float f1 = item.getStrength();
                        // The other instance's strength is looked up by this entry's shape type,
                        // so both maps are matched key by key rather than by position.
                        float f2 = shape.getStrength(item.getShapeType());
                        // A pair counts as different only if the raw floats differ and formatFloat
                        // also gives different results, so strengths that formatFloat maps to the
                        // same value count as equal.
                        if (f1 != f2 && formatFloat(f1) != formatFloat(f2)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public AbsBeautyData UpdateAllDataTo(AbsBeautyData data) {
        if (data instanceof FaceShapeData) {
            FaceShapeData shape = (FaceShapeData) data;

            SparseArray<ShapeArgs> array = getData();
            // Both maps must be non-empty; if either has no entries, nothing is copied and data is
            // returned unchanged.
            if (shape.getData().size() > 0 && array.size() > 0) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    AbsArgs item = array.valueAt(i);
                    if (item != null) {
                        // Only strengths are copied; radius, UI range and eye type in the target
                        // stay as they were.
                        shape.setStrength(item.getShapeType(), item.getStrength());
                    }
                }
            }
        }

        // Returns the argument itself even when it is not a FaceShapeData and nothing was copied.
        return data;
    }

}
