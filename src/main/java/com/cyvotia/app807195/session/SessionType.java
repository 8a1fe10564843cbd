/*
 * Session kinds; the transport sends DOWNLOAD to its download URL and OPEN to its open URL.
 */
package com.cyvotia.app807195.session;

public enum SessionType {
    DOWNLOAD,
    OPEN
}
