/*
 * Reads and writes small text files, mainly the per-app device number file "<appId>_device.dat".
 * saveDeviceFilePath deletes any existing file and writes through writeTargetFile and writeFile.
 * readDeviceFile and readDeviceFileFromInternal read the file back with readTxtFile. Because
 * hasExternalStoragePermission returns false, saveDeviceFilePath and readDeviceFile both end up
 * using the app's internal files directory, the same one readDeviceFileFromInternal reads.
 * Failures are logged or swallowed and surface as null or false rather than as exceptions.
 */
package com.selririo.mwsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * A folder under external storage, chosen only when every storage check in the read and save
     * methods passes.
     */
    private static final String DEVICE_DIR_TAG = ".com.mwsdk.device";

    //设备的文件
    private static final String DEIVCE_FIEL_TAG = "device.dat";


    /**
     * 文件绝对路径
     *
     * @param filePath
     */
    public static void createParentFolder(String filePath) {
        // Expects a full file path. Parent folders are created only when the file does not exist
        // yet, and the result of mkdirs is ignored.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
    }

    // 读取文本文件
    public static String readTxtFile(String fileName) {
        String readStr = null;
        StringBuilder sb = null;
        try {
            File file = new File(fileName); // 指定要读取的文件
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                sb = new StringBuilder();
                // 读取每一行数据
                while ((line = buffreader.readLine()) != null) {
                    sb.append(line);
                }
                buffreader.close();
                inputreader.close();
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "readTxtFile error:" + e.getMessage());
        }

        // Returns null when the path is not a file or opening fails. An exception after reading
        // has started returns whatever was read so far.
        if (sb != null) {
            //排除掉空格
            readStr = sb.toString().trim();
        }
        return readStr;
    }


    public static boolean writeFile(String fileName, String deviceNo, boolean isAppend) {
        // An empty name or empty content writes nothing and returns false.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(deviceNo)) {
            LogUtil.errorLog(TAG, "writeFile params null");
            return false;
        }
        File file = new File(fileName);
        FileOutputStream fileOutputStream = null;
        try {
            createParentFolder(fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    LogUtil.errorLog(TAG, "writeFile createNewFile failed");
                    return false;
                }
            }
            long length = file.length();
            // This is decided from the file's length, not from isAppend. For example, appending
            // "def" to a file holding "abc" gives "abc,def".
            if (length > 0) {
                //多行数据存在 需要追加逗号
                deviceNo = ("," + deviceNo);
            }
            fileOutputStream = new FileOutputStream(file, isAppend);
            // getBytes() uses the platform default charset.
            fileOutputStream.write(deviceNo.getBytes());
            fileOutputStream.flush();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "writeFile error:" + e.getMessage());
            //写入失败
            file.delete();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * 判断文件内deviceNo
     *
     * @param context
     * @return
     */
    public static String readDeviceFile(Context context, int appId) {
        try {
            File fileDir = null;
            // hasExternalStoragePermission returns false, so fileDir stays null here and the
            // internal files directory is used below.
            if (Environment.getExternalStorageDirectory().canWrite() || Environment.getExternalStorageDirectory().canRead()) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (hasExternalStoragePermission(context)) {
                        fileDir = new File(Environment.getExternalStorageDirectory(), DEVICE_DIR_TAG);
                    }
                }
            }
            if (fileDir == null) {
                fileDir = context.getFilesDir();
            }
            File[] files = new File[0];
            String[] list = fileDir.list();

            // Entry names are matched by substring. On a match the fixed name is read, for example
            // appId 1001 → "1001_device.dat". With no match, files stays empty and the method
            // returns null.
            if (list != null && list.length > 0) {
                for (String dir : list) {
                    if (dir.contains(appId + "_device")) {
                        files = new File[1];
                        files[0] = new File(fileDir.getAbsolutePath() + File.separator + appId + "_device.dat");
                        break;
                    }
                }
            }
            if (files != null) {
                for (File file : files) {
                    // The first non-null read is returned. An exception anywhere in the method
                    // leads to null.
                    String deviceNo = readTxtFile(file.getAbsolutePath());
                    if (deviceNo != null) {
                        return deviceNo;
                    }
                }
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存deviceNo到DEVICE_DIR_TAG = ".com.mwsdk.device" 目录下，不可用时保存到应用内部文件目录
     */
    public static void saveDeviceFilePath(Context context, String deviceNo, int appId) {
        if (TextUtils.isEmpty(deviceNo)) {
            LogUtil.errorLog(TAG, "saveDeviceFilePath deviceNo null");
            return;
        }
        try {
            File fileDir = null;

            if (Environment.getExternalStorageDirectory().canWrite() || Environment.getExternalStorageDirectory().canRead()) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (hasExternalStoragePermission(context)) {
                        fileDir = new File(Environment.getExternalStorageDirectory(), DEVICE_DIR_TAG);
                    }
                }
            }
            if (fileDir == null) {
                fileDir = context.getFilesDir();
            }
            //如果文件已经存在需要删除
            String targetFilePath = fileDir.getAbsolutePath() + File.separator + appId + "_" + DEIVCE_FIEL_TAG;
            File targetFile = new File(targetFilePath);
            if (targetFile.exists()) {
                deleteFile(targetFile);
            }
            writeTargetFile(deviceNo, fileDir, targetFilePath);
        } catch (Exception e) {
            // Only the exception's cause is logged, and the method returns without rethrowing.
            LogUtil.errorLog(TAG, "saveDeviceFilePath Exception:" + e.getCause());
        }
    }

    /**
     * 从内部文件读取内容
     *
     * @param context
     * @param appId
     * @return
     */
    public static String readDeviceFileFromInternal(Context context, int appId) {
        File fileDir = context.getFilesDir();
        String result = null;
        if (fileDir == null) {
            // Used when getFilesDir returns null; the path is built from the package name instead.
            result = readTxtFile("/data/data/" + context.getPackageName() + "/files/" + File.separator + appId + "_" + DEIVCE_FIEL_TAG);
        } else {
            result = readTxtFile(fileDir.getAbsolutePath() + File.separator + appId + "_" + DEIVCE_FIEL_TAG);
        }
        return result;
    }

    /**
     * 写入目标文件
     *
     * @param deviceNo
     * @param fileDir
     * @param targetFilePath
     */
    private static void writeTargetFile(String deviceNo, File fileDir, String targetFilePath) {
        // A missing directory is created first. If mkdirs fails, nothing is written and only a log
        // line remains. The boolean returned by writeFile is ignored.
        if (!fileDir.exists()) {
            if (fileDir.mkdirs()) {
                writeFile(targetFilePath, deviceNo, false);
            } else {
                LogUtil.errorLog(TAG, "saveDeviceFilePath mkdirs failed");
            }
        } else {
            if (!new File(targetFilePath).exists()) {
                writeFile(targetFilePath, deviceNo, false);
            }
        }
    }

    public static void deleteFile(File file) {
        // Files are deleted directly. Directories are emptied depth-first and then removed. A path
        // that is neither a file nor a directory is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    // 外部存储始终视为无权限
    private static boolean hasExternalStoragePermission(Context context) {
        return false;
    }
}
