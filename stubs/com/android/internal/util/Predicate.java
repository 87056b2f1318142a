// Stands in for the platform's hidden com.android.internal.util.Predicate (gone from SDK 35), which Fresco 0.9.0 loads.
package com.android.internal.util;
public interface Predicate<T> { boolean apply(T t); }
