/*
 * Carries host, path, query and version strings for an action, plus a private token, on top of
 * BaseActionBean. The constructor starts host, path and query as empty strings and version as a
 * decoded constant.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtras extends BaseActionBean {
    public String host;
    public String path;
    public String query;
    public String version;
    /**
     * Reachable only through the private getToken and setToken and given no default, so it stays
     * null until setToken runs.
     */
    private String token;

    public ActionExtras() {
        this.host = "";
        this.path = "";
        this.query = "";
        this.version = StringDecoder.decode("").intern();
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getHost() {
        return host;
    }

    private void setHost(String host) {
        this.host = host;
    }

    private String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }

    private String getQuery() {
        return query;
    }

    private void setQuery(String query) {
        this.query = query;
    }

    private String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }
}
