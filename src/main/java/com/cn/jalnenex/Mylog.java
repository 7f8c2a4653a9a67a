/*
 * Static logging facade that sends each message to Android's Log and, while the switches are on,
 * also appends it to a per-day text file under smartlift on external storage. Every w/e/d/i/v
 * overload funnels into log, which picks the Log method by level and then calls writeLogtoFile.
 * heartLogtoFile keeps a separate file holding only the latest heartbeat time. delFile removes the
 * daily file dated SDCARD_LOG_FILE_SAVE_DAYS before today. The two SimpleDateFormat fields are
 * shared by all calls: one stamps lines, the other names files.
 */
package com.cn.jalnenex;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Mylog {

    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    /**
     * Takes MYLOG_SWITCH's value once at class initialization; after that the two are independent
     * fields.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;// 日志写入文件开关
    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    private static String MYLOG_PATH_SDCARD_DIR = "/sdcard/";// 日志文件在sdcard中的路径
    /**
     * Read only by getDateBefore to choose which daily file delFile removes.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
    private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
    private static String HeartName = "Heart.txt";//心跳log
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");//日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat(
            "yyyy-MM-dd");//日志文件格式

    public static void w(String tag, Object msg) { // 警告信息
        Mylog.log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, Object msg) { // 错误信息
        Mylog.log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg) {// 调试信息
        Mylog.log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg) {//一般的信息
        Mylog.log(tag, msg.toString(), 'i');
    }

    public static void v(String tag, Object msg) {//高级别的信息
        Mylog.log(tag, msg.toString(), 'v');
    }

    public static void w(String tag, String text) {
        Mylog.log(tag, text, 'w');
    }

    public static void e(String tag, String text) {
        Mylog.log(tag, text, 'e');
    }

    public static void d(String tag, String text) {
        Mylog.log(tag, text, 'd');
    }

    public static void i(String tag, String text) {
        Mylog.log(tag, text, 'i');
    }

    public static void v(String tag, String text) {
        Mylog.log(tag, text, 'v');
    }

    /**
     * 根据tag, msg和等级，输出日志
     *
     * @param tag
     * @param msg
     * @param level
     */
    private static void log(String tag, String msg, char level) {
        if (Mylog.MYLOG_SWITCH) {
            // With MYLOG_TYPE 'v', each level reaches its matching Log method. With another type,
            // a level whose check fails drops to Log.v; for example, type 'w' with level 'e' logs
            // through Log.v. Level 'i' passes when the type is 'd' or 'v'.
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }
            // File output runs whichever Log branch was taken, so messages filtered to Log.v are
            // still written to the file.
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile(String.valueOf(level), tag, msg);
        }
    }

    /**
     * 打开日志文件并写入日志
     **/
    private static void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件
        // Builds one line as the second-precision time, level, tag and text, each separated by
        // four spaces, and appends it to a file named by the yyyy-MM-dd date followed by Log.txt.
        final Date date = new Date();
        String now = logfile.format(date);
        String needWriteMessage = myLogSdf.format(date) + "    " + mylogtype
                + "    " + tag + "    " + text;
        // 创建目录
        File dir = new File(Environment.getExternalStorageDirectory() + "/smartlift");
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(Environment
                    .getExternalStorageDirectory(), "/smartlift/" + now
                    + MYLOGFILEName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening in append mode keeps earlier lines of the same day, and the text is encoded
            // as GB2312. Closing the BufferedWriter also closes the wrapped writer.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    new FileOutputStream(file, true), "GB2312");
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);
            bw.write(needWriteMessage);//写入文件
            bw.newLine();
            bw.close();
            outputStreamWriter.close();

        } catch (IOException e) {
            // An I/O failure loses only this line; the exception is printed and not passed to the
            // caller.
            e.printStackTrace();
        }
    }

    public static void heartLogtoFile() {// 新建或打开日志文件
        final Date date = new Date();
        File dir = new File(Environment.getExternalStorageDirectory() + "/smartlift");
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The content is the current epoch time in milliseconds, written with no trailing
            // newline.
            String needWriteMessage = System.currentTimeMillis() + "";
            File file = new File(Environment
                    .getExternalStorageDirectory(), "/smartlift/" + HeartName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append is false, so each call replaces the file's content and Heart.txt only ever
            // holds the most recent timestamp.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    new FileOutputStream(file, false), "GB2312");
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);
            bw.write(needWriteMessage);
            bw.close();
            outputStreamWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除制定的日志文件
     * */
    public static void delFile() {// 删除日志文件
        // Names the target exactly as writeLogtoFile does, so only the file for that single day is
        // removed. A missing file is silently skipped.
        String needDelFiel = logfile.format(getDateBefore());
        File file = new File(Environment.getExternalStorageDirectory(), "/smartlift/" + needDelFiel + MYLOGFILEName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
     * */
    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Subtracts the day count from the day of month. Calendar is lenient by default, so a
        // result below 1 rolls back into the previous month; for example, the 2nd minus 5 days
        // lands five days back in the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }
}
