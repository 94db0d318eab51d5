/*
 * Hands out byte arrays from a fixed ring of slots, replacing a slot's array only when the
 * requested length differs, so arrays get reused.
 */
package app.lordalio;

public class ByteArrayPool {
    private int poolSize;
    private int currentIndex;
    private byte[][] buffers;

    public ByteArrayPool() {
        this(5);
    }

    public ByteArrayPool(int poolSize) {
        if (poolSize > 0) {
            this.poolSize = poolSize;
        } else {
            this.poolSize = 5;
        }
        buffers = new byte[this.poolSize][];
    }

    public byte[] obtain(int length) {
        if (buffers == null) {
            return null;
        }

        // With poolSize 3, calls take slots 1, 2, 0, 1 and so on; after reset sets -1, the next
        // call takes slot 0.
        int index = (currentIndex + 1) % poolSize;
        currentIndex = index;
        byte[] buffer = buffers[index];

        if (buffer == null || buffer.length != length) {
            // 如果buffer为空或者大小与所需大小不同，那么分配一个新的数组
            buffers[index] = new byte[length];
        }

        return buffers[index];
    }

    public void reset() {
        currentIndex = -1;
    }

}
