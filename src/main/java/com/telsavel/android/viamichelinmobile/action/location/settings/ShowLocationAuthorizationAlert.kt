/*
 * Payload-free LocationAction with no fields; the class name is the whole message.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

class ShowLocationAuthorizationAlert : LocationAction()
