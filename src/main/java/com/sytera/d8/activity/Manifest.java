/*
 * Holds one permission name as a constant in a nested class.
 */
package com.sytera.d8.activity;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
	}
	}
