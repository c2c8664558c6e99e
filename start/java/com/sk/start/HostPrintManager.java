package com.sk.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's print service for the start and the tests (Robolectric's has none, and a print job
 * goes nowhere): a print job opens the system's print screen, the print spooler's, with the job,
 * named in its data (printjob:NAME); no app of the start's device takes it, so the start prints it
 * as the request of a system screen. Registered as a shadow in robolectric.properties.
 */
@Implements(PrintManager.class)
public class HostPrintManager {

	@RealObject
	private PrintManager real;

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
		Context context = ReflectionHelpers.getField(real, "mContext");
		context.startActivity(new Intent("android.print.PRINT_DIALOG").setData(Uri.fromParts("printjob", printJobName, null)));
		return null;
	}
}
