/*
 * Declares a subclass of ModuleListFragment that keeps all inherited behaviour unchanged.
 */
package com.sk.ui.activitys.phone;

public class IMFragment extends ModuleListFragment {

}
