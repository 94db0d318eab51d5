/*
 * Keeps per-face makeup settings as parallel arrays indexed by face, held in one shared instance.
 * create or obtain builds that instance for a given face count, and allocateArrays fills every
 * slot with defaults. copy makes a separate instance with its own arrays and maps. applyMakeup
 * uses FaceState.selectedFace to pick the face slot, and stores a makeup item's alpha into one
 * field of that face's BrushParams, chosen by the item's type.
 */
package app.makeup2;

import android.util.SparseIntArray;

import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;

import java.util.ArrayList;

public class MakeupState {
    /**
     * keys[i] selects which entry of valueMaps[i] getMappedValue returns; every key starts at 102.
     */
    public int[] keys;
    public SparseIntArray[] valueMaps;

    public String[] typeNames;

    /**
     * One BrushParams per face; applyMakeup stores each makeup type's alpha in a different field
     * of it.
     */
    public BrushParams[] overlays;

    /**
     * Per-face alpha values, 0 at first except lipAlpha and foundationAlpha, which start at 30.
     */
    public int[] blushAlpha;
    public int[] lashDownAlpha;
    public int[] linerUpAlpha;
    public int[] linerDownAlpha;
    public int[] cheekAlpha;
    public int[] lipAlpha;
    public int[] foundationAlpha;

    /**
     * Per-face strength, starting at 100.
     */
    public int[] strength;

    /** The nose and teeth pages' level per face, 30 at first. */
    public int[] shrinkNoseLevels;
    public int[] whiteTeethLevels;

    /**
     * Makeup items per face; copy gives each instance its own lists, but both lists hold the same
     * item objects.
     */
    public ArrayList<MakeupRes.MakeupData>[] makeupData;

    private static MakeupState instance;

    /**
     * The face count the arrays were sized for. It is -1 until setCount runs, and copy carries it
     * over.
     */
    public int count = -1;

    private MakeupState() {

    }

    public synchronized static void clearInstance() {
        instance = null;
    }

    public synchronized static MakeupState getInstance() {
        // Returns null until create or obtain has run, and again after clearInstance.
        return instance;
    }

    public synchronized static MakeupState obtain(int size) {
        // Creates an instance only when none exists; an existing one is returned as it is, even if
        // size differs from its count.
        if (instance == null) {
            instance = MakeupState.create(size);
        }
        return getInstance();
    }

    public synchronized static MakeupState create(int size) {
        // Always replaces the shared instance with a new one sized for size, so all earlier
        // settings are lost.
        clearInstance();
        instance = new MakeupState();
        instance.setCount(size);
        return instance;
    }

    public MakeupState copy() {
        // The result is not made the shared instance. When keys is null, only count is copied and
        // every array stays null. Otherwise every array is rebuilt at keys.length;
        // shrinkNoseLevels and whiteTeethLevels are cloned whole, so all source arrays must be
        // non-null.
        MakeupState s = new MakeupState();

        s.count = count;
        if(keys!=null){
            int size = keys.length;
            s.keys = new int[size];
            s.valueMaps = new SparseIntArray[size];

            s.blushAlpha = new int[size];
            s.lashDownAlpha = new int[size];
            s.linerUpAlpha = new int[size];
            s.linerDownAlpha = new int[size];
            s.lipAlpha = new int[size];
            s.foundationAlpha = new int[size];
            s.cheekAlpha = new int[size];

            s.makeupData = new ArrayList[size];

            s.overlays = new BrushParams[size];

            s.strength = new int[size];
            s.shrinkNoseLevels = shrinkNoseLevels.clone();
            s.whiteTeethLevels = whiteTeethLevels.clone();

            s.typeNames = new String[size];

            for(int i = 0; i < s.keys.length; i++){
                s.keys[i] = keys[i];

                s.valueMaps[i] = new SparseIntArray();
                SparseIntArray map = valueMaps[i];
                int len = map.size();
                // keyAt walks the map in ascending key order, so append adds the entries to the
                // new map in that same order.
                for(int j = 0; j < len; j++){
                    int key = map.keyAt(j);
                    s.valueMaps[i].append(key, map.get(key));
                }

                s.blushAlpha[i] = blushAlpha[i];
                s.lashDownAlpha[i] = lashDownAlpha[i];
                s.linerUpAlpha[i] = linerUpAlpha[i];
                s.linerDownAlpha[i] = linerDownAlpha[i];
                s.lipAlpha[i] = lipAlpha[i];
                s.foundationAlpha[i] = foundationAlpha[i];
                s.cheekAlpha[i] = cheekAlpha[i];

                s.makeupData[i] = new ArrayList<>();
                // addAll copies references, so both instances share the same MakeupData objects.
                s.makeupData[i].addAll(makeupData[i]);

                // Each overlay is duplicated through BrushParams.copy, so overlays[i] must be
                // non-null in the source.
                s.overlays[i] = overlays[i].copy();

                s.strength[i] = strength[i];

                s.typeNames[i] = typeNames[i];
            }
        }

        return s;
    }


    public int getMappedValue(int faceIndex) {
        // Returns the value stored under the face's current key, or 0 when valueMaps[faceIndex]
        // has no entry for it.
        return valueMaps[faceIndex].get(keys[faceIndex], 0);
    }

    protected void setCount(int size) {
        count = size;
        allocateArrays();
    }

