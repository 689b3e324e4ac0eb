/*
 * Encodes and decodes a body made of an 8-byte timestamp, a 4-byte word whose top byte is kind and
 * whose low 24 bits are code, a block of item entries with a one-byte length, and a message string
 * with a one-byte length. decode parses the entries itself as type, length and value triples.
 * encode instead asks each ItemEntry to encode itself and joins the results. message must be set
 * before encode; items may be null or empty.
 */
package com.igexin.push.codec.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ItemListPacket extends BasePacket
{
  public static final int DEFAULT_TYPE = 4;
  public long timestamp;
  public byte kind;
  public int code;
  public List<ItemEntry> items;
  public String message;

  public ItemListPacket()
  {
    this.command = DEFAULT_TYPE;
    this.flags = 20;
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
    this.timestamp = UrlParser.readLong(body, 0);
    this.kind = body[8];
    // The int at offset 8 includes the kind byte, so the mask keeps only bytes 9 to 11 as code.
    this.code = UrlParser.readInt(body, 8) & 0xFFFFFF;
    // Starts just past the list length byte at index 12.
    int offset = 13;
    if (body.length > 12)
    {
      // byte 12 holds the byte length of the item list that follows
      int listLength = body[12] & 0xFF;
      if (listLength > 0)
      {
        this.items = new ArrayList<>();
        // listEnd is exclusive: listLength 6 covers entries at offsets 13 and 16, each one type
        // byte, one length byte and one value byte, and the loop stops at 19.
        int listEnd = listLength + 13;
        int valueOffset;
        int valueLength;
        for (; offset < listEnd; offset = valueOffset + valueLength)
        {
          ItemEntry entry = new ItemEntry();
          this.items.add(entry);
          int lengthOffset = offset + 1;
          int type = body[offset] & 0xFF & 0xFF;
          valueOffset = lengthOffset + 1;
          valueLength = body[lengthOffset] & 0xFF & 0xFF;
          entry.type = (byte)type;
          // Only types 1 and 4 get a string value; entries of other types keep just their type,
          // and their value bytes are skipped.
          if (((type == 1) || (type == 4)) && (valueLength > 0))
          {
            try
            {
              entry.value = new String(body, valueOffset, valueLength, StringDecoder.decode("").intern());
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    }
    else
    {
      // A body of 12 bytes or fewer has no list length byte; offset 12 makes the message check
      // below skip such a body.
      offset = 12;
    }
    // The message is optional on decode and is read as a one-byte length followed by that many
    // bytes.
    if (body.length > offset)
      this.message = decodeString(body, offset + 1, body[offset] & 0xFF);
  }

  @Override
  public final byte[] encode()
  {
    List<ItemEntry> entries = this.items;
    byte[] itemBytes = null;
    if ((entries != null) && (entries.size() > 0))
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (ItemEntry entry : this.items)
      {
        byte[] entryBytes = entry.encode();
        try
        {
          out.write(entryBytes);
          // itemBytes is refreshed after each write, so after the loop it holds every entry
          // written.
          itemBytes = out.toByteArray();
        }
        catch (IOException e)
        {
        }
      }
      try
      {
        out.close();
      }
      catch (IOException e)
      {
      }
    }
    int length;
    int itemsSize;
    if (itemBytes != null)
    {
      length = itemBytes.length;
      itemsSize = length + 1;
    }
    else
    {
      length = 0;
      itemsSize = 1;
    }
    // itemsSize includes the list length byte, and the final 1 is the message length byte, so an
    // empty list and an empty message give 1+12+0+1 = 14 bytes.
    byte[] bytes = new byte[itemsSize + 12 + this.message.getBytes().length + 1];
    UrlParser.writeLong(this.timestamp, bytes, 0);
    // kind goes into the top byte, matching decode's split; a code wider than 24 bits would spill
    // into the kind byte through the OR.
    UrlParser.writeInt((this.kind & 0xFF) << 24 | this.code, bytes, 8);
    // Only the low 8 bits of the total item length are stored.
    bytes[12] = (byte)length;
    int messageOffset = 13;
    if (length > 0)
      messageOffset = 13 + UrlParser.copyBytes(itemBytes, 0, bytes, 13, length);
    byte[] messageBytes = this.message.getBytes();
    bytes[messageOffset] = (byte)messageBytes.length;
    System.arraycopy(messageBytes, 0, bytes, messageOffset + 1, messageBytes.length);
    return bytes;
  }
}
