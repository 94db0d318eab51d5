/*
 * Reads bytes on demand from either a raw resource id or a file path given to setSource, and
 * returns them after a 255-byte header that carries the source's name; type tag 3 marks this kind
 * of data.
 */
package app.io;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class RawResourceData extends RawData
{
	public RawResourceData()
	{
		super(3, null);
	}

	public byte[] getData()
	{
		byte[] data = null;
		// Returns null until setSource has supplied Resources, or once those Resources have been
		// garbage collected.
		if(this.resourcesRef != null && this.resourcesRef.get() != null && this.source != null)
		{
			InputStream in = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if(this.source instanceof Integer)
			{
				in = this.resourcesRef.get().openRawResource((Integer)this.source);
			}
			else
			{
				try
				{
					in = new FileInputStream((String)this.source);
				}
				catch(Exception e)
				{
				}
			}

			if(in != null)
			{
				int length;
				String str;
				byte[] buffer = new byte[10240];
				// The header text is the resource id in decimal for an Integer source, or the path
				// itself for a String source.
				str = (this.source instanceof Integer)? String.valueOf((int)((Integer)this.source)): (String)this.source;
				try
				{
					// fixed-size header holding the source name, followed by the content
					byte[] buf = str.getBytes();
					for(int i = 0; i < buf.length; i++)
					{
						buffer[i] = buf[i];
					}
					// The header spans 255 bytes: a shorter name is padded with the fresh buffer's
					// zero bytes, and a longer one is cut off.
					out.write(buffer, 0, 255);

					length = 0;
					do
					{
						length = in.read(buffer);
						out.write(buffer, 0, length);
					}
					while(length > 0);
				}
				catch(Exception e)
				{
				}

				data = out.toByteArray();
				try
				{
					in.close();
				}
				catch(Exception e)
				{
				}

				try
				{
					out.close();
				}
				catch(Exception e)
				{
				}
			}
		}

		return data;
	}

	public void setSource(Resources resources, Object source)
	{
		this.resourcesRef = new WeakReference<Resources>(resources);
		this.source = source;
	}

	private WeakReference<Resources> resourcesRef;
	private Object source = -1;
}
