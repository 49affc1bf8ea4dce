package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class ByteArrayBuilder extends OutputStream {
    private static final byte[] EMPTY = new byte[0];
    private final List<byte[]> blocks = new ArrayList();
    private boolean ready = true;
    private int blockIndex;
    private int count;
    private byte[] currentBlock;
    private int blockStart;

    public ByteArrayBuilder() {
        synchronized (this) {
            this.allocateBlock(1024);
        }

    }

    private void allocateBlock(final int suggestedSize) {
        if (this.blockIndex < this.blocks.size() - 1) {
            this.blockStart += this.currentBlock.length;
            ++this.blockIndex;
            this.currentBlock = this.blocks.get(this.blockIndex);
        } else {
            int newBlockSize;
            if (this.currentBlock == null) {
                this.blockStart = 0;
                newBlockSize = suggestedSize;
            } else {
                newBlockSize = Math.max(this.currentBlock.length << 1, suggestedSize - this.blockStart);
                this.blockStart += this.currentBlock.length;
            }

            ++this.blockIndex;
            this.currentBlock = new byte[newBlockSize];
            this.blocks.add(this.currentBlock);
        }

    }

    @Override
    public final synchronized void write(final int b) {
        int idx = this.count - this.blockStart;
        if (idx == this.currentBlock.length) {
            this.allocateBlock(this.count + 1);
            idx = 0;
        }

        this.currentBlock[idx] = (byte) b;
        ++this.count;
    }

    @Override
    public final void write(final byte[] b, int off, int len) {
        if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
            if (len == 0) {
                return;
            }
            synchronized (this) {
                final int newCount = this.count + len;
                int remaining = len;

                int idx;
                int inBlock;
                for (idx = this.count - this.blockStart; remaining > 0; remaining -= inBlock) {
                    inBlock = Math.min(remaining, this.currentBlock.length - idx);
                    System.arraycopy(b, off + len - remaining, this.currentBlock, idx, inBlock);
                    if (remaining > inBlock) {
                        this.allocateBlock(newCount);
                        idx = 0;
                    }
                }

                this.count = newCount;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final synchronized byte[] toByteArray() {
        if (this.count == 0) {
            return EMPTY;
        } else {
            final byte[] newBuf = new byte[this.count];
            int pos = 0;
            int remaining = this.count;

            for (final byte[] buf : this.blocks) {
                final int c = Math.min(buf.length, remaining);
                System.arraycopy(buf, 0, newBuf, pos, c);
                pos += c;
                remaining -= c;
                if (remaining == 0) {
                    break;
                }
            }

            return newBuf;
        }
    }

    @Override

    @Deprecated
    public final String toString() {
        return new String(this.toByteArray(), Charset.defaultCharset());
    }

    @Override

    public final void close() throws IOException {
    }
}
