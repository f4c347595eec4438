/*
 * Holds the string names of the KeyStore provider, key algorithms and signature algorithms used
 * for key generation and signing.
 */
package com.garvetor.android.userinfos.common;

class SecurityConstants {
  static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
  static final String TYPE_RSA = "RSA";
  static final String SIGNATURE_SHA256withRSA = "SHA256withRSA";
  public static final String TYPE_DSA = "DSA";
  public static final String TYPE_BKS = "BKS";
  public static final String SIGNATURE_SHA512withRSA = "SHA512withRSA";

  SecurityConstants() {}
}
