/*
 * As an uncaught-exception handler, it appends the crash stack trace to a log file and then ends
 * the process.
 */
package com.selvidor.util;

import com.selvidor.TheLConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 未捕獲異常處理
 *
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
    private final String LOG_PATH = TheLConstants.F_CRASHLOG_ROOTPATH;
    private final String LOG_FILE = "the_l_crash_log.txt";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            // The trace is rendered into memory first, so it can be prefixed with a separator
            // header and appended to the crash log in a single saveBytesAppend call.
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            String errorInfo = new String(data);
            String errorHead = "#####################################New Error Record##################################################\n\r";
            errorInfo = errorHead + errorInfo;
            Utils.saveBytesAppend(errorInfo.getBytes(), LOG_PATH, LOG_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ex.printStackTrace();
        // Reached whether or not logging succeeded: killing the process's own pid ends the app,
        // and System.exit with status 10 follows.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
