// Stand-in for Minecraft 1.21.1's RegistryByteBuf (intermediary class_9129): a growing byte buffer
// with netty ByteBuf's read and write calls that the codecs use.
package net.minecraft;

import java.util.Arrays;

public class class_9129 {
    private byte[] bytes = new byte[16];
    private int writerIndex;
    private int readerIndex;

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readerIndex++];
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
    }

    public long readLong() {
        long value = 0;
        for (int index = 0; index < 8; index++) {
            value = value << 8 | readByte() & 0xFFL;
        }
        return value;
    }
}
