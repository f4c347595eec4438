/*
 * Declares three constants, NONE, STATIC and UNASSIGNED, used as a setting value.
 */
package com.callatec.proxy.lib.reflection.android;

public enum RProxySettings {
    NONE, STATIC, UNASSIGNED
}
