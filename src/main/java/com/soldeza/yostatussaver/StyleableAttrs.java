package com.soldeza.yostatussaver;

public final class StyleableAttrs {
    // DrgLayout's attrs: index 0 is its top offset, index 1 its peek height
    public static final int[] app = R.styleable.app;
}
