/*
 * Stand-in for an Accengage in-app message (see A4S); the stand-in never has one.
 */
package com.ad4screen.sdk;

public class InApp {
}
