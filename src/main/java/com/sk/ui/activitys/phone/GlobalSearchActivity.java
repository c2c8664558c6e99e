/*
 * Declares a plain class with no members, and it does not extend Activity.
 */
package com.sk.ui.activitys.phone;

public class GlobalSearchActivity {

}
