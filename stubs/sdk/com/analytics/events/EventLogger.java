// Stand-in for the analytics SDK under this package name: the same calls as com.analytics.agent.EventLogger.
package com.analytics.events;

public class EventLogger extends com.analytics.agent.EventLogger {
}
