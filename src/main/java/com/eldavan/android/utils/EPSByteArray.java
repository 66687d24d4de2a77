package com.eldavan.android.utils;

import java.nio.charset.Charset;

/**
 * An incoming packet from the game server: one frame's payload with a read cursor. Stages
 * read the fields in the order the server wrote them. readByte() is signed, so a 254 header
 * reads back as -2; readInt() is big-endian and signed. The public position field is the
 * index of the next byte to read, and stages use it with size() to take "the rest" of a
 * packet as text through readUnicodeBytes().
 */
public class EPSByteArray {
    private static final Charset UTF8=Charset.forName("UTF-8");

    private final byte[] data;
    public int position=0;

    public EPSByteArray(byte[] data) {
        this.data=data;
    }

    public int readByte() {
        // Reading past the end throws ArrayIndexOutOfBoundsException. The byte is sign-extended,
        // so 0xFE reads as -2.
        return data[position++];
    }

    public int readInt() {
        // Example: bytes 00 00 01 2C read as 300; FF FF FF FF read as -1.
        int value=((data[position] & 0xFF) << 24)
                | ((data[position + 1] & 0xFF) << 16)
                | ((data[position + 2] & 0xFF) << 8)
                | (data[position + 3] & 0xFF);
        position+=4;
        return value;
    }

    /** Decodes the len bytes starting at pos as UTF-8; afterwards position is pos+len. */
    public String readUnicodeBytes(int pos,int len) {
        // pos is absolute, not relative to position. Example: with position 5 and size() 20,
        // readUnicodeBytes(5, 15) takes the rest. Malformed UTF-8 becomes U+FFFD.
        String text=new String(data,pos,len,UTF8);
        position=pos + len;
        return text;
    }

    public int size() {
        return data.length;
    }
}
