/*
 * Stand-in for HMS's task listener (com.huawei.hmf.tasks, not served by a registry).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
