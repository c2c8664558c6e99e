// Stand-in for com.U8.model.ResponseHandler of the FUEN U8 UHF SDK, which no registry serves: told
// the results of an inventory ("REFRESHLIST" with the tags seen so far, "REFRESHTEXT" with their
// number) or its failure.
package com.U8.model;

import android.util.Log;

public class ResponseHandler {

	public void onSuccess(String msg, Object data, byte[] parameters) {
		Log.d("U8ResponseHandler", "onSuccess " + msg);
	}

	public void onFailure(String msg) {
		Log.d("U8ResponseHandler", "onFailure " + msg);
	}
}
