/*
 * Declares an empty class with no fields, methods or explicit supertype.
 */
package com.sk.ui.activitys.phone;

public class TeamListActivity {
}
