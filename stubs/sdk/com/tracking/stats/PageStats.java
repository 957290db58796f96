// Stand-in for the analytics SDK page statistics: the same calls as com.analytics.agent.EventLogger.
package com.tracking.stats;

public class PageStats extends com.analytics.agent.EventLogger {
}
