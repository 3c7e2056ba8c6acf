/*
 * Downloads a zip from the "url" extra into the file FileUtils.getStickerZipFile returns for
 * "cateName", unzips it, then deletes the zip. It reports through the "receiver" ResultReceiver
 * with result code 8344 and an int "progress": 0 to 99 during the copy, 100 on success and -1 on
 * timeout or I/O error. IntentService handles the intents one at a time on its worker thread, and
 * one Bundle is reused for every send in a request.
 */
package com.bramerel.image.picture.layout.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bramerel.image.picture.layout.helper.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class StoreResourceDownloadService extends IntentService {

    public StoreResourceDownloadService() {
        super("StoreResourceDownloadService");
    }


    @Override
    protected void onHandleIntent(Intent workIntent) {
        Bundle bundle = new Bundle();
        String urlToDownload = workIntent.getStringExtra("url");
        ResultReceiver receiver = workIntent.getParcelableExtra("receiver");
        String cateName = workIntent.getStringExtra("cateName");

        File file = null;
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            // Only the connect step has a five-second limit; reads use the connection's default
            // timeout.
            connection.setConnectTimeout(5000);
            connection.connect();
            // Returns -1 when the server gives no Content-Length, which leads to the zero-progress
            // branch below.
            int fileLength = connection.getContentLength();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            file = FileUtils.getStickerZipFile(getApplicationContext(), cateName);
            if (file == null) {
                input.close();
                // When no target file is available, the method returns without any callback, so
                // the receiver gets neither 100 nor -1.
                return;
            }
            OutputStream output = new FileOutputStream(file);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Without a known length (chunked, or 0) progress stays at 0 until the end.
                int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                if (progress >= 100) {
                    // Capped at 99 so that 100 is sent only after the copy and unzip have both
                    // finished.
                    progress = 99;
                }
                bundle.putInt("progress", progress);
                // Example: for a 512000-byte file read in 1024-byte chunks, progress first becomes
                // 1 after 5120 bytes (5120*100/512000).
                receiver.send(8344, bundle);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            String fileName = file.getPath();
            FileUtils.unzipFile(fileName);
        } catch (SocketTimeoutException e) {
            bundle.putInt("progress", -1);
            if (receiver != null) {
                receiver.send(8344, bundle);
            }
            if (file != null) {
                file.delete();
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
            bundle.putInt("progress", -1);
            if (receiver != null) {
                receiver.send(8344, bundle);
            }
            if (file != null) {
                file.delete();
            }
            return;
        }
        if (file != null) {
            // Only the zip is removed; the unzipped contents are left in place.
            file.delete();
        }
        bundle.putInt("progress", 100);
        receiver.send(8344, bundle);
    }
}
