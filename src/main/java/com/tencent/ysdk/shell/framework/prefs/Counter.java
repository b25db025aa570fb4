package com.tencent.ysdk.shell.framework.prefs;

/** A named set of counts kept across runs (see CounterFactory.openCounter). */
public interface Counter {
}
