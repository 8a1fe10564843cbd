package com.cyvotia.app807195.event;

/**
 * Separate hooks for the immediate result, the UI-thread result and failure, each with a result code.
 */
public interface ICallback<T> extends IMessageCallback {
	public void onCompleteImmediate(T obj, Integer resultCode);
	public void onCompleteUI(T obj, Integer resultCode);
	public void onError(Exception e, Integer resultCode);
}
