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

    public void setLocalPath(String str) {
        this.localPath = str;
    }

    public void setWebAppJson(WebAppJson webAppJson2) {
        this.webAppJson = webAppJson2;
    }
}
