// Stand-in for the location SDK's request (obfuscated names): a() creates it, b() asks for the
// administrative area (province and city), c() sets the default update interval.
package com.tencent.d.a;

public class e {

	boolean adminArea;
	long interval = 10000;

	public static e a() {
		return new e();
	}

	public e b() {
		adminArea = true;
		return this;
	}

	public e c() {
		interval = 10000;
		return this;
	}
}
