package com.solrano.common.util;

import io.reactivex.functions.Consumer;

/**
 * 接收 Rx 结果的回调
 */
public interface ResultConsumer<T> extends Consumer<T> {
}
