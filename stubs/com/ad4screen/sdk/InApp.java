package com.ad4screen.sdk;

/**
 * Stand-in for an Accengage in-app message (see A4S); the stand-in never has one.
 */
public class InApp {
}
