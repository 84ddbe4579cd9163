// Stand-in for ByteDance AppLog's logger interface (not shipped here).
package com.bytedance.applog;

public interface ILogger {

    void log(String s, Throwable throwable);
}
