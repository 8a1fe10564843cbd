package com.cyvotia.app807195.event;

/**
 * Separate hooks for the immediate result, the UI-thread result and failure, each with a customId.
 */
public interface ICallback<T> extends IMessageCallback {
	public void onCompleteImmediate(T obj, Integer customId);
	public void onCompleteUI(T obj, Integer customId);
	public void onError(Exception e, Integer customId);
}
