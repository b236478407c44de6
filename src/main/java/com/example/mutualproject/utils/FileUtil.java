package com.example.mutualproject.utils;

import com.example.mutualproject.R;

/**
 * Reads the channel id (promote_id) shipped with the app as the string resource promote_id.
 */
public class FileUtil {

    public String getPromoteId() {
        return Utils.app().getString(R.string.promote_id);
    }
}
