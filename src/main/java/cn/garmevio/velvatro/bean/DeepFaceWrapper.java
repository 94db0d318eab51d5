/*
 * Wraps a generic BaseResource together with per-item layout values. Most getters and setters pass
 * through to DeepFaceRes fields only when the resource is actually a DeepFaceRes. Width, height,
 * the frame and model indices, the frame count and the three has flags are stored in the wrapper
 * itself. The resource is looked up on every access, so calling setResource changes what all
 * pass-through methods see from then on.
 */
package cn.garmevio.velvatro.bean;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DeepFaceRes;
import cn.garmevio.resource.BaseResource;

public class DeepFaceWrapper
{

    /**
     * Width and height are plain stored values. Nothing here derives them from the resource or
     * checks them against it.
     */
    private int width;
    private int height;

    /**
     * This may be any BaseResource. Only a DeepFaceRes gives the pass-through accessors something
     * to return.
     */
    private BaseResource resource;

    /**
     * Returns the resource's frame rectangle. If the resource is missing or not a DeepFaceRes, it
     * returns null.
     */
    public float[] getFrameRect()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_frameRect;
        }
        return null;
    }

    /**
     * When there is no DeepFaceRes, the value is dropped with no error, and a later getFrameRect
     * returns null.
     */
    public void setFrameRect(float[] frameRect)
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            deepFaceRes.m_frameRect = frameRect;
        }
    }

    public Object getMaskRes()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_maskRes;
        }
        return null;
    }

    public void setMaskRes(Object maskRes)
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            deepFaceRes.m_maskRes = maskRes;
        }
    }

    public float[] getMaskFaces()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_maskFaces;
        }
        return null;
    }


    public void setMaskFaces(float[] maskFaces)
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            deepFaceRes.m_maskFaces = maskFaces;
        }
    }

    public Object getFrameRes()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_frameRes;
        }
        return null;
    }

    public void setFrameRes(Object frameRes)
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            deepFaceRes.m_frameRes = frameRes;
        }
    }

    /**
     * This index is stored only in the wrapper and is never written to the resource.
     */
    public int getFrameIndex()
    {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex)
    {
        this.frameIndex = frameIndex;
    }

    private int frameIndex;


    public float[] getModelFaces()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_modelFaces;
        }
        return null;
    }

    public Object getModelRes()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_modelRes;
        }
        return null;
    }

    public String getAuthorName()
    {
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_authorName;
        }
        return null;
    }

    /**
     * If there is no DeepFaceRes, 0.5 is returned instead of null, so callers always get a usable
     * alpha.
     */
    public float getFeatureAlpha(){
        DeepFaceRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_featureAlpha;
        }
        return 0.5f;
    }

    /**
     * This is the single gate for every pass-through accessor. A null resource, or one of another
     * BaseResource type, gives null.
     */
    public DeepFaceRes getDeepFaceRes()
    {
        if (resource != null)
        {
            if (resource instanceof DeepFaceRes)
            {
                return ((DeepFaceRes) resource);
            }
        }
        return null;
    }


    public void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    private int frameCount;

    /**
     * Returns the modelIndex field, which setModelIndex writes.
     */
    public int getModelIndexValue()
    {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex)
    {
        this.modelIndex = modelIndex;
    }

    private int modelIndex;
    /**
     * These three flags are set only by their setters. Nothing keeps them in step with whether the
     * resource actually has a mask, frame or model.
     */
    private boolean hasMask;
    private boolean hasFrame;
    private boolean hasModel;

    public void setHasFrame(boolean hasFrame)
    {
        this.hasFrame = hasFrame;
    }

    public void setHasModel(boolean hasModel)
    {
        this.hasModel = hasModel;
    }


    /**
     * The thumbnail is read through the BaseRes type, but the same DeepFaceRes check applies. A
     * resource of another type gives null.
     */
    public Object getThumb()
    {
        BaseRes deepFaceRes = getDeepFaceRes();
        if (deepFaceRes != null)
        {
            return getDeepFaceRes().m_thumb;
        }
        return null;
    }


    public int getFrameCount()
    {
        return frameCount;
    }

    public boolean getHasMask()
    {
        return hasMask;
    }

    public boolean getHasFrame()
    {
        return hasFrame;
    }

    public boolean getHasModel()
    {
        return hasModel;
    }


    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setHasMask(boolean hasMask)
    {
        this.hasMask = hasMask;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Replacing the resource does not reset width, height, the indices, the frame count or the
     * flags.
     */
    public void setResource(BaseResource resource)
    {
        this.resource = resource;
    }

    public BaseResource getResource()
    {
        return resource;
    }


}
