/*
 * Reads the firmware description bundled in the app's assets and parses it with Gson into a
 * response wrapper that holds a FwVersionEntity. The asset path is built from the directory and
 * file-name constants in FwUtil, so both classes must agree on them.
 */
package com.zenvivik.firmware.util;

import android.content.Context;

import com.zenvivik.common.http.response.BaseResponse;
import com.zenvivik.firmware.model.FwVersionEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class FwDataUtil {
    private FwDataUtil() {

    }

    public static BaseResponse<FwVersionEntity> localNewVersion(Context context) {
        Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // the nested FwVersionEntity instead of a raw map.
        Type type = new TypeToken<BaseResponse<FwVersionEntity>>() {
        }.getType();

        // Try-with-resources closes both the reader and the asset stream, including when parsing
        // throws.
        try (InputStream inputStream = context.getAssets().open(FwUtil.FIRMWARE_DIR_NAME + File.separator + FwUtil.FIRMWARE_JSON_NAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            return gson.fromJson(reader, type);
        } catch (JsonIOException | JsonSyntaxException | IOException e) {
            e.printStackTrace();
        }

        // On any read or parse failure the caller gets an empty wrapper rather than an exception,
        // so it must inspect the wrapper's contents.
        return new BaseResponse<>();
    }
}
