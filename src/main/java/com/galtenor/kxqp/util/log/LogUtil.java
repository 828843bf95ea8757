package com.galtenor.kxqp.util.log;

import com.galtenor.kxqp.common.log.BaseLog;

/**
 * Debug log of the kxqp library, switched by {@link BaseLog#debug}.
 */
public class LogUtil extends BaseLog {
}
