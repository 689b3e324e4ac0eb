/*
 * Encodes and decodes a binary message body laid out as: a message id, a flag byte, a timestamp, a
 * topic with a one-byte length, a payload with a variable-length prefix, extra bytes with the same
 * kind of prefix, and an optional trailing tag. The flag byte packs the payload type into its top
 * two bits and a charset code into its low six bits. decode fills the public fields from a byte
 * array, and encode rebuilds the same layout from them. Both use the charset field for every
 * string, so it must hold a usable name before encode, and decode replaces it.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

public class AckPacket extends BasePacket
{
  private static final String TAG = "com.igexin.push.c.c.n";
  public static final int DEFAULT_TYPE = 26;
  /**
   * After decode this holds only the top two bits of body byte 2, so it is 0, 64, 128 or 192;
   * encode ORs it with the charset code into that same byte.
   */
  public int payloadType;
  public int msgId;
  public long timestamp;
  public String topic;
  public Object payload;
  public Object extra;
  public String tag;
  public String charset = StringDecoder.decode("").intern();

  public AckPacket()
  {
    this.command = DEFAULT_TYPE;
  }

  public final boolean isFlag128()
  {
    return this.payloadType == 128;
  }

  private boolean isFlag64()
  {
    return this.payloadType == 64;
  }

  private boolean isFlag192()
  {
    return this.payloadType == FLAG_192;
  }

  private void setFlag128()
  {
    this.payloadType = 128;
  }

  private void setFlag64()
  {
    this.payloadType = 64;
  }

  private void setFlag192()
  {
    this.payloadType = FLAG_192;
  }

  @Override
  public final void clear()
  {
    this.topic = null;
    this.extra = null;
    this.payload = null;
    this.charset = null;
  }

  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    this.msgId = UrlParser.readShort(paramArrayOfByte, 0);
    // Masking with 0xC0 keeps bits 6 and 7: a byte 0xD1 gives payloadType 192, while its low six
    // bits (0x11 = 17) pick the charset on the next line.
    this.payloadType = (0xC0 & paramArrayOfByte[2]);
    this.charset = BasePacket.typeNameOf(paramArrayOfByte[2]);
    this.timestamp = UrlParser.readLong(paramArrayOfByte, 3);
    // The topic length is one unsigned byte, so at most 255 encoded bytes fit.
    int topicLength = paramArrayOfByte[11] & 0xFF;
    try
    {
      this.topic = new String(paramArrayOfByte, 12, topicLength, this.charset);
    }
    catch (Exception localException1)
    {
      this.topic = "";
    }
    int i = topicLength + 12;
    int k = 0;
    int m;
    // length prefix: 7 bits per byte, high bit set while more bytes follow
    while (true)
    {
      // Each byte adds 7 bits, most significant group first: bytes 0x81 0x05 give m = 1, then k =
      // 128, then m = 128 | 5 = 133.
      m = k | 0x7F & paramArrayOfByte[i];
      if ((paramArrayOfByte[i] & 0x80) == 0)
        break;
      k = m << 7;
      i++;
    }
    // Steps past the final length byte, so i points at the first payload byte.
    i++;
    if (m > 0)
    {
      // With type 192 the payload stays as raw bytes; any other type is decoded as a string, and a
      // decoding failure leaves payload unchanged.
      if (this.payloadType == FLAG_192)
      {
        this.payload = new byte[m];
        System.arraycopy(paramArrayOfByte, i, this.payload, 0, m);
      }
      else
      {
        try
        {
          this.payload = new String(paramArrayOfByte, i, m, this.charset);
        }
        catch (Exception localException2)
        {
        }
      }
    }
    // The extra block uses the same length scheme and starts right after the payload.
    int n = i + m;
    int i1 = 0;
    int i2;
    while (true)
    {
      i2 = i1 | 0x7F & paramArrayOfByte[n];
      if ((paramArrayOfByte[n] & 0x80) == 0)
        break;
      i1 = i2 << 7;
      n++;
    }
    n++;
    if (i2 > 0)
    {
      this.extra = new byte[i2];
      System.arraycopy(paramArrayOfByte, n, this.extra, 0, i2);
    }
    int i3 = n + i2;
    // The tag is read only when bytes remain after extra; otherwise tag keeps its previous value.
    if (paramArrayOfByte.length > i3)
    {
      int tagLength = paramArrayOfByte[i3] & 0xFF;
      try
      {
        this.tag = new String(paramArrayOfByte, i3 + 1, tagLength, this.charset);
      }
      catch (Exception localException3)
      {
      }
    }
  }

  @Override
  public final byte[] encode()
  {
    // Any exception inside the try, for example from getBytes on a null field or an unknown
    // charset, makes encode return null.
    byte[] arrayOfByte10 = null;
    try
    {
      byte[] arrayOfByte1 = this.topic.getBytes(this.charset);
      byte[] arrayOfByte2 = this.tag.getBytes(this.charset);
      byte[] localObject1;
      // An empty-string payload is treated like no payload and gets length 0.
      if (this.payload != null && !"".equals(this.payload))
      {
        if (this.payloadType == FLAG_192)
          localObject1 = (byte[])this.payload;
        else
          localObject1 = ((String)this.payload).getBytes(this.charset);
      }
      else
        localObject1 = null;
      byte[] localObject2 = null;
      if (this.extra != null)
        localObject2 = (byte[])this.extra;
      int i;
      if (localObject1 == null)
        i = 0;
      else
        i = localObject1.length;
      int j;
      if (localObject2 == null)
        j = 0;
      else
        j = localObject2.length;
      byte[] arrayOfByte8 = UrlParser.encodeLength(i);
      byte[] arrayOfByte9 = UrlParser.encodeLength(j);
      // The 13 covers the 2-byte id, the flag byte, the 8-byte timestamp, the topic length byte
      // and the tag length byte. With one-byte length prefixes, a 3-byte topic, a 5-byte payload,
      // no extra and an empty tag give 3+13+1+5+1+0+0 = 23 bytes.
      arrayOfByte10 = new byte[arrayOfByte1.length + 13 + arrayOfByte8.length + i + arrayOfByte9.length + j + arrayOfByte2.length];
      UrlParser.writeShort(this.msgId, arrayOfByte10, 0);
      arrayOfByte10[2] = (byte)(this.payloadType | BasePacket.typeCodeOf(this.charset));
      UrlParser.writeLong(this.timestamp, arrayOfByte10, 3);
      arrayOfByte10[11] = (byte)arrayOfByte1.length;
      // copyBytes' return value is added as the count copied, which puts i1 just past the topic.
      int i1 = UrlParser.copyBytes(arrayOfByte1, 0, arrayOfByte10, 12, arrayOfByte1.length) + 12;
      int i2 = i1 + UrlParser.copyBytes(arrayOfByte8, 0, arrayOfByte10, i1, arrayOfByte8.length);
      if (i > 0)
        i2 += UrlParser.copyBytes(localObject1, 0, arrayOfByte10, i2, i);
      int i3 = i2 + UrlParser.copyBytes(arrayOfByte9, 0, arrayOfByte10, i2, arrayOfByte9.length);
      if (j > 0)
        i3 += UrlParser.copyBytes(localObject2, 0, arrayOfByte10, i3, j);
      arrayOfByte10[i3] = (byte)arrayOfByte2.length;
      i3++;
      UrlParser.copyBytes(arrayOfByte2, 0, arrayOfByte10, i3, arrayOfByte2.length);
    }
    catch (Exception localException)
    {
    }
    return arrayOfByte10;
  }
}
