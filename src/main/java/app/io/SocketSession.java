package app.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One client of SocketServer. The client opens with the 4-byte MAGIC; after it, each side sends
 * frames of RawData: type (int), length (int), then the bytes. feed reads the client's frames
 * and hands them to the listener until the client stops; sendResponse writes the queued frames until
 * the session closes.
 */
public class SocketSession
{
	public static final int MAGIC = 0x52415744; // "RAWD"

	public interface DataListener
	{
		public void onData(RawData data);
	}

	private static final RawData END = new RawData(-1, null);

	private final LinkedBlockingQueue<RawData> outQueue = new LinkedBlockingQueue<RawData>();
	private volatile boolean closed;
	private DataListener listener;

	public void setDataListener(DataListener listener)
	{
		this.listener = listener;
	}

	/** Queues data for the client. */
	public void send(RawData data)
	{
		if(!closed && data != null)
		{
			outQueue.offer(data);
		}
	}

	public void reset()
	{
		outQueue.clear();
		closed = false;
	}

	public boolean handshake(InputStream in) throws Exception
	{
		return new DataInputStream(in).readInt() == MAGIC;
	}

	public void feed(InputStream in) throws Exception
	{
		DataInputStream din = new DataInputStream(in);
		try
		{
			while(!closed)
			{
				int type = din.readInt();
				int length = din.readInt();
				if(length < 0)
				{
					throw new IOException("Negative frame length: " + length);
				}
				byte[] data = readData(din, length);
				DataListener l = listener;
				if(l != null)
				{
					l.onData(new RawData(type, data));
				}
			}
		}
		finally
		{
			// the client is gone: let sendResponse end so the server closes the socket
			close();
		}
	}

	private static byte[] readData(DataInputStream din, int length) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while(remaining > 0)
		{
			int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
			if(n < 0)
			{
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	public void sendResponse(OutputStream out) throws Exception
	{
		DataOutputStream dout = new DataOutputStream(out);
		while(true)
		{
			RawData item = outQueue.take();
			if(item == END)
			{
				break;
			}
			byte[] data = item.getData();
			if(data == null)
			{
				data = new byte[0];
			}
			dout.writeInt(item.getType());
			dout.writeInt(data.length);
			dout.write(data);
			dout.flush();
		}
	}

	public void close()
	{
		closed = true;
		outQueue.clear();
		outQueue.offer(END);
	}
}
