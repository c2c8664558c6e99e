/*
 * Declares a class with no fields, methods or superclass of its own.
 */
package com.sk.ui.activitys.phone;

public class ContactSelectAvatarAdapter {
}
