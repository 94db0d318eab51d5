/*
 * Stand-in for the runner of the maker's FFmpegKit build. Its native ffmpeg can't be had, so a
 * session runs to a failure at once: return code 1, one log line saying why, then the complete
 * callback. Command strings are split into arguments as ffmpeg-kit does (spaces, with quotes).
 */
package com.elnenor.media.mpegkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FFmpegKitConfig {
    private static final ExecutorService sAsyncExecutor = Executors.newCachedThreadPool();
    private static final List<FFmpegSession> sSessions = Collections.synchronizedList(new ArrayList<>());

    private FFmpegKitConfig() {
    }

    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == ' ') {
                if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }

    public static void ffmpegExecute(FFmpegSession session) {
        sSessions.add(session);
        session.setReturnCode(1);
        if (session.getLogCallback() != null) {
            session.getLogCallback().apply(new Log(session.getSessionId(), "ffmpeg is not available in this build"));
        }
        if (session.getCompleteCallback() != null) {
            session.getCompleteCallback().apply(session);
        }
    }

    public static void asyncFFmpegExecute(FFmpegSession session) {
        asyncFFmpegExecute(session, sAsyncExecutor);
    }

    public static void asyncFFmpegExecute(FFmpegSession session, ExecutorService executorService) {
        executorService.submit(() -> ffmpegExecute(session));
    }

    public static List<FFmpegSession> getFFmpegSessions() {
        synchronized (sSessions) {
            return new ArrayList<>(sSessions);
        }
    }
}
