/*
 * Callback contract reporting unpacking results: per pack, all packs, or failure.
 */
package com.common.mellera.unzip;

import java.util.List;

public interface UnPackListener {
    void onUnpack(H5Pack h5Pack);

    void onUnpackAll(List<H5Pack> list);

    void onUnpackFail();
}
