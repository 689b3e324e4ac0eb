/*
 * Carries a name outward and a name, session token and reason inward, using different layouts in
 * the two directions. encode writes a zero version byte, the name with a one-byte length, a key
 * hash with a two-byte length, and a digest of the current Unix time in seconds with a one-byte
 * length. decode reads a version byte followed by three fields, each with a one-byte length.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.util.CryptoHelper;

public final class ClientInfoPacket extends BasePacket
{
  public static final int DEFAULT_TYPE = 96;
  private byte version;
  public String name;
  private byte[] sessionToken;
  private String reason;

  public ClientInfoPacket()
  {
    this.command = DEFAULT_TYPE;
    this.flags = 4;
    // Sets bit 4 of the default header length: 11 | 0x10 = 27.
    this.headerLength = (byte)(0x10 | this.headerLength);
  }

  private static String decodeString(byte[] bytes, int offset, int length)
  {
    try
    {
      return new String(bytes, offset, length, StringDecoder.decode("").intern());
    }
    catch (Exception e)
    {
      return "";
    }
  }

  @Override
  public final void decode(byte[] body)
  {
    // Any read past the array stops decoding; fields not yet reached keep their old values.
    try
    {
      this.version = body[0];
      int nameLength = body[1] & 0xFF;
      this.name = decodeString(body, 2, nameLength);
      int tokenLengthOffset = nameLength + 2;
      int tokenOffset = tokenLengthOffset + 1;
      int tokenLength = body[tokenLengthOffset] & 0xFF;
      this.sessionToken = new byte[tokenLength];
      System.arraycopy(body, tokenOffset, this.sessionToken, 0, tokenLength);
      int reasonOffset = tokenOffset + tokenLength;
      this.reason = decodeString(body, reasonOffset + 1, body[reasonOffset] & 0xFF);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final byte[] encode()
  {
    // getBytes without a charset uses the platform default, and name must be non-null here.
    byte[] nameBytes = this.name.getBytes();
    byte[] digest = CryptoHelper.computeDigest(UrlParser.intToBytes((int)(System.currentTimeMillis() / 1000L)));
    byte[] keyHash = CryptoHelper.getKeyHash();
    // Adds 2 bytes for the version and name length, 2 for the key hash length short, and 1 for the
    // digest length byte.
    byte[] bytes = new byte[nameBytes.length + 2 + 2 + keyHash.length + 1 + digest.length];
    bytes[0] = 0;
    bytes[1] = (byte)nameBytes.length;
    int offset = UrlParser.copyBytes(nameBytes, 0, bytes, 2, nameBytes.length) + 2;
    int keyOffset = offset + UrlParser.writeShort((short)keyHash.length, bytes, offset);
    int digestOffset = keyOffset + UrlParser.copyBytes(keyHash, 0, bytes, keyOffset, keyHash.length);
    bytes[digestOffset] = (byte)digest.length;
    UrlParser.copyBytes(digest, 0, bytes, digestOffset + 1, digest.length);
    return bytes;
  }
}
