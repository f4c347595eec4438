package unnamed;

import com.google.common.base.Function;

public final class LowerCaseFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // Lowercases with the default locale. A non-String input throws ClassCastException.
        return ((String) obj).toLowerCase();
    }
}
