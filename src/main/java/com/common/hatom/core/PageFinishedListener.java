/*
 * A no-argument callback that the builder sets on every fragment it creates.
 */
package com.common.hatom.core;

import androidx.annotation.Keep;

@Keep
public interface PageFinishedListener {
    void onFirstPageFinished();
}
