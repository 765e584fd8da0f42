package com.pelbelia.common.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for reading and writing streams and files; errors are printed and reported as
 * null or false, never thrown.
 */
public class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Reads the whole stream as text, line breaks are dropped; null on error.
     */
    public static String getString(InputStream in, String encoding) {
        StringBuilder str = new StringBuilder();
        try {
            // readLine drops the line terminators, so "a\nb" comes back as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
            String temp;
            while ((temp = reader.readLine()) != null) {
                str.append(temp);
            }
            // The reader is only closed on success; on an exception the stream stays open.
            reader.close();
            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads up to count bytes as text; a negative count reads what is available.
     */
    public static String getString(InputStream in, String encoding, int count) {
        byte[] bytes = getByte(in, count);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file as text; null if it doesn't exist or on error.
     */
    public static String getString(String filePath, String encoding) {
        if (!FileUtil.exists(filePath)) {
            return null;
        }
        try {
            // The stream opened here is closed by the called method only when it succeeds.
            return getString(new FileInputStream(filePath), encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads up to count bytes of the file as text; a negative count reads what is available.
     */
    public static String getString(String filePath, String encoding, int count) {
        byte[] bytes = getByte(filePath, count);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the file for reading; null if it can't be found.
     */
    public static InputStream getInputStream(String filePath) {
        try {
            // The caller owns the returned stream and must close it.
            InputStream is = new FileInputStream(filePath);
            return is;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads whatever available() reports, which for a local file is usually its whole length.
     */
    public static byte[] getByte(String filePath) {
        return getByte(filePath, -1);
    }

    /**
     * Reads up to count bytes of the file; a negative count reads what is available.
     */
    public static byte[] getByte(String filePath, int count) {
        if (!FileUtil.exists(filePath)) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(filePath);
            byte[] bytes = getByte(in, count);
            in.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] getByte(InputStream in) {
        return getByte(in, -1);
    }

    /**
     * Reads up to count bytes; a negative count reads what is available.
     * The result is shortened if the stream ends early.
     */
    public static byte[] getByte(InputStream in, int count) {
        if (in == null) {
            return null;
        }
        try {
            // available() is only an estimate, so a negative count may return less than the full
            // stream.
            if (count < 0) {
                count = in.available();
            }
            // A count of zero gives an empty array without reading.
            byte[] bytes = new byte[count];
            int pos = 0;
            while (pos < count) {
                // read may return fewer bytes than asked, so the loop continues until count is
                // reached or the stream ends.
                int read = in.read(bytes, pos, count - pos);
                if (read == -1) {
                    break;
                }
                pos += read;
            }
            // When the stream ends early the array is trimmed to the bytes read, e.g. count 100
            // with 60 read returns 60 bytes.
            if (pos != count) {
                byte[] temp = new byte[pos];
                System.arraycopy(bytes, 0, temp, 0, pos);
                bytes = temp;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the stream in 256 KB chunks; the input stream is not closed here and the file is
     * overwritten.
     */
    public static boolean output(String filePath, InputStream in) {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            byte[] bytes = new byte[1024 * 256];
            int len = in.read(bytes);
            while (len != -1) {
                out.write(bytes, 0, len);
                out.flush();
                len = in.read(bytes);
            }
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites the file with the given bytes; the output is left open if write throws.
     */
    public static boolean output(String filePath, byte[] bytes) {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            out.write(bytes);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
