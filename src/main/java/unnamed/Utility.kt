/*
 * Context extension helpers for response files in app-specific external storage. One helper writes
 * a string as a .json file and shows a toast with the outcome. The other shares an existing file
 * through a FileProvider content URI and an app chooser.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

fun Context.writeToJsonFile(data: String, filename: String) {
    try {
        val path = this.getExternalFilesDir("/")
        // The ".json" check ignores case, so "route" becomes "route.json" while "route.JSON" is
        // kept as is.
        val fileName = if(filename.commonSuffixWith(".json",true) != ".json") {
            "$filename.json"
        } else {
            filename
        }
        val writer = FileOutputStream(File(path, fileName))
        writer.use { it.write(data.toByteArray()) }

        Toast.makeText(this, "Response recorded", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, "Response failed to record", Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}

fun Context.shareSavedFile(filename: String, filePath: String){
    val emailIntent = Intent(Intent.ACTION_SEND)

    emailIntent.setType("text/plain")
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Recorded route response")
    emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find route response in attachment")
    val attachment = this.getExternalFilesDir(filePath)
    val file = File(attachment, filename)
    // A missing or unreadable file makes the call do nothing, with no feedback to the user.
    if (file.exists() && file.canRead()) {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or `getUriForFile` throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this,
                "commichelin.navigationsample.provider",
                file)
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"))
    }
}
