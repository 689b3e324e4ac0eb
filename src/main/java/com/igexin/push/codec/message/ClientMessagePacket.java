/*
 * Encodes and decodes the body of a client message: msgId, a type byte, a timestamp, a topic, a
 * payload, extra bytes and a tag. The type byte's top two bits give payloadType and its low bits
 * the charset code, which BasePacket converts with typeNameOf and typeCodeOf. Payload and extra
 * lengths use the 7-bit prefix of UrlParser.encodeLength, while topic and tag lengths take one
 * byte each. Failed string decoding leaves the field unchanged, and a failed encode returns null.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.PushSwitch;

/** A message from the client to the server (command 25): a topic, a text or byte payload, extra bytes and a tag. */
public class ClientMessagePacket extends BasePacket
{
  public static final int DEFAULT_TYPE = 25;
  public int msgId;
  public int payloadType;
  public long timestamp;
  public String topic;
  public Object payload;
  public Object extra;
  public String tag = "";
  /**
   * Names the charset that the topic, text payload and tag are turned into bytes with; decode
   * overwrites it from the type byte.
   */
  public String charset = StringDecoder.decode("").intern();

  public String defaultTopic;
  public String defaultPayload;
  public String defaultTag;

  public ClientMessagePacket()
  {
    String str = StringDecoder.decode("").intern();
    this.defaultTopic = str;
    this.defaultPayload = str;
    this.defaultTag = str;
    this.command = DEFAULT_TYPE;
    this.flags = 20;
  }

  private boolean isFlag128()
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
    // Also clears charset, so encode fails and returns null until a charset is set again.
    this.topic = null;
    this.payload = null;
    this.extra = null;
    this.charset = null;
  }

  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    this.msgId = UrlParser.readShort(paramArrayOfByte, 0);
    // Keeps only the top two bits of byte 2, the payload type; the low bits are the charset code.
    this.payloadType = (paramArrayOfByte[2] & 0xC0);
    this.charset = BasePacket.typeNameOf(paramArrayOfByte[2]);
    this.timestamp = UrlParser.readLong(paramArrayOfByte, 3);
    // The topic length is one unsigned byte, so the topic starts at 12 and ends at 12 + length.
    int topicLength = paramArrayOfByte[11] & 0xFF;
    try
    {
      this.topic = new String(paramArrayOfByte, 12, topicLength, this.charset);
    }
    catch (Exception localException1)
    {
    }
    int i = topicLength + 12;
    int k = 0;
    int m;
    // length prefix: 7 bits per byte, high bit set while more bytes follow
    while (true)
    {
      // Reads the payload length: each byte's low 7 bits join the value, and a set high bit means
      // another byte follows, so 0x82 0x2C gives 300.
      m = k | 0x7F & paramArrayOfByte[i];
      if ((paramArrayOfByte[i] & 0x80) == 0)
        break;
      k = m << 7;
      i++;
    }
    // Steps past the last length byte to the payload's first byte.
    i++;
    if (m > 0)
    {
      // A payload of type FLAG_192 is kept as raw bytes; any other type is decoded as text in the
      // charset.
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
    // The extra bytes follow the payload and use the same length prefix.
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
    int i4 = n + i2;
    // The tag is optional: a body that ends after the extra bytes leaves tag as it was.
    if (paramArrayOfByte.length > i4)
    {
      int tagLength = paramArrayOfByte[i4] & 0xFF;
      try
      {
        this.tag = new String(paramArrayOfByte, i4 + 1, tagLength, this.charset);
      }
      catch (Exception localException3)
      {
      }
    }
  }

  @Override
  public final byte[] encode()
  {
    byte[] arrayOfByte5 = null;
    try
    {
      byte[] arrayOfByte1 = this.topic.getBytes(this.charset);
      byte[] localObject1;
      // An empty-string payload is treated as none and written with length 0.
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
      byte[] arrayOfByte2 = this.tag.getBytes(this.charset);
      int i=0, j=0;
      if (localObject1 == null)
        i = 0;
      else
        i = localObject1.length;
      if (localObject2 == null)
        j = 0;
      else
        j = localObject2.length;
      byte[] arrayOfByte3 = UrlParser.encodeLength(i);
      byte[] arrayOfByte4 = UrlParser.encodeLength(j);
      // The fixed 13 bytes are msgId 2, type 1, timestamp 8, topic length 1 and tag length 1; a
      // 3-byte topic with a 300-byte payload, no extra and no tag gives 3+13+2+300+1 = 319.
      arrayOfByte5 = new byte[arrayOfByte1.length + 13 + arrayOfByte3.length + i + arrayOfByte4.length + j + arrayOfByte2.length];
      UrlParser.writeShort(this.msgId, arrayOfByte5, 0);
      // Combines the payload type in the top bits with the charset's code, the inverse of the
      // split in decode.
      arrayOfByte5[2] = (byte)(this.payloadType | BasePacket.typeCodeOf(this.charset));
      UrlParser.writeLong(this.timestamp, arrayOfByte5, 3);
      arrayOfByte5[11] = (byte)arrayOfByte1.length;
      // copyBytes returns the count written, so each step advances the offset.
      int n = UrlParser.copyBytes(arrayOfByte1, 0, arrayOfByte5, 12, arrayOfByte1.length) + 12;
      int i1 = n + UrlParser.copyBytes(arrayOfByte3, 0, arrayOfByte5, n, arrayOfByte3.length);
      if (i > 0)
        i1 += UrlParser.copyBytes(localObject1, 0, arrayOfByte5, i1, i);
      int i2 = i1 + UrlParser.copyBytes(arrayOfByte4, 0, arrayOfByte5, i1, arrayOfByte4.length);
      if (j > 0)
        i2 += UrlParser.copyBytes(localObject2, 0, arrayOfByte5, i2, j);
      // The tag length is one byte, written right before the tag.
      arrayOfByte5[i2] = (byte)arrayOfByte2.length;
      i2++;
      UrlParser.copyBytes(arrayOfByte2, 0, arrayOfByte5, i2, arrayOfByte2.length);
    }
    catch (Exception localException)
    {
    }
    // A body at or past PushSwitch.packetSizeThreshold sets flag bit 0x80; a failed encode leaves
    // flags unchanged.
    if ((arrayOfByte5 != null) && (arrayOfByte5.length >= PushSwitch.packetSizeThreshold))
      this.flags |= 0x80;
    return arrayOfByte5;
  }
}
