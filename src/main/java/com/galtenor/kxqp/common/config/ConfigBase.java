package com.galtenor.kxqp.common.config;

import com.galtenor.kxqp.common.log.BaseLog;

/**
 * Base of the modules' config holders; gives them the shared debug log.
 */
public class ConfigBase extends BaseLog {
}
