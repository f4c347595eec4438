/*
 * Sealed context variants; of those shown, ReplaceStep alone carries a value, an integer position.
 */
package com.telsavel.android.viamichelinmobile.action.search

sealed class SearchAddressContext {
    class OnHome: SearchAddressContext()
    class AddStep: SearchAddressContext()
    class ReplaceStep(val position:Int): SearchAddressContext()
    class MicOnHome: SearchAddressContext()
}
