package com.transsion.filemanagerx.utils;

import android.content.Context;

import unnamed.gz;
import unnamed.ha;
import unnamed.jd;
import unnamed.nb;

public class CustomGlideModule implements nb {
    /**
     * 设置Glide磁盘缓存，大小为10MB
     * */
    @Override
    public void a(Context context, ha builder) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, which is the 10MB named in the comment above.
        int cacheSize = 10 * 1024 * 1024;
        builder.a(new jd(context, "CustomGlideModule", cacheSize));
    }

    @Override
    public void a(Context context, gz glide) {

    }
}
