/*
 * Android log wrapper whose four methods forward to Log only while enabled is true.
 */
package unnamed;

import android.util.Log;

public final class Logger
{
    public final String tag;
    public boolean enabled;
    
    public Logger(final String tag) {
        this.enabled = true;
        final String string = tag + " 1.8.6";
        final int n = string.length() - 23;
        // When tag plus the suffix exceeds 23 characters, tag.length() - n always equals 17, so
        // the tag is cut to 17 characters and the result is exactly 23; e.g. a 20-character tag
        // loses its last 3.
        this.tag = ((n > 0) ? (tag.substring(0, tag.length() - n > 0 ? tag.length() - n : 0) + " 1.8.6") : string);
        this.enabled = false;
    }
    
    public final void debug(final String s) {
        if (this.enabled) {
            Log.d(this.tag, s);
        }
    }
    
    public final void error(final String s) {
        if (this.enabled) {
            Log.e(this.tag, s);
        }
    }
    
    public final void info(final String s) {
        if (this.enabled) {
            Log.i(this.tag, s);
        }
    }
    
    public final void warning(final String s) {
        if (this.enabled) {
            Log.w(this.tag, s);
        }
    }
}
