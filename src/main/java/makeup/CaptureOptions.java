package makeup;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.util.ArrayList;

import cn.garmevio.resource.FilterRes;

/**
 * What one render of a photo applies: the faces, beauty, shape, colour filter, crop, blur and
 * exposure passes and their strengths. A pass is off unless enabled; the effects stay on.
 */
public class CaptureOptions {
    public ArrayList<IFace> faces;
    public ArrayList<IFace> faceData;

    public boolean effectEnabled = true;
    public boolean beautyEnabled;
    public IBeautyData beautyData;
    public boolean shapeEnabled;
    public IShapeData shapeData;
    public boolean shapeFlag;

    public boolean filterEnabled;
    public FilterRes filterRes;
    public boolean useFilterTable;
    public int useFilterRes;
    public int filterMode;

    public boolean colorEnabled;
    public IColorFilterRes colorRes;
    public int colorIndex = -1;
    public int colorAlpha = -1;

    public boolean cropEnabled;
    public boolean blurEnabled;
    public boolean exposureEnabled;
    public float exposure;

    public float levelX;
    public float levelY;
    public boolean levelXEnabled;
    public boolean levelYEnabled;
}
