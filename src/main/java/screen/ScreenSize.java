/*
 * Holds mutable static screen dimensions, defaulting to 720 by 1280.
 */
package screen;

/**
 * 显示屏尺寸参数
 */
public class ScreenSize {
	public static int width = 720;
	public static int height = 1280;
}
