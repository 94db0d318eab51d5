package ixrora;

/**
 * One block of encoded bytes waiting to be written to a track's file.
 */
public class DataPacket {
    private final byte[] data;

    public DataPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return data != null ? data.length : 0;
    }
}
