/*
 * Mutable per-file record that AliyunUploadManager reads and updates: local path, byte counts,
 * resume data and resulting URL.
 */
package com.velrivex.common.aliyun;

public class UploadItem
{
    public String path;
    public int priority = 1;
    public long fileSize = 1;
    public long uploadedSize;
    public boolean resumable = false;
    public AliyunUploadManager.ResuambleUploadData resumeData;
    public String url;
    public Object tag;
}
