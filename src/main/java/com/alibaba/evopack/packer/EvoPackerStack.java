package com.alibaba.evopack.packer;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.exception.EvoPackObjectException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * State of one packed stream: the class schema MD5 of each class index, and the open containers
 * with how many values each still takes.
 */
public class EvoPackerStack {

    /**
     * The two maps are kept in step: each MD5 has one index and each index one MD5.
     */
    private final Map<Byte, String> indexMd5Map = new HashMap<Byte, String>();
    private final Map<String, Byte> md5Index    = new HashMap<String, Byte>();

    /** Per open container: values announced, values written, 1 for a map. */
    private final Deque<int[]>      containers  = new ArrayDeque<int[]>();

    /** The index of the class MD5 in this stream; a new MD5 takes the next free one of 256. */
    public byte pushClassMD5(String md5) {
        // A repeated MD5 gets the index it got first, so a class used many times costs one slot.
        Byte index = md5Index.get(md5);
        if (index == null) {
            // Sizes 0 to 255 still leave a free index. At 256 every byte value is taken, and the
            // next cast would wrap back to 0.
            if (indexMd5Map.size() > 0xff) {
                throw new EvoPackObjectException("more than 256 classes in one stream");
            }
            // Indexes count up from 0 in order of first use. The cast maps 128 to 255 onto -128 to
            // -1; for example, the 201st class gets (byte) 200 = -56.
            index = (byte) indexMd5Map.size();
            md5Index.put(md5, index);
            indexMd5Map.put(index, md5);
        }
        return index;
    }

    /**
     * Returns the live map, so classes added later show up in what a caller already holds.
     */
    public Map<Byte, String> getIndexMd5SchemeMap() {
        return indexMd5Map;
    }

    /** Counts one value into the open container: its position there, or -1 at the top level. */
    public int next() {
        // Top-level values are not counted, so any number may be written there.
        int[] top = containers.peek();
        if (top == null) {
            return -1;
        }
        // top[0] is the limit: an array of 2 takes positions 0 and 1 and fails on a third value.
        if (top[1] >= top[0]) {
            throw new EvoMessageTypeException("more values than the container announced: " + top[0]);
        }
        // The post-increment returns the position before counting, so the first value is 0.
        return top[1]++;
    }

    public void push(int size, boolean map) {
        // A map counts keys and values separately: writeMapBegin(3) expects 6 values, with keys on
        // even positions.
        containers.push(new int[] { map ? size * 2 : size, 0, map ? 1 : 0 });
    }

    public boolean inMap() {
        int[] top = containers.peek();
        // Only the innermost container counts, so an array inside a map is not "in a map".
        return top != null && top[2] == 1;
    }

    public void pop(boolean check) {
        // poll returns null on an empty deque, where pop would throw. This lets the check below
        // give its own error.
        int[] top = containers.poll();
        if (top == null) {
            throw new EvoMessageTypeException("no open container to end");
        }
        // With check false, a short container is let through; too many values were already stopped
        // by next().
        if (check && top[1] != top[0]) {
            throw new EvoMessageTypeException(top[1] + " values written where " + top[0] + " were announced");
        }
    }
}
