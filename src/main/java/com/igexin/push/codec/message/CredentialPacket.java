/*
 * Holds four strings and writes each as an unsigned one-byte length followed by its bytes. The
 * wire order is part2, part1, part3, part4, and decode reads them back in that same order. The
 * constructors turn null into empty strings so that encode can call getBytes on every part. clear
 * sets all four to null, so they must be reassigned before encode is called again.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

public final class CredentialPacket extends BasePacket
{
  public static final int DEFAULT_TYPE = 6;
  public String part1;
  public String part2;
  public String part3;
  public String part4;

  public CredentialPacket()
  {
    this.command = DEFAULT_TYPE;
    // 20 is 0x14, which sets bits 2 and 4 of flags.
    this.flags = 20;
    this.part1 = "";
    this.part2 = "";
    this.part3 = "";
    this.part4 = "";
  }

  public CredentialPacket(String part1, String part2, String part3, String part4)
  {
    this.command = DEFAULT_TYPE;
    this.flags = 20;
    // Replacing null with "" keeps every part non-null for encode.
    if (part1 == null)
      part1 = "";
    this.part1 = part1;
    if (part2 == null)
      part2 = "";
    this.part2 = part2;
    if (part3 == null)
      part3 = "";
    this.part3 = part3;
    if (part4 == null)
      part4 = "";
    this.part4 = part4;
  }

  private String getPart3()
  {
    return this.part3;
  }

  @Override
  public final void clear()
  {
    this.part1 = null;
    this.part2 = null;
    this.part3 = null;
    this.part4 = null;
  }

  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    // One charset name is resolved once and reused for all four fields.
    String str1 = StringDecoder.decode("").intern();
    try
    {
      // An out-of-range read is swallowed: fields parsed before it keep their new values, and the
      // rest keep their old ones.
      int i = paramArrayOfByte[0] & 0xFF;
      this.part2 = new String(paramArrayOfByte, 1, i, str1);
      int j = i + 1;
      int m = paramArrayOfByte[j] & 0xFF;
      int k = j + 1;
      this.part1 = new String(paramArrayOfByte, k, m, str1);
      int n = k + m;
      int i2 = paramArrayOfByte[n] & 0xFF;
      int i1 = n + 1;
      this.part3 = new String(paramArrayOfByte, i1, i2, str1);
      int i3 = i1 + i2;
      int i4 = paramArrayOfByte[i3] & 0xFF;
      this.part4 = new String(paramArrayOfByte, i3 + 1, i4, str1);
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final byte[] encode()
  {
    byte[] arrayOfByte1 = this.part2.getBytes();
    byte[] arrayOfByte2 = this.part1.getBytes();
    byte[] arrayOfByte3 = this.part3.getBytes();
    byte[] arrayOfByte4 = this.part4.getBytes();
    // The extra 4 bytes are the four length prefixes; parts of 3, 0, 2 and 1 bytes give 3+0+2+1+4
    // = 10 bytes.
    byte[] arrayOfByte5 = new byte[arrayOfByte1.length + arrayOfByte2.length + arrayOfByte3.length + arrayOfByte4.length + 4];
    // The cast keeps only the low 8 bits, so a part longer than 255 bytes gets a wrapped length.
    arrayOfByte5[0] = (byte)arrayOfByte1.length;
    System.arraycopy(arrayOfByte1, 0, arrayOfByte5, 1, arrayOfByte1.length);
    int i = 1 + arrayOfByte1.length;
    int j = i + 1;
    arrayOfByte5[i] = (byte)arrayOfByte2.length;
    System.arraycopy(arrayOfByte2, 0, arrayOfByte5, j, arrayOfByte2.length);
    int k = j + arrayOfByte2.length;
    int m = k + 1;
    arrayOfByte5[k] = (byte)arrayOfByte3.length;
    System.arraycopy(arrayOfByte3, 0, arrayOfByte5, m, arrayOfByte3.length);
    int n = m + arrayOfByte3.length;
    arrayOfByte5[n] = (byte)arrayOfByte4.length;
    System.arraycopy(arrayOfByte4, 0, arrayOfByte5, n + 1, arrayOfByte4.length);
    return arrayOfByte5;
  }
}
