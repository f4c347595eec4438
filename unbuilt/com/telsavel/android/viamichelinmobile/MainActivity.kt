package com.telsavel.android.viamichelinmobile

import io.flutter.embedding.android.FlutterFragmentActivity

/**
 * All screens are rendered by Flutter; this class adds nothing to FlutterFragmentActivity.
 */
class MainActivity: FlutterFragmentActivity()
