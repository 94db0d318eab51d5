/*
 * Holds the result of an image verification: a log id, an error code and message, a conclusion
 * text, a numeric conclusion type, and an MD5-hit flag.
 */
package cn.garmevio.velvatro.bean;

public class ImgVerifyBean
{
	public long log_id;
	public int error_code;
	public String error_msg;
	public String conclusion;
	public int conclusionType;

	public boolean isHitMd5;

	public boolean isOk()
	{
		// Only a conclusionType of exactly 1 counts as passing. The error code and message are not
		// consulted here.
		return conclusionType == 1;
	}


    /**
     * Lists every field. The two string fields are wrapped in single quotes, and null values
     * appear as "null".
     */
    @Override
    public String
        toString()
    {
        final StringBuilder    builder;

        builder = new StringBuilder
        ();

        builder.append("ImgVerifyBean{");
        builder.append("log_id=");
        builder.append(log_id);
        builder.append(", error_code=");
        builder.append(error_code);
        builder.append(", error_msg='");
        builder.append(error_msg);
        builder.append('\'');
        builder.append(", conclusion='");
        builder.append(conclusion);
        builder.append('\'');
        builder.append(", conclusionType=");
        builder.append(conclusionType);
        builder.append(", isHitMd5=");
        builder.append(isHitMd5);
        builder.append('}');
        return builder.toString();
    }
}
