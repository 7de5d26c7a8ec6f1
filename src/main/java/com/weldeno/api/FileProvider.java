package com.weldeno.api;

/**
 * provider
 */
public class FileProvider extends android.support.v4.content.FileProvider {

}
