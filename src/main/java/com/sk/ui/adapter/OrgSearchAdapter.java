/*
 * Declares OrgSearchAdapter as an empty class with no fields or methods.
 */
package com.sk.ui.adapter;

public class OrgSearchAdapter{
}
