/*
 * Helpers for files in the app's private storage used for data statistics. saveCountBean and
 * loadDIndex write and read a CountBean as text in one private file. loadDIndex returns the saved
 * index only when the saved date equals today's key from DateUtils, and otherwise returns 1.
 * getAvailableFileName and writeFileAtomically work in a subdirectory of the files directory of
 * DataSDK.application. The first finds the next unused numbered .txt name, and the second writes
 * data to a temporary file and renames it into place.
 */
package app.sdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.CountBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DataFileUtils {

    //信息写入文件
    public static void saveCountBean(Context context, CountBean countBean) {
        BufferedWriter writer = null;
        try {
            //转换成字符串
            String json = countBean.toString();
            FileOutputStream outputStream = context.openFileOutput(
                    "dIndexSaveFile", context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            // Null or empty text is written as an empty string.
            writer.write(TextUtils.isEmpty(json) ? "" : json);
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    //读取dIndex
    public static int loadDIndex(Context context) {
        // Lines are joined without newlines. A missing file leaves the builder empty.
        StringBuilder s = new StringBuilder();
        FileInputStream in;
        BufferedReader reader = null;
        try {
            in = context.openFileInput("dIndexSaveFile");
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                s.append(line);
            }
        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        //解析成对象
        CountBean countBean = new Gson().fromJson(s.toString(), CountBean.class);
        //看是否为当日数据，若不是则返回1
        if (countBean == null
                || TextUtils.isEmpty(countBean.getDate())
                || !DateUtils.getTodayKey().equals(countBean.getDate())) {
            // Empty file content parses to null with Gson and ends up here, as does a bean saved
            // on any day other than today.
            return 1;
        } else {
            return countBean.getdIndex();
        }
    }

    /**
     * Creates data_statistic under the files directory, including missing parents, and does
     * nothing if it already exists.
     */
    public static void ensureDataDirectory(Context context) {
        File saveDataDir = new File(context.getFilesDir(), "data_statistic");
        if (!saveDataDir.exists()) {
            saveDataDir.mkdirs();
        }
    }

    /**
     * Recurses, raising sIndex until <dir>/<sIndex>.txt does not exist. If 3.txt and 4.txt exist
     * and sIndex starts at 3, the result is "5.txt". It returns only the bare name, not the full
     * path.
     */
    public static String getAvailableFileName(String dir, long sIndex) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DataSDK.application.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(dir)
                .append(File.separator)
                .append(sIndex);
        File file = new File(stringBuilder.append(".txt").toString());
        if (file.exists()) {
            return getAvailableFileName(dir, ++sIndex);
        } else {
            return sIndex + ".txt";
        }
    }

    /**
     * Writes to a temporary file named by a random UUID in the target directory, then renames it
     * to fileName. If the target already exists, the rename is skipped and the data stays in the
     * temporary file.
     */
    public static void writeFileAtomically(String dir, String fileName, String dataInfo) {
        // 记录数据并保存
        StringBuilder builder = new StringBuilder();
        builder.append(DataSDK.application.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(dir)
                .append(File.separator);
        String parentPath = builder.toString();

        String filePath = builder.append(fileName).toString();
        File dataTempFile = new File(parentPath + UUID.randomUUID().toString());
        File dataFile = new File(filePath);
        OutputStreamWriter writer = null;
        try {
            // If the temporary file cannot be created, the method returns without writing.
            if (!dataTempFile.exists() && !dataTempFile.createNewFile()) {
                return;
            }
            // Opened in append mode, but the temporary name is fresh, so writing starts on an
            // empty file.
            writer = new FileWriter(dataTempFile, true);
            writer.write(dataInfo);
            writer.flush();
        } catch (IOException e) {
            Log.w("FileUtils", "writeFile: ", e);
            return;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w("FileUtils", "writeFile: ", e);
                }
            }
        }
        // A rename is attempted only when the target is absent, so an existing file is never
        // overwritten.
        if (!dataFile.exists()) {// 存在时，不处理
            if (!dataTempFile.renameTo(dataFile)) {
                Log.w("FileUtils", "writeFile: rename error, " +
                        "the file name is " + dataFile.getName());
            }
        }
    }

}
