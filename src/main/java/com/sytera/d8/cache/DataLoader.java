/*
 * Returns an InputStream for a URL, served from a file cache or refreshed over HTTP depending on
 * connectivity and the cached file's age. getData picks the source: online, a fresh cached file is
 * read and a stale or missing one is downloaded; offline, the cached file is read if present, else
 * null is returned. getDataFromWeb writes the response into the file that getData last resolved
 * and stored in the shared field, so it must follow getData for the same URL on this instance.
 */
package com.sytera.d8.cache;

import android.content.Context;

import com.sytera.d8.net.ConnectInternet;
import com.sytera.d8.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataLoader {

    /**
     * Maps each URL string to its cache File through getFile.
     */
    private FileCache fileDataCache;
    private Context context = null;
    /**
     * Set by each getData call and read by getDataFromWeb as the download target, so it always
     * refers to the last URL passed to getData.
     */
    private File file = null;

    public DataLoader(Context context) {
        this.context = context;
        fileDataCache = new FileCache(context);
    }

    /**
     * Returns null for a null URL, when offline with no cached file, and when the cached file's
     * timestamp is ahead of the clock; network failures from getDataFromWeb propagate as
     * exceptions.
     */
    public InputStream getData(String ursString) throws Exception {
        InputStream in = null;
        if (ursString == null) {
            in = null;
        } else {
            file = fileDataCache.getFile(ursString);
            if (ConnectInternet.isConnectInternet(context)) {
                if (file.exists() && file.isFile()) {
                    // Age of the cached file; refetch once it is older than the connection's timeout
                    long invalidTime = System.currentTimeMillis() - file.lastModified();
                    // A negative age means the file was modified in the future by the clock's
                    // reckoning; this path returns null rather than reading or refetching, even
                    // when online.
                    if (invalidTime < 0) {
                        in = null;
                    } else {
                        // Example: on WiFi a file 6 minutes old (360000 ms) exceeds 300000 ms and
                        // is refetched; on mobile data the same file is under 1800000 ms and is
                        // read from cache, as is any file that passes neither check.
                        if (ConnectInternet.isWifiConnected(context) && invalidTime > CONFIG_CACHE_WIFI_TIMEOUT) {
                            in = getDataFromWeb(ursString);
                        } else if (ConnectInternet.isMobileConnected(context) && invalidTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
                            in = getDataFromWeb(ursString);
                        } else {
                            in = new FileInputStream(file);
                        }
                    }
                } else {
                    in = getDataFromWeb(ursString);
                }
            } else if (file.exists() && file.isFile()) {
                in = new FileInputStream(file);
            } else {
                in = null;
            }
        }
        return in;
    }

    /**
     * Downloads with GET and a 6-second connect timeout, writes the body to the cache file, and
     * returns a new stream on that file.
     */
    public InputStream getDataFromWeb(String urlString) throws Exception {

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6 * 1000);

        InputStream is = conn.getInputStream();
        // The file is opened for writing only after getInputStream succeeds, so a failed
        // connection leaves the existing cache untouched; a failure while reading after this point
        // leaves whatever was written so far.
        OutputStream os = new FileOutputStream(file);
        try {
            // The whole body is written in one call from the bytes HttpUtil.readInputStream
            // returns.
            os.write(HttpUtil.readInputStream(is));
        } finally {
            os.close();
            is.close();
            conn.disconnect();
        }

        // Returns a stream on the written file rather than the network stream, which is already
        // closed; the write also sets the file's modification time, restarting its age for
        // getData.
        return new FileInputStream(file);
    }

    /**
     * Ages are in milliseconds: 300000 (5 minutes) on WiFi and 1800000 (30 minutes) on mobile
     * data.
     */
    public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5 * 60 * 1000;
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 30 * 60 * 1000;

}
