/*
 * Immutable holder for two values, which ApkUtil uses to return a block together with its offset.
 * Equality is Object's identity, since equals is not overridden.
 */
package com.pelbelia.install;

/**
 * Two values returned together, e.g. the APK Signing Block and its offset in the file.
 */
public final class Pair<A, B> {
    private final A mFirst;
    private final B mSecond;

    private Pair(A first, B second) {
        mFirst = first;
        mSecond = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return mFirst;
    }

    public B getSecond() {
        return mSecond;
    }
}
