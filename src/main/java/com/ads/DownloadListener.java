package com.ads;

/** Hears how a DownloadTask ends. Called on the download thread. */
public abstract class DownloadListener {
    protected abstract void completed(DownloadTask task);

    protected abstract void error(DownloadTask task, Throwable e);

    /** The same file is already being downloaded; this task does not start. */
    protected abstract void warn(DownloadTask task);
}
