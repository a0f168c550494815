package com.cyrenia.utils;

/**
 * Created when the Waps wall opens; nothing reads it.
 */
public class URLContent {
}
