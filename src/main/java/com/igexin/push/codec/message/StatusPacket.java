package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.net.log.LogUtil;

public final class StatusPacket extends BasePacket
{
  public static final int DEFAULT_TYPE = 5;
  public boolean urgent;
  public boolean hasCharset;
  public String text;
  public long sequence;
  public String charset;

  public StatusPacket()
  {
    this.command = DEFAULT_TYPE;
  }

  @Override
  public final void clear()
  {
    this.text = null;
    this.charset = null;
  }

  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    byte j = paramArrayOfByte[0];
    int i = 1;
    this.urgent = ((j & 0x40) != 0);
    boolean bool = (j & 0x80) != 0;
    this.hasCharset = bool;
    if (bool)
    {
      this.charset = BasePacket.typeNameOf(j);
      int k = UrlParser.readShort(paramArrayOfByte, 1);
      i = 1 + (k + 2);
      try
      {
        this.text = new String(paramArrayOfByte, 3, k, this.charset);
      }
      catch (Exception localException)
      {
      }
    }
    if (paramArrayOfByte.length > i)
    {
      this.sequence = UrlParser.readLong(paramArrayOfByte, i);
      LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(this.sequence).toString());
    }
  }

  @Override
  public final byte[] encode()
  {
    byte j;
    if (this.urgent)
      j = 64;
    else
      j = 0;
    boolean bool = this.hasCharset;
    int m = 1;
    byte[] localObject1 = null;
    int length;
    int i;
    if (bool)
    {
      byte b1 = (byte)(j | 0x80);
      i = 3;
      try
      {
        localObject1 = this.text.getBytes(this.charset);
        length = localObject1.length;
        i = length + 3;
      }
      catch (Exception localException)
      {
        length = 0;
      }
      j = (byte)(b1 | BasePacket.typeCodeOf(this.charset));
    }
    else
    {
      length = 0;
      i = 1;
    }
    i += 8;
    byte[] arrayOfByte1 = new byte[i];
    arrayOfByte1[0] = j;
    if (this.hasCharset)
    {
      m = 1 + UrlParser.writeShort(length, arrayOfByte1, 1);
      if (localObject1 != null)
        m = UrlParser.copyBytes(localObject1, 0, arrayOfByte1, 3, length) + 3;
    }
    UrlParser.writeLong(this.sequence, arrayOfByte1, m);
    return arrayOfByte1;
  }
}
