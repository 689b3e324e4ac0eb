package com.huawei.hms.framework.network.grs.request.model;

import java.util.List;

/** Where GRS queries go: the servers, the URL suffixes (with and without the app name) and the query timeout in seconds. */
public class GrsRequestConfig {
    private List<String> servers;
    private String appSuffixFormat;
    private String suffix;
    private int queryTimeout = 10;

    public List<String> getServers() {
        return servers;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public String getAppSuffixFormat() {
        return appSuffixFormat;
    }

    public void setAppSuffixFormat(String appSuffixFormat) {
        this.appSuffixFormat = appSuffixFormat;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }
}
