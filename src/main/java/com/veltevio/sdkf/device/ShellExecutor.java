/*
 * Runs an external command through Runtime.exec and collects its text output; isRunning tests a
 * process by asking for its exit value. execCommand reads standard output on the calling thread
 * while a helper thread drains standard error. It then returns all output lines followed by all
 * error lines. In the finally block, both readers are closed and a process that is still running
 * is destroyed.
 */
package com.veltevio.sdkf.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shell 命令执行
 */
public final class ShellExecutor {

    /**
     * 判断进程是否仍在运行
     *
     * @param process 待判断的进程
     * @return 是否运行中
     */
    public static boolean isRunning(final Process process) {
        try {
            // exitValue throws IllegalThreadStateException until the process has exited, so that
            // exception is the "still running" signal.
            process.exitValue(); // 若未运行完毕，则出现异常
        } catch (IllegalThreadStateException ex) {
            return true;
        }
        return false;
    }

    /**
     * 执行程序命令
     *
     * @param context  上下文
     * @param commands 执行命令
     * @return 运行结果（包含标准输出和错误数据流）
     */
    public static List execCommand(Context context, String[] commands) {
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        Process process = null;
        // A raw list of String lines; it stays empty if exec itself fails.
        List result = new ArrayList();
        try {
            process = Runtime.getRuntime().exec(commands);
            // The error stream is drained on its own thread while standard output is read, so a
            // full error pipe can't stall the command; its lines still come after all output lines.
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errors = errorReader;
            final List errorLines = new ArrayList();
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String temp;
                        while ((temp = errors.readLine()) != null) {
                            errorLines.add(temp);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
            errorThread.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String temp;
                while ((temp = reader.readLine()) != null) {
                    result.add(temp);
                }
            } catch (Throwable ignored) {
            }
            // errorLines is read only after join, when the helper thread has reached end of stream
            // and stopped adding to it.
            errorThread.join();
            result.addAll(errorLines);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            if (errorReader != null) {
                try {
                    errorReader.close();
                } catch (IOException ignore) {
                }
            }
            // quietly shutdown process
            try {
                // A process can still be alive here when reading failed early; it is destroyed,
                // and any error from the check or destroy is ignored.
                if (process != null && isRunning(process)) {
                    process.destroy();
                }
            } catch (Throwable ignore) {
            }
        }
        return result;
    }
}
