/*
 * Wraps a java.util.logging Logger: warn and error map to WARNING and SEVERE. The message is
 * filled in only when that level is loggable, so placeholder work is skipped for suppressed
 * levels.
 */
package com.dough.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A logger on java.util.logging; messages take {@code {}} placeholders filled by the arguments in order. */
public class DoughLogger {
    private final Logger logger;

    DoughLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void warn(String message, Object... args) {
        log(Level.WARNING, message, args);
    }

    public void error(String message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    private void log(Level level, String message, Object[] args) {
        if (this.logger.isLoggable(level)) {
            this.logger.logp(level, this.logger.getName(), null, format(message, args));
        }
    }

    static String format(String message, Object... args) {
        // A null message or no arguments returns the message as given, so a literal "{}" stays in
        // it.
        if (null == message || 0 == args.length) {
            return message;
        }
        StringBuilder builder = new StringBuilder(message.length() + 16 * args.length);
        int argIndex = 0;
        int from = 0;
        int at;
        // Each {} takes the next argument in order; extra placeholders stay as text and extra
        // arguments are dropped: "a {} b {}" with (1) gives "a 1 b {}".
        while (argIndex < args.length && (at = message.indexOf("{}", from)) >= 0) {
            builder.append(message, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        return builder.append(message, from, message.length()).toString();
    }
}
