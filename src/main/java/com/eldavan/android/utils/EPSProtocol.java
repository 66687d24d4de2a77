package com.eldavan.android.utils;

import java.io.ByteArrayOutputStream;

/**
 * An outgoing packet for the game server. A stage builds one by writing its fields in order
 * (for a game request: byte 254, byte game number, byte command, then the command's
 * arguments) and hands it to EPSSocket2.send(), which frames the payload with its length.
 * Multi-byte values are written big-endian; writeByte keeps only the low 8 bits, so 254
 * goes out as the single byte 0xFE.
 */
public class EPSProtocol {
    private final ByteArrayOutputStream buffer=new ByteArrayOutputStream();

    public EPSProtocol() {
    }

    public void writeByte(int value) {
        // Example: 254 goes out as 0xFE, and 256 as 0x00.
        buffer.write(value & 0xFF);
    }

    public void writeShort(int value) {
        // Only the low 16 bits are kept: 300 goes out as 01 2C.
        buffer.write((value >>> 8) & 0xFF);
        buffer.write(value & 0xFF);
    }

    public void writeInt(int value) {
        // Example: -1 goes out as FF FF FF FF.
        buffer.write((value >>> 24) & 0xFF);
        buffer.write((value >>> 16) & 0xFF);
        buffer.write((value >>> 8) & 0xFF);
        buffer.write(value & 0xFF);
    }

    /** The payload written so far (a copy), without any length prefix. */
    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
