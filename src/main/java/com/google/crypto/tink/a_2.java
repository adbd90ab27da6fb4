/*
 * A single class that serves as a primitive constructor, parameters serializer and parser, and key
 * serializer and parser for Tink registrations. Each instance is tied to one code, and every
 * method switches on that code to choose a static call. For the AEAD types the codes come in runs
 * of four per algorithm: serialize parameters, parse parameters, serialize key, parse key. Codes 0
 * to 3 are used only by constructPrimitive. An instance is useful only through the one method its
 * code belongs to.
 */
package com.google.crypto.tink;

import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;

import java.security.GeneralSecurityException;

public final class a_2 implements
    PrimitiveConstructor.PrimitiveConstructionFunction,
    ParametersSerializer.ParametersSerializationFunction,
    ParametersParser.ParametersParsingFunction,
    KeySerializer.KeySerializationFunction,
    KeyParser.KeyParsingFunction {

  /**
   * Dispatch code fixed at construction. Which values are meaningful differs per method, and any
   * value not matched in a method falls to that method's default branch.
   */
  public final int A;

  /**
   * The code is not range-checked here. An unexpected value only shows up when a method reaches
   * its default branch and casts its argument to that branch's type.
   */
  public a_2(int i) {
    A = i;
  }

  @Override
  public com.google.crypto.tink.Key parseKey(
      com.google.crypto.tink.internal.Serialization serialization,
      com.google.crypto.tink.SecretKeyAccess access)
      throws GeneralSecurityException {
    // Key-parsing codes are 7, 11, 15, 19 and 23, each one above the key-serializing code of the
    // same algorithm. In every case the serialization is cast to ProtoKeySerialization and the
    // access token is passed through unchanged.
    switch (this.A) {
      case 7:
        return com.google.crypto.tink.aead.internal.AesCtrHmacAeadProtoSerialization.d(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 11:
        return com.google.crypto.tink.aead.internal.AesEaxProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 15:
        return com.google.crypto.tink.aead.internal.AesGcmProtoSerialization.d(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 19:
        return com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      case 23:
        return com.google.crypto.tink.aead.internal.ChaCha20Poly1305ProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
      // XAesGcm key parsing has no explicit code and is reached only through the default, so a
      // code meant for another method also ends up here.
      default:
        return com.google.crypto.tink.aead.internal.XAesGcmProtoSerialization.c(
            (com.google.crypto.tink.internal.ProtoKeySerialization) serialization, access);
    }
  }

  @Override
  public com.google.crypto.tink.Parameters parseParameters(
      com.google.crypto.tink.internal.Serialization serialization)
      throws GeneralSecurityException {
    // Parameters-parsing codes are 5, 9, 13, 17, 21 and 25, with XChaCha20Poly1305 on the default.
    // Example: A = 9 casts to ProtoParametersSerialization and returns AesEaxProtoSerialization.a
    // of it.
    switch (this.A) {
      case 5:
        return com.google.crypto.tink.aead.internal.AesCtrHmacAeadProtoSerialization.a(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 9:
        return com.google.crypto.tink.aead.internal.AesEaxProtoSerialization.a(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 13:
        return com.google.crypto.tink.aead.internal.AesGcmProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 17:
        return com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization.a(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 21:
        return com.google.crypto.tink.aead.internal.ChaCha20Poly1305ProtoSerialization.d(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      case 25:
        return com.google.crypto.tink.aead.internal.XAesGcmProtoSerialization.a(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
      // Any code not listed above, including those meant for key methods, parses as
      // XChaCha20Poly1305 parameters.
      default:
        return com.google.crypto.tink.aead.internal.XChaCha20Poly1305ProtoSerialization.b(
            (com.google.crypto.tink.internal.ProtoParametersSerialization) serialization);
    }
  }

  @Override
  public com.google.crypto.tink.internal.Serialization serializeKey(
      com.google.crypto.tink.Key key,
      com.google.crypto.tink.SecretKeyAccess access)
      throws GeneralSecurityException {
    // Key-serializing codes are 6, 10, 14, 18 and 22, with XAesGcm on the default. Example: A = 14
    // casts the key to AesGcmKey and calls AesGcmProtoSerialization.c. A key of another class
    // fails that cast with ClassCastException before any serialization happens.
    switch (this.A) {
      case 6:
        return com.google.crypto.tink.aead.internal.AesCtrHmacAeadProtoSerialization.c(
            (com.google.crypto.tink.aead.AesCtrHmacAeadKey) key, access);
      case 10:
        return com.google.crypto.tink.aead.internal.AesEaxProtoSerialization.b(
            (com.google.crypto.tink.aead.AesEaxKey) key, access);
      case 14:
        return com.google.crypto.tink.aead.internal.AesGcmProtoSerialization.c(
            (com.google.crypto.tink.aead.AesGcmKey) key, access);
      case 18:
        return com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization.c(
            (com.google.crypto.tink.aead.AesGcmSivKey) key, access);
      case 22:
        return com.google.crypto.tink.aead.internal.ChaCha20Poly1305ProtoSerialization.a(
            (com.google.crypto.tink.aead.ChaCha20Poly1305Key) key, access);
      default:
        return com.google.crypto.tink.aead.internal.XAesGcmProtoSerialization.d(
            (com.google.crypto.tink.aead.XAesGcmKey) key, access);
    }
  }

  @Override
  public com.google.crypto.tink.internal.Serialization serializeParameters(
      com.google.crypto.tink.Parameters parameters)
      throws GeneralSecurityException {
    // Parameters-serializing codes are 4, 8, 12, 16, 20 and 24, each one below the parsing code of
    // the same algorithm, with XChaCha20Poly1305 on the default. Each case casts to the concrete
    // parameters class, so mismatched parameters throw ClassCastException.
    switch (this.A) {
      case 4:
        return com.google.crypto.tink.aead.internal.AesCtrHmacAeadProtoSerialization.b(
            (com.google.crypto.tink.aead.AesCtrHmacAeadParameters) parameters);
      case 8:
        return com.google.crypto.tink.aead.internal.AesEaxProtoSerialization.d(
            (com.google.crypto.tink.aead.AesEaxParameters) parameters);
      case 12:
        return com.google.crypto.tink.aead.internal.AesGcmProtoSerialization.a(
            (com.google.crypto.tink.aead.AesGcmParameters) parameters);
      case 16:
        return com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization.d(
            (com.google.crypto.tink.aead.AesGcmSivParameters) parameters);
      case 20:
        return com.google.crypto.tink.aead.internal.ChaCha20Poly1305ProtoSerialization.c(
            (com.google.crypto.tink.aead.ChaCha20Poly1305Parameters) parameters);
      case 24:
        return com.google.crypto.tink.aead.internal.XAesGcmProtoSerialization.b(
            (com.google.crypto.tink.aead.XAesGcmParameters) parameters);
      default:
        return com.google.crypto.tink.aead.internal.XChaCha20Poly1305ProtoSerialization.d(
            (com.google.crypto.tink.aead.XChaCha20Poly1305Parameters) parameters);
    }
  }

  @Override
  public Object constructPrimitive(com.google.crypto.tink.Key key)
      throws GeneralSecurityException {
    // Codes 0 and 1 build HPKE encryption from a public key and HPKE decryption from a private
    // key. Code 2 and the default go through ConfigurationV0, for AesCmacPrf keys and HkdfPrf keys
    // respectively.
    switch (this.A) {
      case 0:
        return com.google.crypto.tink.hybrid.internal.HpkeEncrypt.create((com.google.crypto.tink.hybrid.HpkePublicKey) key);
      case 1:
        return com.google.crypto.tink.hybrid.internal.HpkeDecrypt.create((com.google.crypto.tink.hybrid.HpkePrivateKey) key);
      case 2:
        return com.google.crypto.tink.ConfigurationV0.f((com.google.crypto.tink.prf.AesCmacPrfKey) key);
      default:
        return com.google.crypto.tink.ConfigurationV0.b((com.google.crypto.tink.prf.HkdfPrfKey) key);
    }
  }
}
