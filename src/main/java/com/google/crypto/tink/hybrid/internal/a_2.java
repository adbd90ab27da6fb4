/*
 * A single class that serves as a key parser and serializer, parameters parser and serializer,
 * supplier, and primitive constructor for the ECIES, MAC and PRF registrations. Each instance
 * carries one code, and every method switches on it to choose a static call. The MAC types use
 * runs of four codes: serialize parameters, parse parameters, serialize key, parse key (5 to 8 for
 * AES-CMAC, 9 to 12 for HMAC). Codes from 13 on are split between get and constructPrimitive. Any
 * code a method does not list falls to that method's default branch.
 */
package com.google.crypto.tink.hybrid.internal;

import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.TinkBugException;

import java.security.GeneralSecurityException;

public final class a_2 implements
    KeyParser.KeyParsingFunction,
    KeySerializer.KeySerializationFunction,
    TinkBugException.ThrowingSupplier,
    ParametersSerializer.ParametersSerializationFunction,
    ParametersParser.ParametersParsingFunction,
    PrimitiveConstructor.PrimitiveConstructionFunction {

  /**
   * Dispatch code fixed at construction and not validated. Its meaning depends on which method is
   * called.
   */
  public final int A;

  public a_2(int i) {
    A = i;
  }

  @Override
  public com.google.crypto.tink.Key parseKey(
      com.google.crypto.tink.internal.Serialization serialization,
      com.google.crypto.tink.SecretKeyAccess access)
      throws GeneralSecurityException {
    // Codes 0 and 2 both parse ECIES keys, but through different static methods (c and b). Codes 8
    // and 12 handle AES-CMAC and HMAC keys, and the default handles AES-CMAC PRF keys.
    switch (this.A) {
      case 0:
        return com.google.crypto.tink.hybrid.internal.EciesProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 2:
        return com.google.crypto.tink.hybrid.internal.EciesProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 8:
        return com.google.crypto.tink.mac.internal.AesCmacProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 12:
        return com.google.crypto.tink.mac.internal.HmacProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      default:
        return com.google.crypto.tink.prf.internal.AesCmacPrfProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
    }
  }

  @Override
  public com.google.crypto.tink.Parameters parseParameters(
      com.google.crypto.tink.internal.Serialization serialization)
      throws GeneralSecurityException {
    // Code 6 parses AES-CMAC parameters and 10 parses HMAC parameters. Every other code is treated
    // as AES-CMAC PRF parameters.
    switch (this.A) {
      case 6:
        return com.google.crypto.tink.mac.internal.AesCmacProtoSerialization.d(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 10:
        return com.google.crypto.tink.mac.internal.HmacProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      default:
        return com.google.crypto.tink.prf.internal.AesCmacPrfProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
    }
  }

  @Override
  public com.google.crypto.tink.internal.Serialization serializeKey(
      com.google.crypto.tink.Key key,
      com.google.crypto.tink.SecretKeyAccess access)
      throws GeneralSecurityException {
    // Code 1 serializes an ECIES private key. Code 4 does not call a serializer class: it asks the
    // LegacyProtoKey for its own serialization, using the same access token. Codes 7 and 11 handle
    // MAC keys, and the default handles AES-CMAC PRF keys.
    switch (this.A) {
      case 1:
        return com.google.crypto.tink.hybrid.internal.EciesProtoSerialization.a(
            (com.google.crypto.tink.hybrid.EciesPrivateKey) key, access);
      case 4:
        return ((com.google.crypto.tink.internal.LegacyProtoKey) key).getSerialization(access);
      case 7:
        return com.google.crypto.tink.mac.internal.AesCmacProtoSerialization.b(
            (com.google.crypto.tink.mac.AesCmacKey) key, access);
      case 11:
        return com.google.crypto.tink.mac.internal.HmacProtoSerialization.d(
            (com.google.crypto.tink.mac.HmacKey) key, access);
      default:
        return com.google.crypto.tink.prf.internal.AesCmacPrfProtoSerialization.a(
            (com.google.crypto.tink.prf.AesCmacPrfKey) key, access);
    }
  }

  @Override
  public com.google.crypto.tink.internal.Serialization serializeParameters(
      com.google.crypto.tink.Parameters parameters)
      throws GeneralSecurityException {
    // Codes 5 and 9 serialize MAC parameters and code 25 serializes AES-CMAC PRF parameters. The
    // default casts to HkdfPrfParameters, so any unlisted code expects HKDF PRF parameters.
    switch (this.A) {
      case 5:
        return com.google.crypto.tink.mac.internal.AesCmacProtoSerialization.a(
            (com.google.crypto.tink.mac.AesCmacParameters) parameters);
      case 9:
        return com.google.crypto.tink.mac.internal.HmacProtoSerialization.a(
            (com.google.crypto.tink.mac.HmacParameters) parameters);
      case 25:
        return com.google.crypto.tink.prf.internal.AesCmacPrfProtoSerialization.d(
            (com.google.crypto.tink.prf.AesCmacPrfParameters) parameters);
      default:
        return com.google.crypto.tink.prf.internal.HkdfPrfProtoSerialization.a(
            (com.google.crypto.tink.prf.HkdfPrfParameters) parameters);
    }
  }

  @Override
  public Object get()
      throws GeneralSecurityException {
    // Supplier codes take no input. Code 3 returns a serialization registry; 13, 15, 18 and 19
    // call PRF key-manager factories; 20, 21, 22 and the default return predefined PRF parameter
    // sets.
    switch (this.A) {
      case 3:
        return com.google.crypto.tink.internal.MutableSerializationRegistry.a();
      case 13:
        return com.google.crypto.tink.prf.AesCmacPrfKeyManager.a();
      case 15:
        return com.google.crypto.tink.prf.HkdfPrfKeyManager.d();
      case 18:
        return com.google.crypto.tink.prf.HmacPrfKeyManager.c();
      case 19:
        return com.google.crypto.tink.prf.HmacPrfKeyManager.a();
      case 20:
        return com.google.crypto.tink.prf.PredefinedPrfParameters.c();
      case 21:
        return com.google.crypto.tink.prf.PredefinedPrfParameters.a();
      case 22:
        return com.google.crypto.tink.prf.PredefinedPrfParameters.b();
      default:
        return com.google.crypto.tink.prf.PredefinedPrfParameters.d();
    }
  }

  @Override
  public Object constructPrimitive(com.google.crypto.tink.Key key)
      throws GeneralSecurityException {
    // Codes 16 and 17 both build from an HkdfPrfKey but through different static methods. Any code
    // other than 14, 16 or 17 wraps a LegacyProtoKey with LegacyFullPrf.create.
    switch (this.A) {
      case 14:
        return com.google.crypto.tink.prf.AesCmacPrfKeyManager.c((com.google.crypto.tink.prf.AesCmacPrfKey) key);
      case 16:
        return com.google.crypto.tink.prf.HkdfPrfKeyManager.a((com.google.crypto.tink.prf.HkdfPrfKey) key);
      case 17:
        return com.google.crypto.tink.prf.HkdfPrfKeyManager.c((com.google.crypto.tink.prf.HkdfPrfKey) key);
      default:
        return com.google.crypto.tink.prf.internal.LegacyFullPrf.create((com.google.crypto.tink.internal.LegacyProtoKey) key);
    }
  }
}
