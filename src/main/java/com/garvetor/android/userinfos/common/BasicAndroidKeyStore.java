/*
 * Creates an RSA key pair in the Android KeyStore under an alias, signs strings with its private
 * key and checks Base64 signatures against its certificate. setAlias must be called before any
 * other method, since every method reads that alias.
 */
package com.garvetor.android.userinfos.common;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import static com.garvetor.android.userinfos.common.SecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE;
import static com.garvetor.android.userinfos.common.SecurityConstants.SIGNATURE_SHA256withRSA;
import static com.garvetor.android.userinfos.common.SecurityConstants.TYPE_RSA;

class BasicAndroidKeyStore {
  private static final String TAG = BasicAndroidKeyStore.class.getName();
  /**
   * Null until setAlias is called.
   */
  private String mAlias = null;

  void createKeys(Context context)
      throws NoSuchProviderException, NoSuchAlgorithmException,
      InvalidAlgorithmParameterException {
    //Validity period for the key
    Calendar startCalendar = new GregorianCalendar();
    Calendar endCalendar = new GregorianCalendar();
    // The certificate is valid from now until one year from now.
    endCalendar.add(Calendar.YEAR, 1);

    // The alias names both the KeyStore entry and the certificate subject, and the serial number
    // is fixed.
    KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
        .setAlias(mAlias) // alias of the entry in which the generated key will appear
        .setSubject(new X500Principal("CN=" + mAlias))
        .setSerialNumber(BigInteger.valueOf(1337))
        .setStartDate(startCalendar.getTime())
        .setEndDate(endCalendar.getTime())
        .build();

    // The generator
    final KeyPairGenerator keyPairGenerator = KeyPairGenerator
        .getInstance(TYPE_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);

    // Initialize it
    keyPairGenerator.initialize(keyPairGeneratorSpec);
    // Generate the keys
    keyPairGenerator.generateKeyPair();
  }

  /**
   * Load the keystore from Android device.
   * The PrivateKeys are used for signing.
   * Get Signature instance and use the SHA256withRSA algorithm to sign the data.
   * Return the signed data with Base64 encoding.
   */
  String signData(String inputStr)
      throws KeyStoreException, UnrecoverableEntryException,
      NoSuchAlgorithmException, InvalidKeyException, SignatureException, IOException,
      CertificateException {

    // getBytes uses the platform default charset. verifyData converts its input the same way, so
    // signatures made on one device match there.
    byte[] data = inputStr.getBytes();

    KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
    // The AndroidKeyStore must be loaded, with a null parameter, before entries can be read.
    keyStore.load(null);
    KeyStore.Entry keyEntry = keyStore.getEntry(mAlias, null);

    // signData returns null rather than throwing when the alias has no entry or the entry is not a
    // private key.
    if (keyEntry == null) {
      Log.w(TAG, "No key found under alias: " + mAlias);
      Log.w(TAG, "Exiting signData()...");
      return null;
    }

    if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
      Log.w(TAG, "Not an instance of a PrivateKeyEntry");
      Log.w(TAG, "Exiting signData()...");
      return null;
    }

    Signature signature = Signature.getInstance(SIGNATURE_SHA256withRSA);
    signature.initSign(((KeyStore.PrivateKeyEntry) keyEntry).getPrivateKey());
    signature.update(data);
    byte[] signatureBytes = signature.sign();
    // The signature is Base64-encoded with DEFAULT flags, which verifyData decodes with the same
    // flags.
    return Base64.encodeToString(signatureBytes, Base64.DEFAULT);
  }

  /**
   * Load the keystore from Android device.
   * Get the signature in token and check against the raw data.
   */
  public boolean verifyData(String inputStr, String signatureStr)
      throws KeyStoreException, CertificateException,
      NoSuchAlgorithmException, IOException,
      UnrecoverableEntryException, InvalidKeyException, SignatureException {
    byte[] data = inputStr.getBytes();

    // verifyData returns false for a null signature or a string that is not valid Base64, before
    // the KeyStore is touched.
    if (signatureStr == null) {
      Log.w(TAG, "Invalid signature.");
      Log.w(TAG, "Exiting verifyData()...");
      return false;
    }
    byte[] signature;
    try {
      signature = Base64.decode(signatureStr, Base64.DEFAULT);
    } catch (IllegalArgumentException ex) {
      return false;
    }

    KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
    keyStore.load(null);
    KeyStore.Entry keyEntry = keyStore.getEntry(mAlias, null);

    if (keyEntry == null) {
      Log.w(TAG, "No key found under alias: " + mAlias);
      Log.w(TAG, "Exiting verifyData()...");
      return false;
    }

    if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
      Log.w(TAG, "Not an instance of a PrivateKeyEntry");
      return false;
    }

    Signature signatureInstance = Signature.getInstance(SIGNATURE_SHA256withRSA);
    // Verification uses the public key inside the entry's certificate, which pairs with the
    // private key used in signData.
    signatureInstance.initVerify(((KeyStore.PrivateKeyEntry) keyEntry).getCertificate());
    signatureInstance.update(data);
    return signatureInstance.verify(signature);
  }

  public void setAlias(String alias) {
    mAlias = alias;
  }
}
