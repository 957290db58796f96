// Stand-in for the location SDK's listener: status 0 is a fix, any other status a failure.
package com.tencent.d.a;

public interface c_2 {

	void a(b_2 location, int status, String reason);
}
