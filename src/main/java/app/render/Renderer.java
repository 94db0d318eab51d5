/*
 * Contract for a renderer typed by its track data. It covers init and release, frame index and
 * transform setup, point mapping, frame upload, posting Runnables, redraw requests, viewport size,
 * playback and readiness.
 */
package app.render;

import java.util.ArrayList;

// 渲染器
public interface Renderer<TRACK_DATA> {
	// 初始化
	void init();
	void release();

	void setFrameIndex(int index);
	// 设置变换矩阵
	void setTransform(int srcW, int srcH, float scale);
	void transformPoints(float[] points, int offset, float[] dst);
	void reset();
	// 发送任务
	boolean postTask(Runnable runnable);
	// 请求重绘制
	void requestRender();
	// 刷新帧画面
	void uploadFrame(byte[] data, int width, int height);


	void setPlaying(boolean playing);
	void setViewportSize(int width, int height);



	void clearFrames();
	void setTracks(ArrayList<TRACK_DATA> tracks);



	boolean isReady();

	boolean isRunning();

	void setDrawType(boolean isUpDown);
}
