// Stand-in for the platform interface that Android 9 and later dropped; Fresco 0.x still uses it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
