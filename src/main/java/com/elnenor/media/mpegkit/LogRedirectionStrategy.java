/*
 * Five printing choices, from always to never, with three in between that depend on which log
 * callbacks are defined.
 */
package com.elnenor.media.mpegkit;

public enum LogRedirectionStrategy {
    ALWAYS_PRINT_LOGS,

    PRINT_LOGS_WHEN_NO_CALLBACKS_DEFINED,

    PRINT_LOGS_WHEN_GLOBAL_CALLBACK_NOT_DEFINED,

    PRINT_LOGS_WHEN_SESSION_CALLBACK_NOT_DEFINED,

    NEVER_PRINT_LOGS

}
