/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.sk.ui.views.phone.popup;

public class MessageBoxPopup {
}
