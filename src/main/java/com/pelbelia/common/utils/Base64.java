/*
 * Encodes and decodes standard Base64, with = padding, through two inner stream classes. The
 * public helpers wrap the input in a ByteArrayInputStream and copy it through Base64OutputStream
 * or Base64InputStream in 1024-byte chunks. The result is collected from a ByteArrayOutputStream.
 * Encoding emits no line breaks, because encodeByte passes a line size of 0. Decoding reads four
 * characters at a time and skips CR and LF. When a step throws, the helpers print the trace and
 * return null.
 */
package com.pelbelia.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64
{
  private static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  private static final char pad = '=';

  private Base64()
  {
  }

  /**
   * The text becomes bytes in the platform default charset, so non-ASCII input can encode
   * differently on other platforms.
   */
  public static String encodeString(String str)
  {
    return new String(encodeByte(str));
  }

  public static String encodeString(byte[] bstr)
  {
    return new String(encodeByte(bstr));
  }

  public static byte[] encodeByte(String str)
  {
    return encodeByte(str.getBytes());
  }

  public static byte[] encodeByte(byte[] bstr)
  {
    return encode(bstr, 0);
  }

  /**
   * If decodeByte returns null, new String throws NullPointerException here.
   */
  public static String decodeString(String str)
  {
    return new String(decodeByte(str));
  }

  public static String decodeString(byte[] bstr)
  {
    return new String(decodeByte(bstr));
  }

  public static byte[] decodeByte(String str)
  {
    return decodeByte(str.getBytes());
  }

  /**
   * An empty array decodes to an empty array, because the first read meets end of stream before
   * collecting any character.
   */
  public static byte[] decodeByte(byte[] bstr)
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try
    {
      decode(new ByteArrayInputStream(bstr), outputStream);
      byte[] bytes = outputStream.toByteArray();
      outputStream.close();
      return bytes;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  private static byte[] encode(byte[] bstr, int linesize)
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try
    {
      encode(new ByteArrayInputStream(bstr), outputStream, linesize);
      byte[] bytes = outputStream.toByteArray();
      outputStream.close();
      return bytes;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  private static void encode(InputStream ins, OutputStream outs, int linesize)
    throws Exception
  {
    // Base64OutputStream is an inner class, so a temporary Base64 instance is needed to create it.
    OutputStream base64Output = new Base64().new Base64OutputStream(outs, linesize);
    // write emits only full groups of three bytes. The commit after the copy flushes a final one
    // or two bytes with padding; without it they would be lost.
    copy(ins, base64Output);
    ((Base64OutputStream)base64Output).commit();
  }

  private static void decode(InputStream ins, OutputStream outs)
    throws Exception
  {
    Base64InputStream base64Input = new Base64().new Base64InputStream(ins);
    copy(base64Input, outs);
  }

  private static void copy(InputStream ins, OutputStream outs)
    throws Exception
  {
    byte[] buffer = new byte[1024];
    int i;
    while ((i = ins.read(buffer)) != -1)
      outs.write(buffer, 0, i);
  }

  private class Base64InputStream extends InputStream
  {

    /**
     * mBuffer holds the bytes decoded from the current quad, and mBufferCounter indexes the next
     * one to return. mEof is set at a clean end of stream or after a padded quad.
     */
    InputStream mInputStream = null;
    int[] mBuffer = null;
    int mBufferCounter = 0;
    boolean mEof = false;

    //Constructor
    public Base64InputStream(InputStream ins)
    {
      mInputStream = ins;
    }

    public int read()
      throws IOException
    {
      // A new quad is decoded only when nothing is buffered or every buffered byte has been
      // returned.
      if ((mBuffer == null) || (mBufferCounter == mBuffer.length))
      {
        if (mEof)
          return -1;
        acquire();
        if (mBuffer.length == 0)
        {
          mBuffer = null;
          return -1;
        }
        mBufferCounter = 0;
      }
      // Values are 0 to 255, so a data byte is never mistaken for -1.
      return mBuffer[mBufferCounter++];
    }

    private void acquire()
      throws IOException
    {
      char[] b = new char[4];
      int i = 0;
      while (true)
      {
        int r;
        if ((r = mInputStream.read()) == -1)
        {
          if (i == 0)
          {
            mBuffer = new int[0];
            mEof = true;
            return;
          }
          // End of stream after one to three characters means an incomplete quad.
          throw new IOException("Bad base64 stream");
        }

        char c = (char)r;
        if (("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(c) != -1) || (c == '='))
        {
          b[i] = c;
          if (++i == 4)
            break;
        }
        else if ((c != '\r') && (c != '\n')) {
          throw new IOException("Bad base64 stream");
        }
      }
      int l = 3;
      // padding may only appear at the end of a quad
      int eq = 0;
      // Once = appears, no alphabet character may follow it in the quad, so A=B= is rejected.
      for (i = 0; i < 4; i++)
      {
        if (b[i] == '=')
        {
          eq = 1;
        }
        else
        {
          if (eq != 0) {
            throw new IOException("Bad base64 stream");
          }
        }
      }
      // A padded quad must end the stream: any further byte, even a newline, is an error. xx==
      // yields one byte and xxx= yields two.
      if (b[3] == '=')
      {
        if (mInputStream.read() != -1)
          throw new IOException("Bad base64 stream");
        mEof = true;
        l = b[2] == '=' ? 1 : 2;
      }
      int bits = 0;
      // Each character's 6-bit index is placed from the top. For TWFu the indices 19, 22, 5 and 46
      // give 0x4D616E, which is the bytes M, a, n.
      for (i = 0; i < 4; i++)
        if (b[i] != '=')
          bits |= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(b[i]) << 6 * (3 - i);


      mBuffer = new int[l];
      for (i = 0; i < l; i++)
        mBuffer[i] = (bits >>> 8 * (2 - i) & 0xFF);
    }

    public void close()
      throws IOException
    {
      mInputStream.close();
    }
  }

  private class Base64OutputStream extends OutputStream
  {

    OutputStream mOutputStream = null;
    /**
     * mBuffer packs up to three bytes at bit offsets 16, 8 and 0, and mByteCounter counts them.
     * mLineCounter counts characters on the current line, and mLineLength 0 disables breaks.
     */
    int mBuffer = 0;
    int mByteCounter = 0;
    int mLineCounter = 0;
    int mLineLength = 0;

    public Base64OutputStream(OutputStream outs, int linesize)
    {
      mOutputStream = outs;
      mLineLength = linesize;
    }

    public void write(int b)
      throws IOException
    {
      mBuffer |= (b & 0xFF) << 16 - 8 * mByteCounter++;
      if (mByteCounter == 3)
        commit();
    }

    public void close()
      throws IOException
    {
      commit();
      mOutputStream.close();
    }

    /**
     * One byte becomes two characters plus ==, and two bytes become three characters plus =. For
     * example, Ma packs to 0x4D6100 and gives TWE=.
     */
    protected void commit()
      throws IOException
    {
      if (mByteCounter > 0)
      {
        // The CRLF goes before a quad, so output never ends with one. mLineCounter grows by 4, so
        // breaks occur only when mLineLength is a multiple of 4.
        if ((mLineLength > 0) && (mLineCounter == mLineLength))
        {
          mOutputStream.write("\r\n".getBytes());
          mLineCounter = 0;
        }
        char b1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(mBuffer >> 18 & 0x3F);
        char b2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(mBuffer >> 12 & 0x3F);
        char b3 = mByteCounter < 2 ? '=' : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(mBuffer >> 6 & 0x3F);
        char b4 = mByteCounter < 3 ? '=' : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(mBuffer & 0x3F);
        mOutputStream.write(b1);
        mOutputStream.write(b2);
        mOutputStream.write(b3);
        mOutputStream.write(b4);
        mLineCounter += 4;
        mByteCounter = 0;
        mBuffer = 0;
      }
    }
  }
}
