package com.ixraro.cyisdk.permission.itf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface OnPermissionListener {

    /**
     * 授权成功：isAllGranted 为 false 时只有部分权限被授予
     */
    void onPermissonResult(List<String> grantedPermissionList, boolean isAllGranted);

    /**
     * 授权失败：isHasForeverPermission 有被永久拒绝的权限，isCancelToSet 用户取消了去设置页授权
     */
    void onPermissionFail(List<String> failPermissionList, boolean isHasForeverPermission, boolean isCancelToSet);
}
