// Fresco's NativeMemoryChunk over Java arrays: its native library (libmemchunk) does not load on the JVM.
package com.alibaba.wireless.image;
import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.util.HashMap;
import java.util.Map;
/**
 * Replaces the chunk's native calls with static methods over Java arrays, addressed by fake long
 * addresses.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> BLOCKS = new HashMap<>();
    /**
     * Addresses start at 1048576 and each allocation moves on by size + 16, so blocks never
     * overlap: a 100-byte block at 1048576 puts the next one at 1048692.
     */
    private static long next = 1L << 20;
    /**
     * The empty static initializer skips the class's own one.
     */
    @Implementation protected static void __staticInitializer__() {}
    @Implementation protected static synchronized long nativeAllocate(int size) { long a = next; next += size + 16; BLOCKS.put(a, new byte[size]); return a; }
    @Implementation protected static synchronized void nativeFree(long a) { BLOCKS.remove(a); }
    /**
     * Finds the block by a linear scan and returns the offset through off[0]. An address up to one
     * past a block's end is accepted; one in no live block, including a freed one, throws.
     */
    private static synchronized byte[] block(long addr, long[] off) { for (Map.Entry<Long, byte[]> e : BLOCKS.entrySet()) { long s = e.getKey(); if (addr >= s && addr < s + e.getValue().length + 1) { off[0] = addr - s; return e.getValue(); } } throw new IllegalStateException("bad address"); }
    @Implementation protected static void nativeCopyToByteArray(long addr, byte[] dst, int offset, int count) { long[] o = new long[1]; byte[] b = block(addr, o); System.arraycopy(b, (int) o[0], dst, offset, count); }
    @Implementation protected static void nativeCopyFromByteArray(long addr, byte[] src, int offset, int count) { long[] o = new long[1]; byte[] b = block(addr, o); System.arraycopy(src, offset, b, (int) o[0], count); }
    @Implementation protected static void nativeMemcpy(long dst, long src, int count) { long[] a = new long[1], c = new long[1]; byte[] d = block(dst, a), s = block(src, c); System.arraycopy(s, (int) c[0], d, (int) a[0], count); }
    @Implementation protected static byte nativeReadByte(long addr) { long[] o = new long[1]; return block(addr, o)[(int) o[0]]; }
}
