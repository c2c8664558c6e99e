package com.sk.ui.views.phone.signatureInputView;

/**
 * Names used for saved signatures. A signature file is named by HandWriteView's counter followed
 * by signatureInputName, inside the picture folder of its control.
 */
public class SigtureInputConstants {
    public static String signatureInputName = "_signature.png";
}
