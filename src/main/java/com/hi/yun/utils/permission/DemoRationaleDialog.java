/*
 * Concrete rationale dialog whose showRationale simply displays itself via show().
 */
package com.hi.yun.utils.permission;

/**
 * 权限申请说明
 */
public class DemoRationaleDialog extends RationaleDialog {
    @Override
    public void showRationale() {
        show();
    }

    protected DemoRationaleDialog() {
        super(null, 0);
    }
}
