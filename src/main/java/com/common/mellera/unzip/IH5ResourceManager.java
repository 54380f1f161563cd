/*
 * Contract for unpacking H5 resource zips, for either one zip or a zips path. Each form is offered
 * synchronously, returning H5Pack results and possibly throwing IOException, or asynchronously
 * through an UnPackListener, with overloads that add a temp flag.
 */
package com.common.mellera.unzip;

import java.io.IOException;
import java.util.ArrayList;

public interface IH5ResourceManager {
    void unPackAllH5ResourcesAsync(String zipsPath, UnPackListener unPackListener);

    void unPackAllH5ResourcesAsync(String zipsPath, boolean temp, UnPackListener unPackListener);

    ArrayList<H5Pack> unPackAllH5ResourcesSync(String zipsPath) throws IOException;

    ArrayList<H5Pack> unPackAllH5ResourcesSync(String zipsPath, boolean temp) throws IOException;

    void unPackTheH5ResourceAsync(String zip, UnPackListener unPackListener);

    void unPackTheH5ResourceAsync(String zip, boolean temp, UnPackListener unPackListener);

    H5Pack unPackTheH5ResourceSync(String zip) throws IOException;

    H5Pack unPackTheH5ResourceSync(String zip, boolean temp) throws IOException;
}
