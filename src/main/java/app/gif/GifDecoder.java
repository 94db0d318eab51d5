package app.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GifDecoder extends Thread {

	//解码后的帧格式为位图; 内存消耗大，但速度快
	public static final int TYPE_BITMAP = 0;
	//以 Jpeg 格式编码并保存帧内容; 内存消耗最小，但显示速度较慢
	public static final int TYPE_JPEG = 1;
	//以 Png 格式编码并保存帧内容; 中等平衡的效果; 支持透明
	public static final int TYPE_PNG = 2;

	@Override
	public void run() {
		if(inputStream != null){
			doDecode();
		} else if(rawData != null) {
			doDecodeFromBytesStart();
		}
	}

	public int screenWidth; // full image width
	public int screenHeight; // full image height
	private boolean hasGlobalColorTable; // global color table used
	private int globalColorTableSize; // size of global color table
	private int backgroundColorIndex; // background color index
	private int[] globalColorTable;
	private int backgroundColor;
	private int previousBackgroundColor;

	private boolean hasLocalColorTable;
	private int[] localColorTable;
	private int localColorTableSize; // size of local color table

	private int frameX; // frame x position
	private int frameY; // frame y position
	private int frameWidth; // frame width
	private int frameHeight; // frame height
	private boolean interlaced; // interlace flag

	private Bitmap currentBitmap;//经过Disposal之后绘制的位图

	private Bitmap lastBitmap; //前一帧的真实位图
	private int lastFrameX;
	private int lastFrameY; // frame y position
	private int lastFrameWidth;
	private int lastFrameHeight;

	private int lastDisposalMethod = 0;

	private int loopCount = 1;

	private int[] activeColorTable;//指向全局或局部颜色表，value = 颜色，index = 颜色索引
	private byte[] indexPixels;//每个frame的色索引数据byte[width*height]
	private int frameCount;//当前帧总数

	private GifFrame firstFrame;
	private GifFrame currentFrame = null;
	private boolean firstFrameReturned = false;

	private InputStream inputStream;
	private byte[] rawData;

	//各帧的格式
	private int frameFormat = TYPE_JPEG;

	private byte[] blockBuffer = new byte[256]; // current data block
	private int blockSize = 0; // block size

	private int disposalMethod = 0;//当前帧的Disposal方法，和lastDisposalMethod相对

	private boolean hasTransparency = false;//当前帧是否有透明
	private int transparentIndex;
	private int frameDelay = 0; // 当前帧延迟，ms

	private static final int MAX_STACK_SIZE = 4096; // max decoder pixel stack size
	private short[] prefixTable;
	private byte[] suffixTable;
	private byte[] pixelStack;

	private DecodeListener listener;



	//======================= 构造函数 ==========================================

	public GifDecoder(byte[] bytes, DecodeListener listener) {
		this.rawData = bytes;
		this.listener = listener;
	}

	public GifDecoder(InputStream in, DecodeListener listener) {
		this.rawData = null;
		this.inputStream = in;
		this.listener = listener;
	}

	//-------------------------------------------------------------------------
	//                                解码
	//-------------------------------------------------------------------------
	private boolean hasError() {
		return status != STATUS_OK;
	}

	private void resetState() {
		status = STATUS_OK;
		frameCount = 0;
		firstFrame = null;
		globalColorTable = null;
		localColorTable = null;
	}

	private int readByte() {
		int curByte = 0;
		try {
			curByte = inputStream.read();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}

	/**
	 * Reads next variable length block from input.
	 *
	 * @return number of bytes stored in "buffer"
	 */
	private int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			n = readFully(blockBuffer, blockSize);

			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}

		return n;
	}

	/**
	 * Reads into buffer until length bytes have come, the input ends or a read fails.
	 *
	 * @return number of bytes stored in buffer
	 */
	private int readFully(byte[] buffer, int length) {
		int n = 0;
		try {
			int count = 0;
			while (n < length) {
				count = inputStream.read(buffer, n, length - n);
				if (count == -1)
					break;
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	private int doDecodeFromBytesStart() {
		inputStream = new ByteArrayInputStream(rawData);
		rawData = null;
		return doDecode();
	}

	/**
	 * Reads color table as 256 RGB integer values
	 *
	 * @param ncolors int number of colors to read
	 * @return int array of size 256 (with trailing 0 if ncolors < vailid colors), null on read error
	 */
	private int[] readColorTable(int ncolors) {
		//byte[ncolors * 3]
		int nbytes = 3 * ncolors;
		byte[] tab = new byte[nbytes];
		int n = readFully(tab, nbytes);

		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
			return null;
		} else {
			int[] ct = new int[256];
			int i = 0, j = 0;
			while (i < ncolors) {
				int r = ((int) tab[j++]) & 0xff;
				int g = ((int) tab[j++]) & 0xff;
				int b = ((int) tab[j++]) & 0xff;
				ct[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
			return ct;
		}
	}

	/**
	 * Main file parser.  Reads GIF contents blocks.
	 */
	private void readContents() {
		boolean done = false;
		while (done == false && !hasError()) {
			int code = readByte();
			switch (code) {
				case 0x3b: // gif trailer
					done = true;
					break;
				case 0x21: // extensions
					code = readByte();
					switch (code) {
						case 0xf9: // graphics control extension
							readGraphicControl();
							break;

						case 0xff: // application extension
							readBlock();
							String app = "";
							for (int i = 0; i < 11; i++) {
								app += (char) blockBuffer[i];
							}
							if (app.equals("NETSCAPE2.0")) {
								readNetscapeExt();
							} else
								skipBlocks(); // don't care
							break;

						default: // uninteresting extension
							skipBlocks();
					}
					break;

				case 0x2C: // image separator
					readFrame();
					break;

				case 0x00: // ignored
					break;

				default: // 未知 block
					status = STATUS_FORMAT_ERROR;
			}
		}
	}

	/**
	 * Reads Graphics Control Extension values
	 */
	private void readGraphicControl() {
		readByte();
		int packed = readByte();
		disposalMethod = (packed & 0x1c) >> 2; // disposal method
		if (disposalMethod == 0) {
			disposalMethod = 1; // elect to keep old image if discretionary
		}
		hasTransparency = (packed & 1) != 0;
		frameDelay = readShort() * 10;
		if (frameDelay == 0) {
			frameDelay = 100; // 未指定延迟时使用默认值
		}
		transparentIndex = readByte();
		readByte(); // block terminator
	}

	/**
	 * File read status: No errors.
	 */
	public static final int STATUS_OK = 0;

	/**
	 * File read status: Error decoding file (may be partially decoded)
	 */
	public static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * File read status: Unable to open source.
	 */
	public static final int STATUS_OPEN_ERROR = 2;

	private int status;



	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		readLogicalScreen();

		if (screenWidth <= 0 || screenHeight <= 0
				|| (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null) {
				backgroundColor = globalColorTable[backgroundColorIndex];
			}
		}
	}

	private void readFrame() {
		frameX = readShort(); // (sub)image position & size
		frameY = readShort();
		frameWidth = readShort();
		frameHeight = readShort();

		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0;
		interlaced = (packed & 0x40) != 0; // 2 - interlace flag

		//3 - sort flag
		localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size
		int save = 0;
		if (hasLocalColorTable) {
			activeColorTable = localColorTable = readColorTable(localColorTableSize);
		} else {
			activeColorTable = globalColorTable; // make local desired
			if (backgroundColorIndex == transparentIndex) {
				backgroundColor = 0;
			}
		}
		if (activeColorTable == null) {
			status = STATUS_FORMAT_ERROR;
		}

		if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
		}

		if (hasError()) {
			return;
		}

		if (hasTransparency) {
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}

		decodePixels();

		skipBlocks();

		if (hasError()) {
			return;
		}

		frameCount++;

		currentBitmap = null;

		buildFrameBitmap();
		GifFrame frame = firstFrame;

		if (frame == null) {
			switch (frameFormat){
				case TYPE_BITMAP:
					firstFrame = new GifFrame(currentBitmap, frameDelay); // add first image
					break;
				case TYPE_JPEG:
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//将压缩后的图像保存在baos中
					firstFrame = new GifFrame(baos.toByteArray(), frameDelay); // add first image
					try {
						baos.close();
					} catch (Exception e) {
					}
					break;
				case TYPE_PNG:
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos2);//将压缩后的图像保存在baos中
					firstFrame = new GifFrame(baos2.toByteArray(), frameDelay); // add first image
					try {
						baos2.close();
					} catch (Exception e) {
					}
					break;
			}
			currentFrame = firstFrame;
		} else {
			while (true) {
				if (frame.next == null) {
					break;
				} else {
					frame = frame.next;
				}
			}
			//写入帧数据
			switch (frameFormat){
				case TYPE_BITMAP:
					frame.next = new GifFrame(currentBitmap, frameDelay);
					break;
				case TYPE_JPEG:
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//将压缩后的图像保存在baos中
					frame.next = new GifFrame(baos.toByteArray(), frameDelay);
					try {
						baos.close();
					} catch (Exception e) {
					}
					break;
				case TYPE_PNG:
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos2);//将压缩后的图像保存在baos中
					frame.next = new GifFrame(baos2.toByteArray(), frameDelay);
					try {
						baos2.close();
					} catch (Exception e) {
					}
					break;
			}
		}
		if (hasTransparency) {
			activeColorTable[transparentIndex] = save;
		}
		finishFrame();


		listener.onDecodeFinished(true, frameCount);

		currentBitmap = null;
	}

	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readLogicalScreen() {
		// logical screen size
		screenWidth = readShort();
		screenHeight = readShort();
		// packed fields
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1   : global color table flag
		// 2-4 : color resolution
		// 5   : gct sort flag
		globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
		backgroundColorIndex = readByte(); // background color index
		readByte(); // pixel aspect ratio
	}

	/**
	 * Reads Netscape extenstion to obtain iteration count
	 */
	private void readNetscapeExt() {
		do {
			readBlock();
			if (blockBuffer[0] == 1) {
				// loop count sub-block
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while (blockSize > 0 && !hasError());
	}

	/**
	 * Reads next 16-bit value, LSB first
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}

	private int doDecode() {
		try {
			resetState();
			if (inputStream != null) {
				readHeader();
				if (!hasError()) {
					readContents();
					if (frameCount <= 0) {
						status = STATUS_FORMAT_ERROR;
						listener.onDecodeFinished(false, -1);
					} else {
						// -1 表示已全部解码完成
						status = -1;
						listener.onDecodeFinished(true, -1);
					}
				} else {
					status = STATUS_FORMAT_ERROR;
					listener.onDecodeFinished(false, -1);
				}
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				status = STATUS_OPEN_ERROR;
				listener.onDecodeFinished(false, -1);
			}
		} catch (OutOfMemoryError e) {
			status = STATUS_OPEN_ERROR;
			listener.onDecodeFinished(false, -1);
		}
		return status;
	}

	private void finishFrame() {
		lastDisposalMethod = disposalMethod;
		lastFrameX = frameX;
		lastFrameY = frameY;
		lastFrameWidth = frameWidth;
		lastFrameHeight = frameHeight;
		lastBitmap = currentBitmap;

		previousBackgroundColor = backgroundColor;

		disposalMethod = 0;
		hasTransparency = false;
		frameDelay = 0;
		localColorTable = null;
	}

	/**
	 * Creates new frame image from current data (and previous
	 * frames as specified by their disposition codes).
	 * 生成当前帧图片
	 */
	private void buildFrameBitmap() {

		int[] dest = new int[screenWidth * screenHeight];

		if (lastDisposalMethod > 0) {
			// 3: 恢复到更早的一帧
			if (lastDisposalMethod == 3) {
				if (frameCount - 2 > 0) {
					lastBitmap = getBitmap(frameCount - 3);
				} else {
					lastBitmap = null;
				}
			}
			if (lastBitmap != null) {
				lastBitmap.getPixels(dest, 0, screenWidth, 0, 0, screenWidth, screenHeight);
				// fill in starting image contents based on last image's dispose code
				// 2: 恢复为背景色
				if (lastDisposalMethod == 2) {
					int c = 0;
					if (!hasTransparency) {
						c = previousBackgroundColor;
					}
					for (int i = 0; i < lastFrameHeight; i++) {
						int row = lastFrameY + i;
						if (row >= screenHeight) {
							break;
						}
						int rowEnd = (row + 1) * screenWidth;
						int n1 = row * screenWidth + lastFrameX;
						int n2 = n1 + lastFrameWidth;
						if (n2 > rowEnd) {
							n2 = rowEnd;
						}
						for (int k = n1; k < n2; k++) {
							dest[k] = c;
						}
					}
				}
			}
		}
		int progress = 0;
		int pass = 1;
		int interlaceType = 8;
		int interlaceCurrentLine = 0;
		int fi = frameY;
		int pixi = 0;
		for (int i = 0; i < frameHeight; i++) {
			if (interlaced) { // interlace
				if (interlaceCurrentLine >= frameHeight) { // read all the lines
					pass++;
					switch (pass) {
						case 2:
							interlaceCurrentLine = 4;
							break;
						case 3:
							interlaceCurrentLine = 2;
							interlaceType = 4;
							break;

						case 4:
							interlaceCurrentLine = 1;
							interlaceType = 2;
							break;

						default:
							break;
					}
				}
				progress = interlaceCurrentLine;
				interlaceCurrentLine += interlaceType;
			} else { // sequential
				progress = i;
			}
			fi = progress + frameY;
			if (fi < screenHeight) {
				int k = fi * screenWidth; // start of line in dest
				int dx = k + frameX; // start of row in dest
				int dlim = dx + frameWidth; // end of dest row
				if ((k + screenWidth) < dlim) {
					dlim = k + screenWidth; // past dest edge
				}
				int sx = pixi; // start of line in source
				while (dx < dlim) {
					// map color and insert in destination
					int index = ((int) indexPixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
			pixi += frameWidth;
		}
		currentBitmap = Bitmap.createBitmap(dest, screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Skips variable length blocks up to and including
	 * next zero length block.
	 */
	private void skipBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * 释放所有资源
	 */
	public void recycle() {
		GifFrame f = firstFrame;
		while (f != null) {
			f.bitmap = null;
			f.data = null;
			firstFrame = firstFrame.next;
			f = firstFrame;
		}
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		this.rawData = null;
	}

	public GifFrame getCurrentFrame(){
		return currentFrame;
	}

	public void setFrameFormat(int format) {
		frameFormat = format;
	}

	public GifFrame getFrame(int n) {
		GifFrame f = firstFrame;
		int i = 0;
		while (f != null) { // search list
			if (i == n) {
				break;
			} else {
				f = f.next;
			}
			i++;
		}
		return f;
	}

	public Bitmap getBitmap(int i){
		GifFrame gifFrame = getFrame(i);
		if(gifFrame == null){
			return null;
		}
		switch (frameFormat){
			case TYPE_BITMAP:
				return gifFrame.bitmap;
			case TYPE_JPEG:
			case TYPE_PNG:
				if(gifFrame.data == null){
					return null;
				}
				return BitmapFactory.decodeByteArray(gifFrame.data, 0, gifFrame.data.length);
		}
		return null;
	}

	public GifFrame next() {
		if (!firstFrameReturned) {
			firstFrameReturned = true;
			return firstFrame;
		}

		if (status == STATUS_OK) {
			if (currentFrame.next != null) {
				currentFrame = currentFrame.next;
			}
		} else {
			currentFrame = currentFrame.next;
			if (currentFrame == null) {
				currentFrame = firstFrame;
			}
		}
		return currentFrame;
	}

	private void decodePixels()
	{
		int npix = frameWidth * frameHeight;

		// allocate new pixel array
		if (indexPixels == null || indexPixels.length < npix) {
			indexPixels = new byte[npix];
		}
		if (prefixTable == null)
			prefixTable = new short[MAX_STACK_SIZE];
		if (suffixTable == null)
			suffixTable = new byte[MAX_STACK_SIZE];
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];
//  Initialize GIF data stream decoder
		int dataSize = readByte();
		if (dataSize < 0 || dataSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefixTable[code] = 0; // XXX ArrayIndexOutOfBoundsException
			suffixTable[code] = (byte) code;
		}
//  Decode GIF pixel stream
		int datum, first, top, pi, bi, count, bits;
		datum = bits = count = first = top = pi = bi = 0;
		for (int i = 0; i < npix; ) {
			if (top == 0) {
				if (bits < codeSize) {
//		Load bytes until there are enough bits for a code
					if (count == 0) {
//		Read a new data block
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (((int) blockBuffer[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
//		Get the next code
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
//		Interpret the code
				if ((code > available) || (code == endOfInformation)) {
					break;
				}
				if (code == clear) {
//		Reset decoder
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffixTable[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffixTable[code];
					code = prefixTable[code];
				}
				first = ((int) suffixTable[code]) & 0xff;
//		Add a new string to the string table,
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefixTable[available] = (short) oldCode;
				suffixTable[available] = (byte) first;
				available++;
				if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
//  Pop a pixel off the pixel stack.
			top--;
			indexPixels[pi++] = pixelStack[top];
			i++;
		}
		for (int i = pi; i < npix; i++) {//后面补零
			indexPixels[i] = 0;
		}
	}
}
