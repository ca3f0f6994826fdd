/*
 * Static integer helpers: a lookup table mapping ASCII digit and letter codes to digit values,
 * filled with -1 before those are written, a three-way int comparison, and a long-to-int
 * conversion that saturates instead of wrapping.
 */
package app.codec;

import java.util.Arrays;

public final class NumberUtils {

	/** 字符转数字的对应关系, 128表示最大支持的字符码 */
	private static final byte[] DIGIT_VALUES = new byte[128];

	static {
		Arrays.fill(DIGIT_VALUES, (byte) -1);
		// 0-9
		for (int i = 0; i <= 9; i++) {
			DIGIT_VALUES['0' + i] = (byte) i;
		}
		// A-Z, a-z（含其后一个字符）
		for (int i = 0; i <= 26; i++) {
			DIGIT_VALUES['A' + i] = (byte) (10 + i);
			DIGIT_VALUES['a' + i] = (byte) (10 + i);
		}
	}

	/**
	 * 比较两个整数, 返回 -1、0 或 1.
	 */
	public static int compare(int x, int y) {
		// compare(3, 5) gives -1 and compare(5, 5) gives 0.
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	/**
	 * 将超出整型范围的值按照最大值最小值输出, 本方法用于从大数据类型获取小数据类型.
	 */
	public static int clampToInt(long n) {
		// For example, 3000000000L yields Integer.MAX_VALUE where a plain cast would wrap to a
		// negative number.
		return n > Integer.MAX_VALUE ? Integer.MAX_VALUE : (n < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) n);
	}

}
