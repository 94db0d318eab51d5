package ixrora;

/**
 * ENCODER is the encoder passed back. Calls arrive from both caller and worker threads. onFlushed
 * follows each written sample and each track flush.
 */
public interface EncoderCallback<ENCODER> {
	/**
	 * 
	 * 准备完成
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 */
	void onPrepared(ENCODER encoder);

	/**
	 * 
	 * 开始编码
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 * 
	 */
	void onStarted(ENCODER encoder);

	/**
	 * 
	 * 完成所有编码任务
	 * 
	 */
	void onReleased(ENCODER encoder);

	/**
	 * 
	 * 暂停编码
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 * 
	 */

	void onPaused(ENCODER encoder);

	/**
	 * 
	 * 继续编码
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 * 
	 */
	void onResumed(ENCODER encoder);

	/**
	 * 
	 * 停止编码
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 * 
	 */
	void onStopped(ENCODER enocder);

	/**
	 * 
	 * 发生错误
	 * 
	 * @param encoder
	 *            当前的编码器对象
	 * 
	 * @param msg
	 *            错误消息
	 * 
	 */
	void onError(ENCODER enocder, String msg);

	/**
	 * 
	 * 已刷新
	 * 
	 */
	void onFlushed();
}
