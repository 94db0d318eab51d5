package cn.garmevio.resource;

/**
 * The parts of the face a makeup item paints; GetValue is the int kept in MakeupData.m_makeupType.
 */
public enum MakeupType
{
	NONE(0), FOUNDATION(1), CHEEK_L(2), CHEEK_R(3), CHEEK_SHAPE(4), EYEBROW_L(5), EYEBROW_R(6), EYE_L(7), EYE_R(8),
	KOHL_L(9), EYELINER_UP_L(10), EYELINER_DOWN_L(11), EYELASH_UP_L(12), EYELASH_DOWN_L(13), LIP(14);

	private final int value;

	MakeupType(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return value;
	}

	/** The type of a stored value; NONE for a value no type has. */
	public static MakeupType GetType(int value)
	{
		for(MakeupType type : values())
		{
			if(type.value == value) return type;
		}
		return NONE;
	}
}
