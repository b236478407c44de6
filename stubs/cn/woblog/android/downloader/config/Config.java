/*
 * Stand-in for android-downloader's Config (cn.woblog.android.downloader), written from the
 * app's calls: how many tasks run at once and the HTTP timeouts. The stand-in keeps its
 * records in memory and fetches each file over one connection, so the database name and the
 * threads per task are kept but not used.
 */
package cn.woblog.android.downloader.config;

public class Config {
    private String databaseName = "download.db";
    private int downloadThread = 2;
    private int eachDownloadThread = 1;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDownloadThread(int downloadThread) {
        this.downloadThread = Math.max(1, downloadThread);
    }

    public int getDownloadThread() {
        return downloadThread;
    }

    public void setEachDownloadThread(int eachDownloadThread) {
        this.eachDownloadThread = eachDownloadThread;
    }

    public int getEachDownloadThread() {
        return eachDownloadThread;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
