package com.normero.common;

/**
 * 转义: text put into a URL is escaped as JavaScript's escape() does. Letters, digits and
 * "@*_+-./" stay as they are, other characters below 256 become %XX, the rest %uXXXX.
 */
public class EscapeTool {
	private static final String UNESCAPED = "@*_+-./";

	public static String esc(String src) {
		// Six characters per input character is the longest output ("%uXXXX"), so the builder
		// never has to grow. A space becomes "%20".
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| UNESCAPED.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%');
				sb.append(String.format("%02X", (int) c));
			} else {
				sb.append("%u");
				sb.append(String.format("%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
