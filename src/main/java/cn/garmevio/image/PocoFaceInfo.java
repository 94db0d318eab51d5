package cn.garmevio.image;

/**
 * One face found in an image: the face rectangle points, the makeup feature points and the landmarks, each as
 * x,y pairs normalised to 0..1 of the image size (FaceState and FaceBeautifier read them so).
 */
public class PocoFaceInfo
{
	protected int m_pointsCount;
	protected float[] m_faceRect;
	protected float[] m_makeUpFeatures;
	protected float[] m_points;

	public PocoFaceInfo()
	{
	}

	public PocoFaceInfo(PocoFaceInfo info)
	{
		if(info != null)
		{
			m_pointsCount = info.m_pointsCount;
			if(info.m_faceRect != null) m_faceRect = info.m_faceRect.clone();
			if(info.m_makeUpFeatures != null) m_makeUpFeatures = info.m_makeUpFeatures.clone();
			if(info.m_points != null) m_points = info.m_points.clone();
		}
	}

	public int getPointsCount()
	{
		return m_pointsCount;
	}

	public void setPointsCount(int count)
	{
		m_pointsCount = count;
	}

	public float[] getFaceRect()
	{
		return m_faceRect;
	}

	public void setFaceRect(float[] rect)
	{
		m_faceRect = rect;
	}

	public float[] getMakeUpFeatures()
	{
		return m_makeUpFeatures;
	}

	public void setMakeUpFeatures(float[] features)
	{
		m_makeUpFeatures = features;
	}

	/** The tracker's landmarks (106 x,y pairs), as fractions of the image size. */
	public float[] getPoints()
	{
		return m_points;
	}

	public void setPoints(float[] points)
	{
		m_points = points;
	}
}
