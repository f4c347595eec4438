package com.telsavel.android.common

fun checkPermission(permissionMap: Map<String, Boolean>, permission: String) =
        permissionMap[permission] ?: false
