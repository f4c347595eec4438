/*
 * Stand-in for the Accengage opt-in answer (see A4S).
 */
package com.ad4screen.sdk;

public enum OptinType {
	YES, NO
}
