/*
 * Callback that reports bytes written against the total size, plus a direction flag, as a transfer
 * proceeds.
 */
package com.app.model.net;

/**
 * 上传进度
 */
public interface HttpProgress {
	void onProgress(int bytesWritten, int totalSize, boolean dataOrientation);
}
