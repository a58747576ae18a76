/*
 * Implements the single native function that Flash calls. It takes a JSON object string as the
 * first argument, flattens it to a string map, and dispatches on its command field to the
 * AIDLService singleton or to local queries for screen size and config-file paths. Queries return
 * a JSON string wrapped in an FREObject, and action commands return null. Any exception along the
 * way ends in call, so Flash also sees null on failure, just as it does for missing arguments.
 * getFlashPaths reads two fixed files under external storage line by line through
 * readLinesFromFile.
 */
package com.alvoro.flashanemodel;

import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//可调用方法类
public class FlashFunction implements FREFunction {

    private static final String TAG = "##FLASH_LOCAL_FUNCTION";

    //Flash中调用此方法，需传入一个String参数，为JSON
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {

        FREObject result = null;

        // Exceptions from handler, including malformed JSON or a missing command key, end here and
        // leave result null.
        try {
            if (!isValidArg(freObjects)) {
                Log.e(TAG, "无传入参数");
            } else {
                Log.d(TAG, "开始处理");
                result = handler(freContext, freObjects);
            }
        } catch (Exception ignored) {
            //尝试执行
        }

        return result;
    }

    private boolean isValidArg(FREObject[] freObjects) {
        return (freObjects != null && freObjects.length > 0);
    }

    @Nullable
    private FREObject handler(@NonNull final FREContext freContext, @NonNull FREObject[] freObjects) throws Exception {
        // Only the first argument is read; any extra arguments are ignored.
        Map<String, String> args = getArgsFromFlash(freObjects[0].getAsString());
        Log.d(TAG, "参数：" + args.toString());
        Log.d(TAG, "界面Activity： " + freContext.getActivity());

        // An empty JSON object such as {} is refused before the switch.
        if (args.size() <= 0) {
            Log.d(TAG, "无参数，拒绝处理");
            return null;
        }

        // Filled only by the query commands and serialized with map2Args. A missing command key
        // makes args.get return null, and switching on a null String throws NullPointerException,
        // which call catches.
        Map<String, String> returnArgs = new HashMap<>();
        //检查command属性，确定执行哪一个执行动作
        switch (args.get("command")) {

            //写好需要执行的命令
            case FlashActions.FLASH_ACTION_INIT_EXEC:
                // Binding completes asynchronously; readiness is reported later through the
                // init-check command, whose state reads success only once the proxy is bound and
                // initialized.
                AIDLService.getInstance().connectAIDLService(freContext);
                break;

            case FlashActions.FLASH_ACTION_INIT_CHECK:
                // Example reply: {"state":"success"} once the remote service reports
                // initialization, otherwise {"state":"fail"}.
                returnArgs.put("state", AIDLService.getInstance().isServiceAvailable() ? "success" : "fail");
                return FREObject.newObject(map2Args(returnArgs));

            case FlashActions.FLASH_ACTION_ASR_START:
                if (AIDLService.getInstance().isServiceAvailable()) {
                    // The whole flattened argument map, command key included, is passed to the
                    // remote ASR start.
                    AIDLService.getInstance().getService().startASR(args);
                }
                break;

            case FlashActions.FLASH_ACTION_ASR_STOP:
                if (AIDLService.getInstance().isServiceAvailable()) {
                    AIDLService.getInstance().getService().stopASR();
                }
                break;

            case FlashActions.FLASH_ACTION_ASR_CANCEL:
                if (AIDLService.getInstance().isServiceAvailable()) {
                    AIDLService.getInstance().getService().cancelASR();
                }
                break;

            case FlashActions.FLASH_ACTION_SERVICE_STOP:
                // Shutdown and unbinding run only while the service is available; otherwise this
                // command does nothing.
                if (AIDLService.getInstance().isServiceAvailable()) {
                    AIDLService.getInstance().stopService();
                }
                break;

            case FlashActions.FLASH_ACTION_ASYNC_TEST:
                // The returned version is discarded; nothing goes back to Flash.
                AIDLService.getInstance().getService().getServiceVersion();
                break;

            case FlashActions.FLASH_ACTION_GET_SCREEN_SIZE:
                try {
                    final Resources resources = freContext.getActivity().getResources();
                    // Pixel size from the activity's resources, e.g.
                    // {"width":"1920","height":"1080"}; both are strings because map2Args takes a
                    // String map.
                    returnArgs.put("width", String.valueOf(resources.getDisplayMetrics().widthPixels));
                    returnArgs.put("height", String.valueOf(resources.getDisplayMetrics().heightPixels));
                } catch (Exception e) {
                    // Clearing drops a width already stored before the failure, so the reply holds
                    // only state.
                    returnArgs.clear();
                    returnArgs.put("state", "获取失败 " + e);
                }
                return FREObject.newObject(map2Args(returnArgs));

            case FlashActions.FLASH_ACTION_GET_SDCARD_PATH:
                return FREObject.newObject(getFlashPaths());

        }

        // Action commands and unrecognized commands end with a null result.
        return null;
    }

