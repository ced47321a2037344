/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

/**
 * Two values kept together.
 */
public class Tuple<T, U> {

    private final T _first;
    private final U _second;

    public Tuple(T inFirst, U inSecond) {
        _first = inFirst;
        _second = inSecond;
    }

    public static <T, U> Tuple<T, U> create(T inFirst, U inSecond) {
        return new Tuple<T, U>(inFirst, inSecond);
    }
}
