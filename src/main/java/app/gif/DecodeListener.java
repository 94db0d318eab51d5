package app.gif;

public interface DecodeListener {
	/**
	 * 每解码出一帧以及解码结束时调用此方法
	 * @param success 是否成功
	 * @param totalFrame 已解码的帧数，解码结束时为 -1
	 */
	public void onDecodeFinished(boolean success, int totalFrame);
}
