/*
 * Stand-in for the SmartAdServer ad element: the stand-in SDK never has an ad, so none is made.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
