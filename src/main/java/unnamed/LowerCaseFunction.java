package unnamed;

import com.google.common.base.Function;
import java.util.Locale;

public final class LowerCaseFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // Lowercases with the root locale. A non-String input throws ClassCastException.
        return ((String) obj).toLowerCase(Locale.ROOT);
    }
}
