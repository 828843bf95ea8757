/*
 * Subclass of ConfigBase that adds only a private static enabled flag.
 */
package com.sollevia.user.account.util;

import com.galtenor.kxqp.common.config.ConfigBase;

public class AccountConfig extends ConfigBase {
    private static boolean enabled;
}
