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
    this.headerLength = (byte)(0x10 | this.headerLength);
  }

  private static String decodeString(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    try
    {
      return new String(paramArrayOfByte, paramInt1, paramInt2, StringDecoder.decode("").intern());
    }
    catch (Exception localException)
    {
      return "";
    }
  }

  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    try
    {
      this.version = paramArrayOfByte[0];
      int i = paramArrayOfByte[1] & 0xFF;
      this.name = decodeString(paramArrayOfByte, 2, i);
      int j = i + 2;
      int k = j + 1;
      int m = paramArrayOfByte[j] & 0xFF;
      this.sessionToken = new byte[m];
      System.arraycopy(paramArrayOfByte, k, this.sessionToken, 0, m);
      int n = k + m;
      this.reason = decodeString(paramArrayOfByte, n + 1, paramArrayOfByte[n] & 0xFF);
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final byte[] encode()
  {
    byte[] arrayOfByte1 = this.name.getBytes();
    byte[] arrayOfByte3 = CryptoHelper.computeDigest(UrlParser.intToBytes((int)(System.currentTimeMillis() / 1000L)));
    byte[] arrayOfByte4 = CryptoHelper.getKeyHash();
    byte[] arrayOfByte5 = new byte[arrayOfByte1.length + 2 + 2 + arrayOfByte4.length + 1 + arrayOfByte3.length];
    arrayOfByte5[0] = 0;
    arrayOfByte5[1] = (byte)arrayOfByte1.length;
    int j = UrlParser.copyBytes(arrayOfByte1, 0, arrayOfByte5, 2, arrayOfByte1.length) + 2;
    int k = j + UrlParser.writeShort((short)arrayOfByte4.length, arrayOfByte5, j);
    int m = k + UrlParser.copyBytes(arrayOfByte4, 0, arrayOfByte5, k, arrayOfByte4.length);
    arrayOfByte5[m] = (byte)arrayOfByte3.length;
    UrlParser.copyBytes(arrayOfByte3, 0, arrayOfByte5, m + 1, arrayOfByte3.length);
    return arrayOfByte5;
  }
}
