package app.push.events

/** An X25519 key pair: 32-byte private and public keys. */
class KeyPair2(val privateKey: ByteArray, val publicKey: ByteArray)
