// Stand-in for com.U8.UHFApplication of the FUEN U8 UHF SDK, which no registry serves: where the
// SDK keeps the application's context.
package com.U8;

import android.content.Context;

public class UHFApplication {

	public static Context applicationContext;
}