    protected void allocateArrays(){
        // With a count of zero or less nothing is allocated and the fields keep their earlier
        // values, which are null on a new instance.
        if(count > 0){
            keys = new int[count];
            valueMaps = new SparseIntArray[count];

            blushAlpha = new int[count];
            lashDownAlpha = new int[count];
            linerUpAlpha = new int[count];
            linerDownAlpha = new int[count];
            cheekAlpha = new int[count];
            lipAlpha = new int[count];
            foundationAlpha = new int[count];

            makeupData = new ArrayList[count];

            overlays = new BrushParams[count];

            strength = new int[count];
            shrinkNoseLevels = new int[count];
            whiteTeethLevels = new int[count];

            typeNames = new String[count];

            for(int i = 0; i < count; i++){
                keys[i] = 102;
                if(valueMaps[i] == null){
                    valueMaps[i] = new SparseIntArray();
                }else{
                    valueMaps[i].clear();
                }

                blushAlpha[i] = 0;
                lashDownAlpha[i] = 0;
                linerUpAlpha[i] = 0;
                linerDownAlpha[i] = 0;
                cheekAlpha[i] = 0;
                lipAlpha[i] = 30;
                foundationAlpha[i] = 30;

                if(makeupData[i] == null){
                    makeupData[i] = new ArrayList<MakeupRes.MakeupData>();
                }else{
                    makeupData[i].clear();
                }

                if(overlays[i] == null){
                    overlays[i] = new BrushParams();
                }else{
                    overlays[i].resetDefaults();
                }

                strength[i] = 100;
                shrinkNoseLevels[i] = 30;
                whiteTeethLevels[i] = 30;
            }
        }
    }

    public void applyMakeup(MakeupRes.MakeupData data) {
        // FaceState.selectedFace must be a valid face index. With -1, which FaceState sets when
        // there are zero or several faces, any branch that matches throws
        // ArrayIndexOutOfBoundsException. The type checks are separate ifs, each storing
        // m_defAlpha, or the lip alpha found below, into one BrushParams field.
        int type = data.m_makeupType;
        int value = data.m_defAlpha;

        if(type == MakeupType.KOHL_L.GetValue()){
            overlays[FaceState.selectedFace].brightness = value;
        }

        if(type == MakeupType.EYELINER_DOWN_L.GetValue()){
            overlays[FaceState.selectedFace].smooth = value;
        }
        if(type == MakeupType.EYELINER_UP_L.GetValue()){
            overlays[FaceState.selectedFace].blur = value;
        }

        if(type == MakeupType.EYE_L.GetValue()){
            overlays[FaceState.selectedFace].saturation = value;
        }
        if(type == MakeupType.EYELASH_DOWN_L.GetValue()){
            overlays[FaceState.selectedFace].sharpness = value;
        }
        if(type == MakeupType.EYELASH_UP_L.GetValue()){
            overlays[FaceState.selectedFace].contrast = value;
        }
        if(type == MakeupType.EYEBROW_L.GetValue()){
            overlays[FaceState.selectedFace].hue = value;
        }

        if(type == MakeupType.LIP.GetValue()){
            // value becomes alphas[0] of each LipEffect visited, so alphas must not be empty. The
            // loop stops at the first LipEffect whose type matches the face's typeNames entry.
            // With no match, value ends as the last LipEffect's alpha, and with no LipEffect at
            // all it stays m_defAlpha.
            Object[] resources = data.m_res;
            if(resources != null && resources.length > 0){
                // 取与当前唇妆类型匹配的资源的透明度，找到即停止
                lipLoop:
                for(Object t : resources){
                    if(t == null || !(t instanceof MakeupRes.LipEffect)){
                        continue;
                    }
                    MakeupRes.LipEffect gelRes = (MakeupRes.LipEffect) t;
                    value = gelRes.alphas[0];
                    // Matching needs typeNames and an in-range selectedFace; otherwise no break
                    // happens and every LipEffect is visited.
                    if(typeNames!=null && FaceState.selectedFace >= 0 && FaceState.selectedFace < typeNames.length){
                        String _typeName = typeNames[FaceState.selectedFace];
                        if(_typeName != null){
                            // Example: resources hold a LipEffect of type 0 with alpha 40, then
                            // one of type 1 with alpha 60. The name "雾面" passes the first and
                            // stops on the second, giving 60. An unlisted name stops on the first,
                            // giving 40. A null name visits both and gives 60.
                            switch (_typeName){
                                case "咬唇":
                                   if(gelRes.type == 2){
                                       break lipLoop;
                                   }
                                   break;
                                case "细闪":
                                    if(gelRes.type == 3){
                                        break lipLoop;
                                    }
                                    break;
                                case "雾面":
                                    if(gelRes.type == 1){
                                        break lipLoop;
                                    }
                                    break;
                                default:
                                    if(gelRes.type == 0){
                                        break lipLoop;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            overlays[FaceState.selectedFace].softness = value;
        }

        // Both cheek types write the same opacity field.
        if(type == MakeupType.CHEEK_L.GetValue()
                || type == MakeupType.CHEEK_SHAPE.GetValue()
                ){
            overlays[FaceState.selectedFace].opacity = value;
        }

        if(type == MakeupType.FOUNDATION.GetValue()){
            overlays[FaceState.selectedFace].threshold = value;
        }

    }
}
