/*
 * Reads the assets file line by line as UTF-8 and returns every line. From lines that split into
 * exactly two comma fields, it joins the second fields with commas and saves the result under
 * "emojiStr". Returns null if the file cannot be read.
 */
package com.obvetro.client.widget.emoji;

import android.content.Context;

import com.obvetro.client.util.SettingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static List<String> getEmojiFile(Context context) {
        try (InputStream in = context.getResources().getAssets().open("bq");//打开assets中的bq文件
             BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            List<String> list = new ArrayList<String>();

            String line;

            // Example: the lines "a,x" and "b,y" build "x,y,", which is then trimmed to "x,y".
            String str = "";
            while ((line = br.readLine())!=null) {
                list.add(line);
                String[] arr = line.split(",");
                // Lines with one field or with three or more are still added to the list but are
                // left out of str.
                if (arr.length == 2)
                    str += arr[1].toString() + ",";
            }
            if (!str.equals("")){
                if(str.endsWith(",")){}
                // Every append ends with a comma, so dropping the last character removes the
                // trailing one.
                str = str.substring(0, str.length()-1);
                if (!str.equals("")){
                    try {
                        // A failed write is caught, so the list is still returned.
                        SettingHelper.getInstance().WriteItem("emojiStr", str);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers get null on an I/O failure and must check for it.
        return null;
    }

}
