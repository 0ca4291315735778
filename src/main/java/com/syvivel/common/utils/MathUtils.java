package com.syvivel.common.utils;

/**
 * 数学计算
 *
 */
public class MathUtils {

    /**
     * 获得点到原点的距离
     *
     * @param startPointX 第一点X坐标
     * @param startPointY 第一点Y坐标
     * @return
     */
    public static double getDisForTwoSpot(int startPointX, int startPointY) {
        int disX;
        int disY;
        int startPoint = 0;

        // The distance is measured from the origin (0,0). For example, (3,4) gives 5.
        disX = Math.abs(startPoint - startPointX);
        disY = Math.abs(startPoint - startPointY);
        // Squares are computed in int, so coordinates above about 32767 can overflow before sqrt.
        return Math.sqrt((disX * disX + disY * disY));
    }

    /**
     * 获得两点的距离
     *
     * @param startPointX 第一点X坐标
     * @param startPointY 第一点Y坐标
     * @param endPointX   第二点X坐标
     * @param endPointY   第二点Y坐标
     * @return
     */
    public static double getDisForTwoSpot(float startPointX, float startPointY, float endPointX, float endPointY) {
        float disX;
        float disY;

        // Both branches give the same non-negative difference, so the order of the points does not
        // matter.
        disX = startPointX > endPointX ? Math.abs(startPointX - endPointX) : Math.abs(endPointX - startPointX);
        disY = startPointY > endPointY ? Math.abs(startPointY - endPointY) : Math.abs(endPointY - startPointY);
        return Math.sqrt((disX * disX + disY * disY));
    }

    /**
     * 获得绝对值
     *
     * @param number 数字(浮点数字)
     * @return
     */
    public static float absoluteValue(float number) {
        if (number > 0f) {
            return number;
        } else {
            // Zero takes this branch and returns 0 * -1, which is -0.0f in float.
            return number * (-1);
        }
    }
}
