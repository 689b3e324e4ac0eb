/*
 * Encodes and decodes a status body that starts with a flag byte: bit 6 marks urgent, bit 7 marks
 * that text follows, and when text is present the low six bits carry its charset code. The text is
 * stored with a two-byte length right after the flag byte, and an 8-byte sequence comes after it.
 * decode reads the sequence only if bytes remain, while encode always writes it.
 */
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
  public final void decode(byte[] body)
  {
    byte flags = body[0];
    int offset = 1;
    this.urgent = ((flags & 0x40) != 0);
    boolean withText = (flags & 0x80) != 0;
    this.hasCharset = withText;
    if (withText)
    {
      this.charset = BasePacket.typeNameOf(flags);
      int textLength = UrlParser.readShort(body, 1);
      // Equals 3 + textLength, the first byte after the text.
      offset = 1 + (textLength + 2);
      try
      {
        this.text = new String(body, 3, textLength, this.charset);
      }
      catch (Exception e)
      {
      }
    }
    // Without text the sequence starts at offset 1.
    if (body.length > offset)
    {
      this.sequence = UrlParser.readLong(body, offset);
      LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(this.sequence).toString());
    }
  }

  @Override
  public final byte[] encode()
  {
    byte flags;
    if (this.urgent)
      flags = 64;
    else
      flags = 0;
    boolean withText = this.hasCharset;
    int sequenceOffset = 1;
    byte[] textBytes = null;
    int length;
    int size;
    if (withText)
    {
      byte textFlags = (byte)(flags | 0x80);
      // If getBytes fails, size stays 3 and length 0, so the text flag is still set but a
      // zero-length text is written.
      size = 3;
      try
      {
        textBytes = this.text.getBytes(this.charset);
        length = textBytes.length;
        size = length + 3;
      }
      catch (Exception e)
      {
        length = 0;
      }
      // typeCodeOf needs a non-null charset whenever hasCharset is true.
      flags = (byte)(textFlags | BasePacket.typeCodeOf(this.charset));
    }
    else
    {
      length = 0;
      size = 1;
    }
    // Adds 8 bytes for the sequence; a 4-byte text gives 4 + 3 + 8 = 15 bytes.
    size += 8;
    byte[] bytes = new byte[size];
    bytes[0] = flags;
    if (this.hasCharset)
    {
      // writeShort's result is added as the bytes written, which moves the offset to 3, just past
      // the length field.
      sequenceOffset = 1 + UrlParser.writeShort(length, bytes, 1);
      if (textBytes != null)
        sequenceOffset = UrlParser.copyBytes(textBytes, 0, bytes, 3, length) + 3;
    }
    UrlParser.writeLong(this.sequence, bytes, sequenceOffset);
    return bytes;
  }
}
