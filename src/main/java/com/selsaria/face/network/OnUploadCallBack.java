/*
 * Reports one outcome per upload batch, with a path-to-result map.
 */
package com.selsaria.face.network;

import java.util.Map;

public interface OnUploadCallBack {
    //上传完成
    void onComplete(boolean allSuccess, Map<String, String> fileUrlMap);
}
