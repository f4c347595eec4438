package com.ad4screen.sdk;

/**
 * Stand-in for the Accengage opt-in answer (see A4S).
 */
public enum OptinType {
	YES, NO
}
