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
    this.timestamp = UrlParser.readLong(paramArrayOfByte, 0);
    this.kind = paramArrayOfByte[8];
    this.code = UrlParser.readInt(paramArrayOfByte, 8) & 0xFFFFFF;
    int i = 13;
    if (paramArrayOfByte.length > 12)
    {
      // byte 12 holds the byte length of the item list that follows
      int j = paramArrayOfByte[12] & 0xFF;
      if (j > 0)
      {
        this.items = new ArrayList<>();
        int k = j + 13;
        int i1;
        int n;
        for (; i < k; i = i1 + n)
        {
          ItemEntry localEntry = new ItemEntry();
          this.items.add(localEntry);
          int m = i + 1;
          int type = paramArrayOfByte[i] & 0xFF & 0xFF;
          i1 = m + 1;
          n = paramArrayOfByte[m] & 0xFF & 0xFF;
          localEntry.type = (byte)type;
          if (((type == 1) || (type == 4)) && (n > 0))
          {
            try
            {
              localEntry.value = new String(paramArrayOfByte, i1, n, StringDecoder.decode("").intern());
            }
            catch (Exception localException)
            {
            }
          }
        }
      }
    }
    else
    {
      i = 12;
    }
    if (paramArrayOfByte.length > i)
      this.message = decodeString(paramArrayOfByte, i + 1, paramArrayOfByte[i] & 0xFF);
  }

  @Override
  public final byte[] encode()
  {
    List<ItemEntry> localItems = this.items;
    byte[] arrayOfByte1 = null;
    if ((localItems != null) && (localItems.size() > 0))
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      for (ItemEntry localEntry : this.items)
      {
        byte[] arrayOfByte3 = localEntry.encode();
        try
        {
          localByteArrayOutputStream.write(arrayOfByte3);
          arrayOfByte1 = localByteArrayOutputStream.toByteArray();
        }
        catch (IOException localIOException1)
        {
        }
      }
      try
      {
        localByteArrayOutputStream.close();
      }
      catch (IOException localIOException2)
      {
      }
    }
    int length;
    int j;
    if (arrayOfByte1 != null)
    {
      length = arrayOfByte1.length;
      j = length + 1;
    }
    else
    {
      length = 0;
      j = 1;
    }
    byte[] arrayOfByte2 = new byte[j + 12 + this.message.getBytes().length + 1];
    UrlParser.writeLong(this.timestamp, arrayOfByte2, 0);
    UrlParser.writeInt((this.kind & 0xFF) << 24 | this.code, arrayOfByte2, 8);
    arrayOfByte2[12] = (byte)length;
    int i1 = 13;
    if (length > 0)
      i1 = 13 + UrlParser.copyBytes(arrayOfByte1, 0, arrayOfByte2, 13, length);
    byte[] arrayOfByte4 = this.message.getBytes();
    arrayOfByte2[i1] = (byte)arrayOfByte4.length;
    System.arraycopy(arrayOfByte4, 0, arrayOfByte2, i1 + 1, arrayOfByte4.length);
    return arrayOfByte2;
  }
}
