/*
 * Holds string keys, each prefixed with this class's full name; the private constructor blocks
 * instances.
 */
package com.cyvotia.app807195;

public final class UiExtra {

    public static final String URL = "com.cyvotia.app807195.UiExtra.URL";
    public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES =
            "com.cyvotia.app807195.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";

    private UiExtra() {}
}
