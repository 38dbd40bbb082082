package com.cpiz.android.bubbleview;

public final class R {
    public static final class attr {
        public static final int bb_fillColor=0x7f010140;
        public static final int bb_fillPadding=0x7f010141;
        public static final int bb_arrowTo=0x7f010142;
        public static final int bb_arrowDirection=0x7f010143;
        public static final int bb_arrowHeight=0x7f010144;
        public static final int bb_arrowWidth=0x7f010145;
        public static final int bb_arrowPosPolicy=0x7f010146;
        public static final int bb_arrowPosDelta=0x7f010147;
        public static final int bb_cornerRadius=0x7f010148;
        public static final int bb_cornerTopLeftRadius=0x7f010149;
        public static final int bb_cornerTopRightRadius=0x7f01014a;
        public static final int bb_cornerBottomLeftRadius=0x7f01014b;
        public static final int bb_cornerBottomRightRadius=0x7f01014c;
        public static final int bb_borderWidth=0x7f01014d;
        public static final int bb_borderColor=0x7f01014e;
    }

    public static final class id {
        public static final int Down=0x7f0f009a;
        public static final int Left=0x7f0f009b;
        public static final int None=0x7f0f009c;
        public static final int Right=0x7f0f009d;
        public static final int SelfBegin=0x7f0f009f;
        public static final int SelfCenter=0x7f0f00a0;
        public static final int SelfEnd=0x7f0f00a1;
        public static final int TargetCenter=0x7f0f00a2;
        public static final int Up=0x7f0f009e;
    }

    public static final class anim {
        public static final int pop_hide_center=0x7f050069;
        public static final int pop_hide_down=0x7f05006a;
        public static final int pop_hide_left=0x7f05006b;
        public static final int pop_hide_right=0x7f05006c;
        public static final int pop_hide_up=0x7f05006d;
        public static final int pop_show_center=0x7f050072;
        public static final int pop_show_down=0x7f050073;
        public static final int pop_show_left=0x7f050074;
        public static final int pop_show_right=0x7f050075;
        public static final int pop_show_up=0x7f050076;
    }

    public static final class style {
        public static final int AnimationArrowDown=0x7f0c00a6;
        public static final int AnimationArrowLeft=0x7f0c00a7;
        public static final int AnimationArrowNone=0x7f0c00a8;
        public static final int AnimationArrowRight=0x7f0c00a9;
        public static final int AnimationArrowUp=0x7f0c00aa;
    }

    public static final class styleable {
        /**
         * Attribute ids of BubbleStyle; the BubbleStyle_* constants are offsets into this array.
         *
         * @see android.content.Context#obtainStyledAttributes(android.util.AttributeSet, int[], int, int)
         */
        public static final int[] BubbleStyle={
            0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143,
            0x7f010144, 0x7f010145, 0x7f010146, 0x7f010147,
            0x7f010148, 0x7f010149, 0x7f01014a, 0x7f01014b,
            0x7f01014c, 0x7f01014d, 0x7f01014e
        };
        public static final int BubbleStyle_bb_borderColor=14;
        public static final int BubbleStyle_bb_borderWidth=13;
        public static final int BubbleStyle_bb_cornerBottomLeftRadius=11;
        public static final int BubbleStyle_bb_cornerBottomRightRadius=12;
        public static final int BubbleStyle_bb_cornerRadius=8;
        public static final int BubbleStyle_bb_cornerTopLeftRadius=9;
        public static final int BubbleStyle_bb_cornerTopRightRadius=10;
        public static final int BubbleStyle_bb_fillColor=0;
        public static final int BubbleStyle_bb_fillPadding=1;
        public static final int BubbleStyle_bb_arrowDirection=3;
        public static final int BubbleStyle_bb_arrowHeight=4;
        public static final int BubbleStyle_bb_arrowPosDelta=7;
        public static final int BubbleStyle_bb_arrowPosPolicy=6;
        public static final int BubbleStyle_bb_arrowTo=2;
        public static final int BubbleStyle_bb_arrowWidth=5;
    }
}
