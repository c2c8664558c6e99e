package com.github.valrelia.svg.support;

public final class R {
    public static final class attr {
        public static final int bottomSvgAlpha = 2130837598;
        public static final int bottomSvgColor = 2130837599;
        public static final int bottomSvgHeight = 2130837600;
        public static final int bottomSvgRotation = 2130837601;
        public static final int bottomSvgWidth = 2130837602;
        public static final int leftSvgAlpha = 2130837814;
        public static final int leftSvgColor = 2130837815;
        public static final int leftSvgHeight = 2130837816;
        public static final int leftSvgRotation = 2130837817;
        public static final int leftSvgWidth = 2130837818;
        public static final int rightSvgAlpha = 2130838000;
        public static final int rightSvgColor = 2130838001;
        public static final int rightSvgHeight = 2130838002;
        public static final int rightSvgRotation = 2130838003;
        public static final int rightSvgWidth = 2130838004;
        public static final int svgAlpha = 2130838073;
        public static final int svgColor = 2130838074;
        public static final int svgHeight = 2130838075;
        public static final int svgRotation = 2130838076;
        public static final int svgWidth = 2130838077;
        public static final int topSvgAlpha = 2130838156;
        public static final int topSvgColor = 2130838157;
        public static final int topSvgHeight = 2130838158;
        public static final int topSvgRotation = 2130838159;
        public static final int topSvgWidth = 2130838160;
    }

    public static final class styleable {
        public static final int SVGCompoundView_bottomSvgAlpha = 0;
        public static final int SVGCompoundView_bottomSvgColor = 1;
        public static final int SVGCompoundView_bottomSvgHeight = 2;
        public static final int SVGCompoundView_bottomSvgRotation = 3;
        public static final int SVGCompoundView_bottomSvgWidth = 4;
        public static final int SVGCompoundView_leftSvgAlpha = 5;
        public static final int SVGCompoundView_leftSvgColor = 6;
        public static final int SVGCompoundView_leftSvgHeight = 7;
        public static final int SVGCompoundView_leftSvgRotation = 8;
        public static final int SVGCompoundView_leftSvgWidth = 9;
        public static final int SVGCompoundView_rightSvgAlpha = 10;
        public static final int SVGCompoundView_rightSvgColor = 11;
        public static final int SVGCompoundView_rightSvgHeight = 12;
        public static final int SVGCompoundView_rightSvgRotation = 13;
        public static final int SVGCompoundView_rightSvgWidth = 14;
        public static final int SVGCompoundView_topSvgAlpha = 15;
        public static final int SVGCompoundView_topSvgColor = 16;
        public static final int SVGCompoundView_topSvgHeight = 17;
        public static final int SVGCompoundView_topSvgRotation = 18;
        public static final int SVGCompoundView_topSvgWidth = 19;
        public static final int SVGView_svgAlpha = 0;
        public static final int SVGView_svgColor = 1;
        public static final int SVGView_svgHeight = 2;
        public static final int SVGView_svgRotation = 3;
        public static final int SVGView_svgWidth = 4;

        public static final int[] SVGCompoundView = {
                2130837598, 2130837599, 2130837600, 2130837601, 2130837602,
                2130837814, 2130837815, 2130837816, 2130837817, 2130837818,
                2130838000, 2130838001, 2130838002, 2130838003, 2130838004,
                2130838156, 2130838157, 2130838158, 2130838159, 2130838160 };
        public static final int[] SVGView = {
                2130838073, 2130838074, 2130838075, 2130838076, 2130838077 };
    }
}
