/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.sk.ui.views.common;

public interface OnUploadCallBack {
}
