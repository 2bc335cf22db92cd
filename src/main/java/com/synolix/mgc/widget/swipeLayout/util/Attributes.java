package com.synolix.mgc.widget.swipeLayout.util;

/**
 * Attributes of the adapter.
 */
public class Attributes {

    /**
     * Modes an adapter can use for swiping: Single or Multiple.
     */
    public enum Mode {
        Single,
        Multiple
    }
}
