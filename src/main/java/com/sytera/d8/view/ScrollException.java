/*
 * Checked exception whose toString always returns the same fixed text beginning with "ScrollView".
 */
package com.sytera.d8.view;

public class ScrollException extends Exception {
	@Override
	public String toString() {
		return "ScrollView\ufffd\ufffd\ufffd\ufffd\u052a\ufffd\u0631\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd";
	}
}
