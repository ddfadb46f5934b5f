/*
 * Copies the text one char at a time, dropping emoji-range chars and keeping all others in order.
 */
package com.weldano.android.ebilling.utils;

/**
 * 去掉字符串中的表情符号（辅助平面字符、杂项符号和装饰符号、变体选择符）。
 */
public class EmojiFilter {

	public static String filterEmoji(String source) {
		StringBuilder buf = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Both halves of any surrogate pair are dropped, so "a😀b" becomes "ab"; U+FE0F and
			// U+200D go too.
			if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF) && c != 0xFE0F && c != 0x200D) {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
