package com.cjj;

/**
 * Stand-in for the cjj load-more library's R: its image id is the app's own id "image", which
 * the empty page layout (empty_layout_common) declares.
 */
public final class R {
    public static final class id {
        public static final int image = com.tortavio.R.id.image;
    }
}
