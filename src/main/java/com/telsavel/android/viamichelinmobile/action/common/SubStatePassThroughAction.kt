/*
 * Marker interface with no members, so only its type carries meaning.
 */
package com.telsavel.android.viamichelinmobile.action.common

interface SubStatePassThroughAction