    //想要调用Flash界面的监听器信息，调用此方法
    private void sendAsyncMessage(FREContext freContext, String message) {
        // Queues a status event with code java-log and level condition=<message> for the Flash
        // listeners.
        freContext.dispatchStatusEventAsync("java-log", "condition=" + message);
    }

    //从Flash传过来的JSON中提取参数
    @NonNull
    private Map<String, String> getArgsFromFlash(String json) {
        Log.d(TAG, "开始解析请求参数：" + json);
        Map<String, String> data = new HashMap<>();
        // parse throws on malformed JSON, and getAsJsonObject throws when the top level is not an
        // object (an array, for example); both end as a null result from call.
        JsonObject originData = new JsonParser().parse(json).getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iterator = originData.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> item = iterator.next();
            // Values are flattened with getAsString, so {"command":"X","n":5} becomes command=X
            // and n=5, both strings; an object or null value throws instead.
            data.put(item.getKey(), item.getValue().getAsString());
            Log.d(TAG, "Key:" + item.getKey() + "   Value:" + item.getValue().getAsString());
        }

        return data;
    }

    //返回参数JSON
    @NonNull
    private String map2Args(Map<String, String> args) {
        // Gives the same output as serializing an empty JsonObject, returned directly.
        if (args.size() == 0) {
            return "{}";
        } else {
            JsonObject jsonArgs = new JsonObject();
            final Set<Map.Entry<String, String>> entries = args.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                jsonArgs.addProperty(entry.getKey(), entry.getValue());
            }
            return jsonArgs.toString();
        }
    }

    //获取各种路径
    @NonNull
    private String getFlashPaths() {
        // Both files sit at fixed paths under the external storage root, and reading them needs
        // access to it.
        List<String> rawPaths1 = readLinesFromFile(Environment.getExternalStorageDirectory().getPath() + "/android/data/Apaths.cfg");
        List<String> rawPaths2 = readLinesFromFile(Environment.getExternalStorageDirectory().getPath() + "/android/data/path.cfg");

        Log.d(TAG, "文件：Apaths.cfg，存在配置路径数目：" + (rawPaths1 == null ? "0" : String.valueOf(rawPaths1.size())));
        Log.d(TAG, "文件：path.cfg，存在配置路径数目：" + (rawPaths2 == null ? "0" : String.valueOf(rawPaths2.size())));

        final JsonArray jsonArray = new JsonArray();
        // A missing, empty or unreadable file gives null and adds nothing. Lines of the first file
        // come before those of the second, so a reply looks like {"paths":["a","b"]}.
        if (rawPaths1 != null) {
            for (String item : rawPaths1) {
                jsonArray.add(item);
            }
        }
        if (rawPaths2 != null) {
            for (String item : rawPaths2) {
                jsonArray.add(item);
            }
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("paths", jsonArray);

        return jsonObject.toString();
    }


    //读取所有行
    @Nullable
    private List<String> readLinesFromFile(String filePathName) {
        final File file = new File(filePathName);

        // Missing, zero-length or unreadable files are rejected before opening.
        if (!file.exists() || file.length() <= 0 || !file.canRead()) return null;

        try {
            InputStream in = new FileInputStream(file);
            InputStreamReader inr = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inr);
            String lineString;
            List<String> lines = new ArrayList<>();

            // TextUtils.isEmpty is true for both null and "", so reading stops at end of file or
            // at the first blank line, and any lines after that blank line are never read.
            while (!TextUtils.isEmpty(lineString = reader.readLine())) {
                lines.add(lineString);
            }

            reader.close();
            inr.close();
            in.close();

            // A file whose first line is blank yields null, the same as a missing file.
            if (lines.size() <= 0) return null;

            return lines;

        } catch (Exception e) {
            return null;
        }
    }

}
