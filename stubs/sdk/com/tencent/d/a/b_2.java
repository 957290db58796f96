// Stand-in for the location SDK's result: e() is the province, f() the city.
package com.tencent.d.a;

public class b_2 {

	private final String province;
	private final String city;

	b_2(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String e() {
		return province;
	}

	public String f() {
		return city;
	}
}
