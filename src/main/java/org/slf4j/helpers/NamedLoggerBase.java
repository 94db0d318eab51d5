/*
 * Defines an abstract SLF4J Logger that keeps only its name and leaves every logging call and
 * level check to subclasses. It is serializable by name: on deserialization readResolve swaps the
 * read object for the logger LoggerFactory returns for that name. Each of the five levels has ten
 * abstract logging methods, five message forms with and without a Marker.
 */
package org.slf4j.helpers;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.slf4j.Marker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private, so only classes in org.slf4j.helpers can extend it directly.
 */
abstract class NamedLoggerBase implements Logger, Serializable {
    /**
     * Fixed so serialized streams keep matching this class; changing it makes reading earlier
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7535258609338176893L;

    /**
     * Nothing here assigns the name; subclasses must set it, since getName and readResolve both
     * read it.
     */
    protected String name;

    @Override
    public String getName() {
        return name;
    }

    /**
     * Runs after deserialization; the returned logger replaces the deserialized instance, so
     * callers get LoggerFactory's logger for the name rather than a detached copy.
     */
    protected Object readResolve() throws ObjectStreamException {
        return LoggerFactory.getLogger(getName());
    }

    /**
     * The message forms: plain text, a format with one argument, with two, a text with a
     * Throwable, and a format with varargs; the Marker versions follow.
     */
    @Override
    public abstract void debug(String msg);

    public abstract void debug(String format, Object arg);

    public abstract void debug(String format, Object arg1, Object arg2);

    public abstract void debug(String msg, Throwable t);

    public abstract void debug(String format, Object... argArray);

    public abstract void debug(Marker marker, String msg);

    public abstract void debug(Marker marker, String format, Object arg);

    public abstract void debug(Marker marker, String format, Object arg1, Object arg2);

    public abstract void debug(Marker marker, String msg, Throwable t);

    public abstract void debug(Marker marker, String format, Object... argArray);

    /**
     * Same ten signatures as debug, at error level.
     */
    @Override
    public abstract void error(String msg);

    public abstract void error(String format, Object arg);

    public abstract void error(String format, Object arg1, Object arg2);

    public abstract void error(String msg, Throwable t);

    public abstract void error(String format, Object... argArray);

    public abstract void error(Marker marker, String msg);

    public abstract void error(Marker marker, String format, Object arg);

    public abstract void error(Marker marker, String format, Object arg1, Object arg2);

    public abstract void error(Marker marker, String msg, Throwable t);

    public abstract void error(Marker marker, String format, Object... argArray);

    /**
     * Same ten signatures at info level.
     */
    @Override
    public abstract void info(String msg);

    public abstract void info(String format, Object arg);

    public abstract void info(String format, Object arg1, Object arg2);

    public abstract void info(String msg, Throwable t);

    public abstract void info(String format, Object... argArray);

    public abstract void info(Marker marker, String msg);

    public abstract void info(Marker marker, String format, Object arg);

    public abstract void info(Marker marker, String format, Object arg1, Object arg2);

    public abstract void info(Marker marker, String msg, Throwable t);

    public abstract void info(Marker marker, String format, Object... argArray);

    /**
     * Level checks come in pairs, without and with a Marker, for all five levels.
     */
    @Override
    public abstract boolean isDebugEnabled();

    public abstract boolean isDebugEnabled(Marker marker);

    public abstract boolean isErrorEnabled();

    public abstract boolean isErrorEnabled(Marker marker);

    public abstract boolean isInfoEnabled();

    public abstract boolean isInfoEnabled(Marker marker);

    public abstract boolean isTraceEnabled();

    public abstract boolean isTraceEnabled(Marker marker);

    public abstract boolean isWarnEnabled();

    public abstract boolean isWarnEnabled(Marker marker);

    /**
     * Same ten signatures at trace level.
     */
    public abstract void trace(String msg);

    public abstract void trace(String format, Object arg);

    public abstract void trace(String format, Object arg1, Object arg2);

    public abstract void trace(String msg, Throwable t);

    public abstract void trace(String format, Object... argArray);

    public abstract void trace(Marker marker, String msg);

    public abstract void trace(Marker marker, String format, Object arg);

    public abstract void trace(Marker marker, String format, Object arg1, Object arg2);

    public abstract void trace(Marker marker, String msg, Throwable t);

    public abstract void trace(Marker marker, String format, Object... argArray);

    /**
     * Same ten signatures at warn level.
     */
    @Override
    public abstract void warn(String msg);

    public abstract void warn(String format, Object arg);

    public abstract void warn(String format, Object arg1, Object arg2);

    public abstract void warn(String msg, Throwable t);

    public abstract void warn(String format, Object... argArray);

    public abstract void warn(Marker marker, String msg);

    public abstract void warn(Marker marker, String format, Object arg);

    public abstract void warn(Marker marker, String format, Object arg1, Object arg2);

    public abstract void warn(Marker marker, String msg, Throwable t);

    public abstract void warn(Marker marker, String format, Object... argArray);

}
