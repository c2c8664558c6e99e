package com.selsaria.face;

/**
 * face唯一与jni交互的方法
 *
 */

public class FaceHelper {
    static {
        // Loads the native library the first time this class is used. If the library cannot be
        // loaded, that first use fails instead of any later native call.
        System.loadLibrary("native-lib");
    }

    /**
     * 用于测试 face库能否正常关联
     */
    public static native String stringFromJNI();

    /**
     * 设置路径
     * @param cStringVal
     */
    public static native String setpath(String cStringVal);

    /**
     * 解析历史记录文件
     * @param cStringVal
     */
    public static native int parseHistory(String cStringVal);

    /**
     * 人脸注册
     *
     * @param cStringVal
     * @param id
     * @return
     */
    public static native String regFace(String cStringVal,int id);

    /**
     * 查找图片的人脸id
     * @param _cStringVal
     * @param _threshold
     * @param _width
     * @param _height
     * @return
     */
    public static native String findFace(String _cStringVal, float _threshold, int _width, int _height);
}
