/*
 * Appends doubles to an array that doubles in length when full; size counts the used slots, which
 * getLast and toArray read.
 */
package com.dough.util;

import java.util.Arrays;

/** A growable list of primitive doubles. */
public class DoubleBuffer {
    private double[] items;
    private int size;

    public DoubleBuffer(int initialCapacity) {
        // At least one slot, so doubling never stays at zero length: a capacity of 0 becomes 1,
        // then 2, then 4.
        this.items = new double[Math.max(1, initialCapacity)];
    }

    public void add(double value) {
        if (this.size == this.items.length) {
            this.items = Arrays.copyOf(this.items, this.items.length * 2);
        }
        this.items[this.size++] = value;
    }

    public double getLast() {
        if (0 == this.size) {
            throw new IllegalStateException("DoubleBuffer is empty");
        }
        return this.items[this.size - 1];
    }

    public int size() {
        return this.size;
    }

    /** A copy of the values added, in order. */
    public double[] toArray() {
        return Arrays.copyOf(this.items, this.size);
    }
}
