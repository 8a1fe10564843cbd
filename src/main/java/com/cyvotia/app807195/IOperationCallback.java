/*
 * Reports how an operation ended: success, or failure with an integer error id.
 */
package com.cyvotia.app807195;

public interface IOperationCallback {
    void onOperationSucceeded();

    void onOperationFailed(int errorId);
}
