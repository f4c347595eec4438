package com.smartadserver.android.library.model;

/**
 * Stand-in for the SmartAdServer ad element: the stand-in SDK never has an ad, so none is made.
 */
public class SASAdElement {
}
