/*
 * Stand-in for com.lzy.okhttputils.model.HttpParams (library not served by any registry): ordered text and file
 * parameters of a request.
 */
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, List<File>> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        files(key).add(file);
    }

    public List<File> files(String key) {
        if (!fileParams.containsKey(key)) fileParams.put(key, new ArrayList<File>());
        return fileParams.get(key);
    }

    public void put(HttpParams other) {
        urlParams.putAll(other.urlParams);
        for (Map.Entry<String, List<File>> e : other.fileParams.entrySet()) files(e.getKey()).addAll(e.getValue());
    }
}
