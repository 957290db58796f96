// Stand-in for the analytics SDK under its obfuscated name: a(context, event) logs the event.
package com.b.a;

public class b_2 extends com.analytics.agent.EventLogger {

	public static void a(android.content.Context context, String event) {
		onEvent(context, event);
	}
}
