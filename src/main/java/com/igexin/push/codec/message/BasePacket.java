/*
 * Base type for the binary message bodies: each subclass sets command in its constructor, and
 * getCommand reports it. The static helpers translate between a charset name and a numeric code
 * packed into the low six bits of a header byte. That leaves the top two bits free for flags, as
 * the ack and status packets use them.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.data.BaseData;

public abstract class BasePacket extends BaseData
{
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_16 = 16;
  public static final int TYPE_17 = 17;
  public static final int TYPE_25 = 25;
  public static final int TYPE_26 = 26;
  public static final int TYPE_27 = 27;
  public static final int TYPE_33 = 33;
  public static final int FLAG_192 = 192;
  /**
   * Message type reported by getCommand; each subclass constructor assigns it.
   */
  public int command;
  public byte headerLength = 11;
  public byte flags;

  public BasePacket()
  {
  }

  // Maps a charset name to the code stored in the low bits of a header byte.
  public static int typeCodeOf(String charset)
  {
    if (charset.equals(StringDecoder.decode("").intern()))
      return 1;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 2;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 16;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 17;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 25;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 26;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 27;
    if (charset.equals(StringDecoder.decode("").intern()))
      return 33;
    // A name that matches no case gets code 1, which typeNameOf also uses as its default.
    return 1;
  }

  // Charset name for the code in the low 6 bits of a header byte.
  public static String typeNameOf(byte code)
  {
    // Masking with 0x3F drops the two flag bits, so 0xD1 and 0x11 both select case 17; a code
    // without its own case maps like code 1.
    switch (code & 0x3F)
    {
    case 1:
    default:
      return StringDecoder.decode("").intern();
    case 2:
      return StringDecoder.decode("").intern();
    case 16:
      return StringDecoder.decode("").intern();
    case 17:
      return StringDecoder.decode("").intern();
    case 25:
      return StringDecoder.decode("").intern();
    case 26:
      return StringDecoder.decode("").intern();
    case 27:
      return StringDecoder.decode("").intern();
    case 33:
      return StringDecoder.decode("").intern();
    }
  }

  @Override
  public void clear()
  {
  }

  /**
   * Implementations read the body from offset 0 and fill their own fields.
   */
  public abstract void decode(byte[] body);

  public abstract byte[] encode();

  @Override
  public final int getCommand()
  {
    return this.command;
  }
}
