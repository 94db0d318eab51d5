/*
 * Static entry points that run FFmpeg commands as sessions. Each execute method builds an
 * FFmpegSession from an argument array, with any callbacks given. It then hands the session to
 * FFmpegKitConfig, either to ffmpegExecute or to asyncFFmpegExecute, and returns the session. A
 * command string is first split by FFmpegKitConfig.parseArguments, so the string overloads match
 * the argument overloads. Cancellation calls the native cancel directly with a session id.
 */
package com.elnenor.media.mpegkit;

import com.elnenor.media.AVNative;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class FFmpegKit {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private FFmpegKit() {
    }

    public static void cancel() {
        // Uses id 0 with the same native call as cancel(long).
        AVNative.nativeFFmpegCancel(0);
    }

    public static FFmpegSession execute(String command) {
        return executeWithArguments(FFmpegKitConfig.parseArguments(command));
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), completeCallback);
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = FFmpegSession.create(arguments);
        // ffmpegExecute is used here, and the session is returned once that call returns.
        FFmpegKitConfig.ffmpegExecute(session);
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = FFmpegSession.create(arguments, completeCallback);
        // The completion callback travels inside the session, and the session is returned as soon
        // as asyncFFmpegExecute returns.
        FFmpegKitConfig.asyncFFmpegExecute(session);
        return session;
    }

    public static List<FFmpegSession> listSessions() {
        // Delegates the listing to FFmpegKitConfig.getFFmpegSessions.
        return FFmpegKitConfig.getFFmpegSessions();
    }

    public static void cancel(long sessionId) {
        AVNative.nativeFFmpegCancel(sessionId);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), completeCallback, logCallback, statisticsCallback);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback, ExecutorService executorService) {
        FFmpegSession session = FFmpegSession.create(FFmpegKitConfig.parseArguments(command), completeCallback);
        // Overloads that take an ExecutorService pass it on to asyncFFmpegExecute. The others use
        // the overload without one.
        FFmpegKitConfig.asyncFFmpegExecute(session,executorService);
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        // Log and statistics callbacks are stored in the session along with the completion
        // callback.
        FFmpegSession session = FFmpegSession.create(arguments, completeCallback, logCallback, statisticsCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session);
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback, StatisticsCallback statisticsCallback, ExecutorService executorService) {
        FFmpegSession session = FFmpegSession.create(FFmpegKitConfig.parseArguments(command), completeCallback, logCallback, statisticsCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session,executorService);
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback, ExecutorService executorService) {
        FFmpegSession session = FFmpegSession.create(arguments, completeCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session,executorService);
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback, StatisticsCallback statisticsCallback, ExecutorService executorService) {
        FFmpegSession session = FFmpegSession.create(arguments, completeCallback, logCallback, statisticsCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session,executorService);
        return session;
    }
}
