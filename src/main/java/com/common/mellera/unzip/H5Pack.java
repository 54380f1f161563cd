/*
 * Serializable holder that pairs a path string with a WebAppJson; it has plain getters and
 * setters, so both fields stay null until their setters run.
 */
package com.common.mellera.unzip;

import java.io.Serializable;

public class H5Pack implements Serializable {

    private String localPath;
    private WebAppJson webAppJson;

    public String getLocalPath() {
        return this.localPath;
    }

    public WebAppJson getWebAppJson() {
        return this.webAppJson;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setWebAppJson(WebAppJson webAppJson) {
        this.webAppJson = webAppJson;
    }
}
