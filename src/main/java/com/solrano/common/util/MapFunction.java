package com.solrano.common.util;

import io.reactivex.functions.Function;

/**
 * Rx map 的转换函数
 */
public interface MapFunction<T, R> extends Function<T, R> {
}
