package cn.garmevio.camera3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The device key the camera's help page is opened with: the text in URL-safe Base64. */
public class StringCodec
{
	public static String encode(String text)
	{
		if(text == null)
		{
			return "";
		}
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
