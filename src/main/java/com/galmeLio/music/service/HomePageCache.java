package com.galmeLio.music.service;

import android.app.Activity;

import com.galmeLio.music.model.HomePageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one HomePageData in the app cache directory using Java serialization. Android may delete
 * that directory, so a miss must always be handled.
 */
public class HomePageCache {

    private Activity activity;
    private File cacheFile = null;

    public HomePageCache(Activity activity) {
        this.activity = activity;
        // Despite the .txt name, the file holds a binary object stream.
        cacheFile = new File(activity.getCacheDir(), "homePageData.txt");
    }

    public void saveHomePageData(HomePageData homePageData) {

        // The data is written to a temporary file of its own and renamed over the cache, so a
        // reader never meets a half-written file.
        File tempFile;
        try {
            tempFile = File.createTempFile("homePageData", ".tmp", cacheFile.getParentFile());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ObjectOutputStream objectOutputStream = null;
        try {
            // HomePageData and everything it references must be Serializable. Otherwise
            // writeObject throws, the error is printed, and the cache file is left as it was.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(tempFile));
            objectOutputStream.writeObject(homePageData);
            objectOutputStream.close();
            tempFile.renameTo(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tempFile.delete();
        }

    }

    /**
     * Returns null when the file is missing, unreadable, partial or incompatible with the current
     * class.
     */
    public HomePageData loadHomePageData() {

        HomePageData homePageData = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            homePageData = (HomePageData) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(fileInputStream != null) {
                // The stream header could not be read, so only the file stream is open.
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return homePageData;

    }

}
