package com.evtatix.picture;

import android.support.v4.content.FileProvider;

/**
 * FileProvider Extend
 */
public class PictureFileProvider extends FileProvider {
}
